/*
 * Decodes a 26-byte link point: longitude, latitude and height as three 8-byte doubles via
 * Convert.byte2Double, then one byte each for NS and EW. Slices under 26 bytes give -1, and extra
 * bytes are ignored.
 */
package com.calraren.lib.dataprocess.LMVo;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.Arrays;

public class LMLinkPoint implements IVICSerializable,Serializable {
	
	private static final long serialVersionUID = 1L;
	public LMLinkPoint(){
		this.longitude = 0;
		this.latitude = 0;
		this.height = 0;
	}
	public double longitude = 0, latitude = 0, height = 0;

	public String NS, EW;
	


	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		if (source.length < 26) {
			return -1;
		}
		
		this.longitude = Convert.byte2Double(Arrays.copyOfRange(source, 0,8),0);
		this.latitude = Convert.byte2Double(Arrays.copyOfRange(source, 8,16),0);
		this.height = Convert.byte2Double(Arrays.copyOfRange(source, 16,24),0);


		// new String(byte[]) uses the platform default charset, so each marker is its single byte
		// decoded with that charset.
		this.NS = new String(new byte[]{source[24]});
		this.EW = new String(new byte[]{source[25]});
		
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
