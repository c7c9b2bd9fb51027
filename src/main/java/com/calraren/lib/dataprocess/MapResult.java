/*
 * decodes one map result record with a fixed layout: a 2-byte length, two 8-byte node ids, an
 * 8-byte distance, a 1-byte lane id and two 4-byte speed limits.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class MapResult implements IVICSerializable ,Serializable{

	private static final long serialVersionUID = 1423991748525600304L;

	public short elementLength=0;

	public long fromnodeid=0;
	public long tonodeid=0;
	public double dis2end=0;
	public byte laneid=0;

	public float speedlimitceil=0;
	public float speedlimitfloor=0;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		int size;
		// length is an absolute end in source. e.g. startIndex 10 with a declared size of 35 needs
		// length to be at least 45.
		if(startIndex+2>length)
			return -1;
		elementLength=Convert.byte2Short(source, startIndex);
		size=elementLength;

		// the fields below take 35 bytes
		if(size<35)
			return -1;

		if(startIndex+size>length)
			return -1;

		int index=0;
		
		elementLength=Convert.byte2Short(source, startIndex+index);
		index+=2;
		fromnodeid=Convert.byte2Long(source, startIndex+index);
		index+=8;
		tonodeid=Convert.byte2Long(source, startIndex+index);
		index+=8;
		dis2end=Convert.byte2Double(source, startIndex+index);
		index+=8;
		laneid=source[startIndex+index];
		index+=1;
		speedlimitceil=Convert.byte2Float(source, startIndex+index);
		index+=4;
		speedlimitfloor=Convert.byte2Float(source, startIndex+index);
		index+=4;
		
		// returns the declared length, which may be more than 35. the caller advances by this
		// value, so any extra bytes are skipped.
		return elementLength;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}
}
