/*
 * Holds the signal-control records of a frame with type code 0x10. After CALRARENFrameIdentify
 * matches the start flag, end flag and type, CALRARENDeSerialize skips the 10-byte header and a
 * 4-byte total. It then decodes TrafficLight records in order until one fails or the end bound is
 * reached.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TrafficLightFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile ,Serializable{                                            // SPAT

	private static final long serialVersionUID = -1745915968903652951L;
	public static final short TypeForFrame = 0x10;
	public static final String DataFilePath = "trafficLight.data";
	
	public ArrayList<TrafficLight> objectList = new ArrayList<TrafficLight>();	
	
	//可以修改为文件保存交通灯的灯色控制数据
	@Override
	public boolean saveFile(OutputStream os) {
		// Writes nothing and returns false, and loadFile likewise returns null.
		return false;
	}

	@Override
	public Object loadFile(InputStream is) {
		return null;
	}
	
	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;

		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex + start);
		int endFlag = Convert.byte2Int(source, length - 4);

		if ((startFlag == FrameParameter.FRAME_START_FLAG) && (endFlag == FrameParameter.FRAME_END_FLAG)) {
			start += 6;
			short type = Convert.byte2Short(source, startIndex + start);
			if (type == TypeForFrame) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		int start = startIndex + 4 + 2 + 2 + 2;
		// The bound leaves out the 4-byte end flag and the byte before it.
		int trueLength = length - 4 - 1;
		if (start < trueLength) {
			TrafficLight trafficLight = null;
			int index = 0;
			// 总字节数，未使用
			Convert.byte2Int(source, start + index);
			index += 4;

			while (true) {
				// index stays at 4 to step over the total read above, while start advances by each
				// record length.
				if (start + index < trueLength) {
					trafficLight = new TrafficLight();
					int offset = trafficLight.CALRARENDeSerialize(source, start + index, trueLength);
					if (offset < 0) {
						break;
					}
					objectList.add(trafficLight);
					start += offset;
				} else {
					break;
				}
			}

			// Returns the position just past the last decoded record, with the 4 skipped bytes
			// counted back in.
			return start + 4;
		} else {
			return -1;
		}

	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
