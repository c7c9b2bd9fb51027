/*
 * Registration element encoded as a 2-byte element length, a type byte, a 2-byte port and the
 * appID bytes, written in that order. Decoding is not supported and returns -1.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class Register implements IVICSerializable, Serializable{
	
	private static final long serialVersionUID = -1683229662819805193L;
	public short elementLength = 21;
	public byte type = 1;
	public short port  ;
	public byte[] appID = new byte[FrameStruct.APPIDLENGTH];
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {

		return -1;	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		int index = startIndex;
		// Checks for room using elementLength, while the bytes actually written are 5 plus
		// appID.length. Here length is an end index into dest. Returns the bytes written, or -1.
		if(this.elementLength + startIndex <= length){
			Convert.short2Byte(elementLength, dest, index);
			index +=2;
			try{
				dest[index] = this.type;
				index +=1;
				Convert.short2Byte(port, dest, index);
				index +=2;
				for(int i=0;i<appID.length;i++){
					dest[index++] = appID[i];
				}
			}catch(Exception e){
				return -1;
			}
			return index-startIndex;
		}else{
			return -1;
		}
	}

}
