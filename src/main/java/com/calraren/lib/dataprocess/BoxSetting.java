package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

/*
 * 	uint16 go_elementLength;								// 请求数据单元的长度
	uint8  go_requestType;									// 请求类型： 1 按条件请求数据, 2 下发绑定, 3 上传结果, 4 上传回复
	// 请求和上传回复，结束
	
	// 下发绑定, 上传状态
	uint8  go_boundNameLength;								// 绑定信息名称长度
	uint8  go_boundName[go_boundNameLength];				// 绑定信息名称， 小于训为0
	uint8  go_boundIDNameLength;							// 绑定信息ID，小于训为0
	uint8  go_boundID[go_boundIDNameLength];				// 绑定信息ID字符串
	// 下发绑定, 上传状态, 结束
	
	// 上传结果
	...
 */
public class BoxSetting implements IVICSerializable, Serializable{
	
	/**
	 * Objects saved by BoxSettingFrame.saveFile embed this value. Changing it makes earlier saved
	 * data unreadable by loadFile.
	 */
	private static final long serialVersionUID = 5671991748526500513L;
	
	public static final byte TYPE_REQUEST = 1;
	public static final byte TYPE_DOWNLOAD = 2;
	public static final byte TYPE_UPLOAD = 3;
	public static final byte TYPE_REPLAY = 4;

	public short elementLength = 0;// 请求数据单元的长度 2 bytes

	public byte type = TYPE_REQUEST; // 请求类型： 1 按条件请求数据, 2 下发绑定, 3 上传结果, 4 上传回复 1 byte 请求和上传回复，结束 1
										// byte | 下发绑定, 上传状态, 没有返回结果


	// 下发绑定, 上传状态
	public String title = ""; // 信息名称 （字符串）
	public String key = ""; // 信息键值 （字符串）
	public String value = ""; // 信息取值 （字符串）

	// 下发绑定, 上传状态, 结束

	// 上传结果
	public byte result = 0; // 执行状态： 1 成功, 其他为失败 1 byte
	public String discription = ""; // 执行信息(字符串) 32

	/**
	 * Parses one element at startIndex. length is an absolute end index into source, not a count.
	 * Only TYPE_DOWNLOAD and TYPE_REPLAY bodies are accepted; any other type returns -1.
	 */
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			// The minimum of 3 is the 2-byte length plus the 1-byte type. It also stops the frame
			// loop from advancing by zero or a negative amount.
			if (elementLength < 3) {
				return -1;
			}

			if (startIndex + 3 <= length) {
				type = source[startIndex + 2];
				// The whole declared element must end before length before any body field is read.
				if (startIndex + elementLength <= length) {
					int index = 0;
					elementLength = Convert.byte2Short(source, startIndex + index);
					index += 2;

					type = source[startIndex + index];
					index += 1;
					if (type == TYPE_DOWNLOAD) {
						if (startIndex + index + 1 > length) {
							return -1;
						}
						int titleLength = source[startIndex + index] & 0xFF;
						index += 1;
						// Covers the title, the fixed 16-byte key and the value-length byte.
						// Example: a 6-byte title and 4-byte value give 3+1+6+16+1+4 = 31 bytes.
						if (startIndex + index + titleLength + 16 + 1 > length) {
							return -1;
						}
						title = Convert.byte2String(source, startIndex + index, titleLength);
						index += titleLength;

						key = Convert.byte2String(source, startIndex + index, 16);
						index += 16;

						int valueLength = source[startIndex + index] & 0xFF;
						index += 1;
						if (startIndex + index + valueLength > length) {
							return -1;
						}
						value = Convert.byte2String(source, startIndex + index, valueLength);
						index += valueLength;

					} else if (type == TYPE_REPLAY) {
						if (startIndex + index + 1 + 32 > length) {
							return -1;
						}
						result = source[startIndex + index];
						index += 1;

						discription = Convert.byte2String(source, startIndex + index, 32);
						index += 32;

					} else {
						return -1;
					}
					// Returns the declared length, not index, and the caller advances by it.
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

		int index = 0;
		if (type == TYPE_REQUEST) {
			elementLength = 3;
			Convert.short2Byte(elementLength, dest, startIndex + index);
			index += 2;

			dest[startIndex + index] = type;
			index += 1;
			return elementLength;
		} else if (type == TYPE_UPLOAD || type == TYPE_DOWNLOAD) {
			index += 2;

			dest[startIndex + index] = type;
			index += 1;

			int titleLength = Convert.string2Byte(title, dest, startIndex + index + 1);
			dest[startIndex + index] = (byte) titleLength;
			index += titleLength + 1;

			int keyLength = Convert.string2Byte(key, dest, startIndex + index);
			index += keyLength;

			// The key must fill exactly the 16 bytes the reader expects. On -1, bytes already
			// written stay in dest.
			if (keyLength != 16) {
				return -1;
			}

			int valueLength = Convert.string2Byte(value, dest, startIndex + index + 1);
			// The prefix is written after the value so its encoded size is known.
			dest[startIndex + index] = (byte) valueLength;
			index += valueLength + 1;

			// Example: a 3-byte title, 16-byte key and 5-byte value give 2+1+1+3+16+1+5 = 29, stored
			// in the leading short.
			elementLength = (short) index;
			Convert.short2Byte(elementLength, dest, startIndex);
			return elementLength;
		}
		return -1;
	}

}
