/*
 * Decodes one roadside unit element: a 2-byte length and a kind byte, then, for kind 0x02 only, a
 * 16-byte device ID, three position doubles and a 2-byte direction string. Other kinds read just
 * the header but still return their declared length, so a frame can skip them. carX, carY and carZ
 * are never set by decoding, and encoding returns 0.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class RSU implements IVICSerializable, Serializable  {
	
	private static final long serialVersionUID = 5679091748526500513L;
	public short elementLength = 0;

	public byte type = 0;

	public String deviceID = "";

	public double longitude = -1;
	public double latitude = -1;
	public double altitude = -1;
	public String NESW = "";

	public double carX = 0;
	public double carY = 0;
	public double carZ = 0;
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if(startIndex + 2 <=length){
			this.elementLength = Convert.byte2Short(source, startIndex);

			if(startIndex +3 <=length){
				type = source[startIndex+2];
				// Kind 0x02 needs 3 + 16 + 24 + 2 = 45 bytes. Other kinds need only the 3 header
				// bytes, which keeps the return positive. The element must also end at or before
				// length, which is an end index.
				if(elementLength >= (type == 0x02 ? 45 : 3) && startIndex+elementLength <= length){
					
					int index = 0;
					this.elementLength = Convert.byte2Short(source, startIndex+index);
					index +=2;
					this.type = source[startIndex+index];
					index +=1;
					if(this.type == 0x02){
					this.deviceID = Convert.byte2String(source, startIndex+index,16);
					index +=16;
					this.longitude = Convert.byte2Double(source, startIndex+index);
					index += 8;
					this.latitude = Convert.byte2Double(source, startIndex+index);
					index += 8;
					this.altitude = Convert.byte2Double(source, startIndex+index);
					index += 8;
					this.NESW = Convert.byte2String(source, startIndex+index, 2);
					index += 2;
					
					/*no carXYZ*/
					
					}
					return elementLength;
				}
				return -1;
			}
			return -1;
						
		}
		return -1;
	}
	
	
	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
