/*
 * Decodes a 9-byte link movement: an 8-byte remote node id via Convert.byte2Long, followed by a
 * one-byte phase id. Shorter slices give -1, and trailing bytes are ignored.
 */
package com.calraren.lib.dataprocess.LMVo;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.Arrays;

public class LMLinkMovement implements IVICSerializable,Serializable{

	private static final long serialVersionUID = 1L;
	public LMLinkMovement(){
		this.remoteNodeLocalId = 0;
		this.phaseId = 0;
	}
	
	public long remoteNodeLocalId;
	public byte phaseId;
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		// This returns before any field is written, so a short slice leaves the previous values
		// intact.
		if (source.length < 9) {
			return -1;
		}
		this.remoteNodeLocalId = Convert.byte2Long(Arrays.copyOfRange(source, 0, 8),0);
		this.phaseId = source[8];
		
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
