/*
 * Builds a permission request frame. It writes a FrameStruct header with frame type {0, 1}, then
 * one element holding a 20-byte name and a 6-byte record per Permission, then an XOR checksum and
 * four end bytes. Decoding is not supported and returns 0.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.util.ArrayList;

public class PermissionFrame implements IVICSerializable {
	public String name = "testapp";
	public ArrayList<Permission> objectList = new ArrayList<Permission>();
	public FrameStruct struct = new FrameStruct();
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		try{
			int index = startIndex;
				struct.frameType[0] = 0;
				struct.frameType[1] = 1;
				// The element length counts the 2-byte length, the 1 byte after it, the 20-byte
				// name and 6 bytes per permission. With two permissions it is 6*2+23 = 35.
				struct.dataValueLength =  (short) (6*objectList.size() +23);
				int len = struct.IVICSerialize(dest, index, length);
				index +=len;
				Convert.short2Byte(struct.dataValueLength, dest, index);
				index +=2;
					dest[index++] = 1;
						/*name, zero-padded to 20 bytes*/
						int strlen = this.name.length();
						for(int i=0;i<20;i++){
							if(i<strlen){
								dest[index++] = (byte) this.name.charAt(i);
							}else{
								dest[index++] = 0;
							}
						}
						for(Permission permission:objectList){
							len = permission.IVICSerialize(dest, index, length);
							index +=len;
						}
				// XOR of everything after the first four bytes up to the last permission byte. It
				// must be computed before the end bytes are appended.
				byte checkSum = GetCheckSum(dest,startIndex+4,index-startIndex-4);
				dest[index++] = checkSum;
					
					for(int i =0; i<4;i++){
						dest[index++] = struct.frameEnd[i];
					}
				return index - startIndex;
		}catch(Exception e){
			return -1;
		}
	}
	
	public byte GetCheckSum(byte[] dest, int startIndex, int length){
		byte sum =0;
		try
		{
			for(int i = startIndex; i<startIndex+length; i++)
			{
				sum ^= dest[i];
			}
		return sum;
		}catch(Exception e){
		
		return -1;
		}
	}


}
