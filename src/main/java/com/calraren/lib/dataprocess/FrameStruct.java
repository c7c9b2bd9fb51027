package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

/**
 * Writes the header only. Deserialization always returns -1.
 */
public class FrameStruct implements IVICSerializable ,Serializable{

	private static final long serialVersionUID = -4182541829148246281L;
	
	/**
	 * Same byte values as FrameParameter.FRAME_START_FLAG, most significant first. Keep the two in
	 * step.
	 */
	public byte[] frameStart = new byte[]{(byte)0xFA,(byte)0xFB,(byte)0xFC,(byte)0xFD};
	//帧起始标识		boost_start_flag			4 bytes
	public short currentVersion;//产品目前的版本号，用以帧的向上兼容
	//当前版本号		current_Version				2bytes	
	public byte[] frameType = new byte[FRAMETYPELENGTH];//帧类型标识  向上兼容时判断是否解析  2bytes
	//帧类型标识		type						2bytes
	public short dataValueLength;//数据域长度			length						2bytes
	public byte checkSum;//数据域校验和			check_sum					1byte
	public byte[] frameEnd = new byte[]{(byte)0xEA,(byte)0xEB,(byte)0xEC,(byte)0xED};
	//帧结束头					boost_end_flag				4bytes
	public static final int FRAMETYPELENGTH = 2;//帧类型标识2字节
	public static final int BOXADDRLENGTH = 16;//箱子ID长度为16字节
	public static final int APPIDLENGTH = 16;
	
	/**
	 * 4 start + 2 version + 2 type + 2 length + 1 checksum + 4 end = 15.
	 */
	public static final int STRUCTLENGTH = 15;//帧结构长度 包括帧头 版本号 帧类型 帧长度 校验和 结尾标识
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		
		return -1;
	}

	@Override
	public int IVICSerialize(byte[] des, int startIndex, int length) {
		
		// Reserves room for the whole frame, although only 10 header bytes are written here. The
		// checksum and end flag are added later.
		if(startIndex + dataValueLength + STRUCTLENGTH <= length){
			int index = startIndex;
			
			for(int i=0 ; i<4; i++){//写入帧起始标识4位
				des[index++] = frameStart[i];
			}
			
			Convert.short2Byte(currentVersion, des, index);//写入当前版本号2位
			index += 2;
			
			for(int i=0 ; i<FRAMETYPELENGTH; i++){//写入帧类型标识2位
				des[index++] = frameType[i];
			}
			
			Convert.short2Byte(dataValueLength, des, index);//写入长度2位
			index += 2;
			
			//这里不进行校验和和结尾标识的存储，等到最后组装帧时再进行添加
			return index - startIndex;//最终结果是 帧头4 + 版本号2 + 帧类型2 + 长度2 = 10
		}else{
			return -1;
		}
	}

}
