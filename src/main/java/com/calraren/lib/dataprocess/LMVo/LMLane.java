/*
 * Decodes a fixed 8-byte lane description: an id byte, two bytes each of allowed maneuvers and
 * lane sharing, a type byte and two attribute bytes. Bytes past the eighth are ignored, and -1
 * means the slice was shorter than 8 bytes.
 */
package com.calraren.lib.dataprocess.LMVo;

import com.calraren.lib.dataprocess.IVICSerializable;

import java.io.Serializable;
import java.util.Arrays;

public class LMLane implements IVICSerializable,Serializable{

	private static final long serialVersionUID = 1L;
	public LMLane(){
		this.laneId = 0;
		this.allowedMneuver = new byte[2];
		this.laneSharing = new byte[2];
		this.laneType = 0;
		this.laneAttributes = new byte[2];
	}
	public byte laneId; 
	public byte[] allowedMneuver;
	public byte[] laneSharing;
	public byte laneType=0;
	public byte[] laneAttributes;
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		if (source.length < 8) {
			return -1;
		}
		
		this.laneId = source[0];
		// The arrays created in the constructor are filled in place rather than replaced, so a
		// caller already holding them sees the new bytes.
		this.allowedMneuver[0] = source[1];
		this.allowedMneuver[1] = source[2];
		this.laneSharing[0] = source[3];
		this.laneSharing[1] = source[4];
		this.laneType=source[5];
		this.laneAttributes[0] = source[6];
		this.laneAttributes[1] = source[7];
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
