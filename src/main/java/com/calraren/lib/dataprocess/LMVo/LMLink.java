/*
 * Decodes a link header with this layout: an 8-byte upstream node id, a one-byte name length, the
 * UTF-8 name, a 4-byte lane width float, a one-byte lane count, and a max speed float read from
 * all remaining bytes. It returns 0 on success and -1 when the slice is too short.
 */
package com.calraren.lib.dataprocess.LMVo;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LMLink implements IVICSerializable,Serializable{

	private static final long serialVersionUID = 1L;
	public LMLink(){
		this.upstrRegionNodeId = 0;
		this.laneWidth = 0;
		this.laneCount = 0;
		this.maxSpeed = 0;	
	}
	
	public long upstrRegionNodeId = 0; 
	public String linkName;
	public float laneWidth = 0;
	public byte laneCount = 0;
	public float maxSpeed  = 0;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length); 

		if (source.length < 9) {
			return -1;
		}
		this.upstrRegionNodeId =Convert.byte2Long(Arrays.copyOfRange(source, 0, 8),0);

		byte namelength= source[8];
		// The length byte is signed, so names over 127 bytes fail. With a 5-byte name the slice
		// needs 23 bytes: the width sits at 14..18, the lane count at 18, and max speed runs from
		// 19 to the end. A failure here leaves upstrRegionNodeId already updated.
		if (namelength < 0 || source.length < 9+namelength+9) {
			return -1;
		}
		this.linkName = new String(source, 9, namelength, StandardCharsets.UTF_8);
		this.laneWidth = Convert.byte2Float(Arrays.copyOfRange(source, 9+namelength, 9+namelength+4),0);
		this.laneCount = source[9+namelength+4];
		this.maxSpeed = Convert.byte2Float(Arrays.copyOfRange(source, 9+namelength+5, source.length),0);
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		
		return 0;
	}

}
