/*
 * Decodes a 5-byte speed limit: one type byte followed by a 4-byte float speed read through
 * Convert.byte2Float. Slices shorter than 5 bytes give -1 without touching the fields, and bytes
 * after the fifth are ignored.
 */
package com.calraren.lib.dataprocess.LMVo;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.Arrays;

public class LMSpeedLimit implements IVICSerializable,Serializable{
		
	private static final long serialVersionUID = 1L;
	public LMSpeedLimit(){
		this.speedLimitType = 0;
		this.speed = 0;
	}
	public byte speedLimitType;
	public float speed;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		if (source.length < 5) {
			return -1;
		}
		
		this.speedLimitType = source[0];
		this.speed = Convert.byte2Float(Arrays.copyOfRange(source, 1,5),0);
		
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
