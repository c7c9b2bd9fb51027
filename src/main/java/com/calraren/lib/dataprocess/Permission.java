/*
 * Holds one permission entry and encodes it as a fixed 6-byte record: the type byte, the level
 * byte and a 4-byte message interval written through Convert.int2Byte. Decoding reads nothing and
 * returns 0.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

public class Permission implements IVICSerializable{
	public byte type;
	public byte level;
	public int msginterval;
	
	public Permission(byte type_in, byte level_in, int msginterval_in){
		this.type = type_in;
		this.level = level_in;
		this.msginterval = msginterval_in;
	}
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		return 0;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		int index = 0;
		try{
			dest[startIndex+index] = this.type;
			index +=1;
			dest[startIndex+index] = this.level;
			index +=1;
			Convert.int2Byte(this.msginterval, dest, startIndex+index);
			index +=4;
			// Returns 6 on success, or -1 when any write throws.
			return index;
		}catch(Exception e){
			return -1;
		}
	}

}
