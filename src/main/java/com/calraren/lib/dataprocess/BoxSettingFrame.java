/*
 * Wraps a list of BoxSetting entries in a framed packet: a 76-byte header, the entries back to
 * back, one checksum byte and a 4-byte end flag. CALRARENFrameIdentify checks the start flag, the
 * end flag at the buffer end, a version short at offset 6 and the frame type at offset 8.
 * CALRARENDeSerialize walks entries after the header until one fails. IVICSerialize writes the
 * entries first and the header and trailer afterwards, because the payload length and checksum
 * depend on them. saveFile and loadFile store the whole object with Java serialization, not the
 * wire format.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class BoxSettingFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile,Serializable {
	private static final long serialVersionUID = 5670991748536500513L;
	
	public static final short TypeForFrame = 3;//类型
	public static final int MaxSizeForFrame = 1024*4;
	
	
	/**
	 * Decoding adds to this list without clearing it first, so decoding twice into one frame
	 * appends both sets of entries.
	 */
	public ArrayList <BoxSetting> objectList =new ArrayList<BoxSetting>();

	@Override
	public boolean saveFile(OutputStream os) {
		try{
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(this);
			out.flush();
			out.close();
		}catch (Exception e) {
			return false;
		}
		
		return true;
	}

	@Override
	public Object loadFile(InputStream is) {
		BoxSettingFrame frame = null;
		try{
			ObjectInputStream in = new ObjectInputStream(is);

			frame = (BoxSettingFrame) in.readObject();

			in.close();
		}
		catch (Exception e) {
			frame = null;
		}
		return frame;
	}

	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;
		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex + start);
		// The end flag is read at length - 4 whatever startIndex is, so length must be the frame's
		// end index in source, not a count from startIndex.
		int endFlag =  Convert.byte2Int(source, length - 4);
		
		if(startFlag == FrameParameter.FRAME_START_FLAG && endFlag == FrameParameter.FRAME_END_FLAG){
			start += 6;
			short minVersion = Convert.byte2Short(source, startIndex + start);
			
			if(minVersion <= FrameParameter.FRAME_CURRENT_VERSION){
				start += 2;
				short type = Convert.byte2Short(source, startIndex + start);
				if(type == TypeForFrame){
					flag = true;
				}
			}
		}
		
		return flag;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		int start = startIndex + 4 + 2 + 2 + 2 + 16 +16 + 16 + 16 + 2;
		// Drops the checksum byte and the 4-byte end flag, so entry decoding stops before the
		// trailer.
		int trueLength = length - 4 - 1;
		if(start < trueLength){
			BoxSetting data = null;
			while(true){
				data = new BoxSetting();
				int offset = data.CALRARENDeSerialize(source, start, trueLength);
				if(offset < 0)
					return start;
				objectList.add(data);
				
				start += offset;
			}
		
		}else{
			return -1;
		}
		
	}

	@Override
	public int IVICSerialize(byte[] des, int startIndex, int length) {
		
		int frameheadLength = 4+2+2+2+16+16+16+16+2;//帧头共76字节
		int start = startIndex + frameheadLength;
		if(start < length){
			int offset = -1;
			for (BoxSetting boxSetting : objectList) {
				offset = boxSetting.IVICSerialize(des, start, length);
				if(offset < 0){
					return -1;
				}
				start += offset;
			}
			
			//最后要加check 和  尾部标识   在尾部: 1为checksum 4为尾部
			if(start + 5 > length)
				return -1;
			
			Convert.int2Byte(FrameParameter.FRAME_START_FLAG, des, startIndex);
			Convert.int2Byte(FrameParameter.FRAME_END_FLAG, des, start + 1);
			
			Convert.short2Byte(FrameParameter.FRAME_CURRENT_VERSION, des, startIndex + 4);
			Convert.short2Byte((short)0, des, startIndex + 4 + 2);
			Convert.short2Byte(TypeForFrame, des, startIndex + 4 + 2 + 2);
			// The payload length goes in the last header short at offset 74; the four 16-byte
			// header fields in between are not written here and keep whatever des held.
			Convert.short2Byte((short)(start - startIndex - frameheadLength), des, startIndex+frameheadLength-2); 
			
			// Example: one request entry of 3 bytes puts the checksum at startIndex + 79, summed
			// over the 75 bytes after the start flag. The end flag goes at startIndex + 80, and
			// the method returns startIndex + 84, an end index and not a length.
			des[start] = Convert.checkSum(des, startIndex + 4, start - startIndex - 4);
			return start + 5;
		
		}else{
			return -1;
		}
		
	}
	
	public static BoxSettingFrame frameForRequest(){
		BoxSettingFrame boxSettingFrame = new BoxSettingFrame();
		
		BoxSetting boxSetting = new BoxSetting();
		boxSetting.type = BoxSetting.TYPE_REQUEST;
		
		boxSettingFrame.objectList.add(boxSetting);
		return boxSettingFrame;
	}
	public static BoxSettingFrame frameForUITest(){
		 BoxSettingFrame boxSettingFrame = new  BoxSettingFrame();
		
		 for (int i = 0; i < 21 ; i++) {
			 BoxSetting boxSetting = new  BoxSetting();
				boxSetting.type = BoxSetting.TYPE_DOWNLOAD;
				
				boxSetting.key = "key"+String.valueOf(i);
				boxSetting.title = "标题" + String.valueOf(i);
				boxSetting.value = "值00" + String.valueOf(i);
				boxSettingFrame.objectList.add(boxSetting);
			}
		return boxSettingFrame;
	}
	
	
}
