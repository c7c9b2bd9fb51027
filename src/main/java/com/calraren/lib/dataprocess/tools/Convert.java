/*
 * Converts big-endian (most significant byte first) integers and floating-point values to and from
 * byte arrays at a given offset. Also copies chars one byte each and computes an XOR checksum.
 * Writers fill the caller's array in place and return the byte count, so callers can advance an
 * offset. No method checks bounds, so an index past the array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.calraren.lib.dataprocess.tools;

public class Convert {
	/**
	 * 将byte数组 转成 int
	 * */
	public static int byte2Int(byte[] array,int start)
	{
		int length = 4;
		int result = 0;
		for(int i = start;i <start + 4;i++){
			byte loop = array[i];
			int offSet = length - (i - start) - 1;
			// Masking with 0xff stops negative bytes from sign-extending: bytes 00 00 01 02 give
			// 258.
			result += (loop & 0xff) << (8 * offSet);
		}
		return result;
	}
	/**
	 * 将int插入到byte数组中
	 * */
	public static int int2Byte(int value, byte[] array, int start)
	{
		int length = 4;
		for (int i = start; i < start + length; i++)
		{
			int offSet = length - (i - start) - 1;
			// The byte cast keeps only the low 8 bits of each shift, so 258 is written as 00 00 01
			// 02.
			array[i] = (byte) (value >> (8 * offSet));
		}
		return 4;
	}
	/**
	 * 将byte数组 转成 short
	 * */
	public static short byte2Short(byte[] array,int start)
	{
		int length = 2;
		short result = 0;
		for(int i = start;i < start + 2;i++){
			byte loop = array[i];
			int offSet = length - (i - start) - 1;
			// The compound assignment narrows back to short, so bytes 80 00 give -32768.
			result += (loop & 0xff) << (8 * offSet);
		}
		return result;
	}
	/**
	 * 将short插入到byte数组中
	 * */
	public static int short2Byte(short value, byte[] array, int start)
	{
		int length = 2;
		for (int i = start; i < start + length; i++)
		{
			int offSet = length - (i - start) - 1;
			array[i] = (byte) (value >> (8 * offSet));
		}
		return 2;
	}
	/**
	 * 将byte数组 转成 long
	 * */
	public static long byte2Long(byte[] b, int start)
	{
		long num = 0;
		for (int ix = start; ix < start + 8; ++ix)
		{
			// Shifting before each OR places earlier bytes higher, matching byte2Int's order.
			num <<= 8;
			num |= (b[ix] & 0xff);
		}
		return num;
	}
	/**
	 * 将byte数组转成 Double
	 * */
	public static double byte2Double(byte[] array,int start)
	{
		// Reinterprets the 8 bytes as IEEE 754 bit patterns rather than converting a number.
		long l = byte2Long(array,start);
		return Double.longBitsToDouble(l);  
	}
	 /**
	  * 将byte数组 转成 float
	  * */
	 public static float byte2Float(byte[] b, int start) 
	 {   
			int i = byte2Int(b,start);   
			return Float.intBitsToFloat(i);  
	}  
	 /**
	  * 将byte数组 转成 char数组
	  * */
	 public static char[] byte2Char(byte[] b,int start,int length)
	 {
		 char[] c = new char[length];
		 for(int i = 0;i < length;i ++)
		 {
			 // One char per byte with no charset decoding.
			 c[i] =  (char)b[start + i];
		 }
		 return c;
	 }
	 /**
	  * 将char数组插入到byte数组中
	  * */
	 public static int char2Byte(char[] c,byte b[],int start,int length)
	 {
		 for(int i = 0;i < length;i ++)
		 {
			 // Keeps only the low 8 bits of each char.
			 b[start + i] =  (byte)c[i];
		 }
		 return length;
	 }
	 /**
	  * 将byte数组 转成String
	  * */
	 public static String byte2String(byte[] b,int start,int length)
	 {
		return String.valueOf(byte2Char(b,start,length));
	 }
	 /**
	  * 将字符串插入到byte数组中，返回插入的个数
	  * */
	 public static int string2Byte(String s,byte[] b,int start)
	 {
		// A null or empty string writes nothing and returns 0.
		if(s == null)
		{
			return 0;
		}
		if(s.length() <= 0)
		{
			return 0;
		}
		char[] c = s.toCharArray();
		return char2Byte(c,b,start,c.length);
	 }
	 
	  /**
	  * <p>Discription:异或校验和</p>
	  */
	 public static byte checkSum(byte[] source,int start,int length)
	 {
		 byte checkSum = 0;
		 
		 for (int i = start; i < start + length; i++) 
		 {
			// XOR of every byte in the range; a zero length returns 0.
			checkSum ^= source[i];
		 }
		 
		 return checkSum;
	 }
}
