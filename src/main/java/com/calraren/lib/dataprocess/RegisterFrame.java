/*
 * Builds a registration frame: a FrameStruct header with frame type {0, 2} and the register's
 * element length, then the Register element, an XOR checksum and the four end bytes from
 * struct.frameEnd. Decoding returns -1.
 */
package com.calraren.lib.dataprocess;

import java.io.Serializable;

public class RegisterFrame implements IVICSerializable, Serializable {

	
	private static final long serialVersionUID = 4608977599667045964L;
	public Register register = new Register();
	public FrameStruct struct = new FrameStruct();
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		return -1;
	}

	/**
	 * 
	 * @param dest
	 * @param startIndex
	 * @param length
	 * @return 返回序列化后有效数据的长度,-1表示序列化失败
	 */
	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		int index;
		try{
			index = startIndex;
			struct.frameType[0] = 0;
			struct.frameType[1] = 2;
			// The header's data length is taken from register.elementLength, so any change to the
			// element's size must also update that field.
			struct.dataValueLength = this.register.elementLength;
			int len = struct.IVICSerialize(dest, index, length);
			index +=len;
			len = register.IVICSerialize(dest, index, length);
			index +=len;
			/*CheckSum*/
			byte checkSum = GetCheckSum(dest,startIndex+4,index-startIndex-4);
			dest[index++] = checkSum;
			
			/*FrameEnd*/
			for(int i =0; i<4;i++){
				dest[index++] = struct.frameEnd[i];
			}
		}catch(Exception e){
			return -1;
		}
		return index-startIndex;
	}
	
	/**
	 * XOR of length bytes starting at startIndex; for the bytes 0x01 and 0x03 it gives 0x02.
	 */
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
