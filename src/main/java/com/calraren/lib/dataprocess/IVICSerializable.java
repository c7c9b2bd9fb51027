/*
 * Declares decoding an object from a byte buffer and encoding one into it.
 */
package com.calraren.lib.dataprocess;

public interface IVICSerializable {
	
	//将byte[]序列化为类
	public int CALRARENDeSerialize(byte[] source,int startIndex,int length);
	//将类序列化为byte[]
	public int IVICSerialize(byte[] dest,int startIndex,int length);
	
}
