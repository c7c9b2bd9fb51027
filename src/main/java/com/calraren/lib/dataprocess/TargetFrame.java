/*
 * Holds the obstacle records of a frame with type code 0x11. CALRARENFrameIdentify checks the
 * start flag, end flag and type. CALRARENDeSerialize then skips the 10-byte header and passes
 * successive positions to Target until one fails. saveFile and loadFile write and read the whole
 * object with Java object serialization.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TargetFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile, Serializable{
	
	private static final long serialVersionUID = 3270991748526500512L;
	
	/**
	 * Compared against the short at offset 6 of the frame header.
	 */
	public static final short TypeForFrame = 0x11;
	public static final String DataFilePath = "target.data";
	
	/**
	 * Appended to without clearing, so a second decode on the same object adds to the earlier
	 * entries.
	 */
	public ArrayList<Target> objectList = new ArrayList<Target>();//targetList
	
	@Override
	public boolean saveFile(OutputStream os) {
		// Closing the ObjectOutputStream also closes os.
		try { 
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(this);
			out.flush();
			out.close();
			return true;
		} catch (Exception ex) { 
			return false;
		}
	}
	
	@Override
	public Object loadFile(InputStream is) {
		// Any read, class or cast failure yields null instead of an exception.
		TargetFrame frame = null;
		try { 
			ObjectInputStream in = new ObjectInputStream(is);
			frame = (TargetFrame)in.readObject(); 
			in.close(); 
		}
		catch(Exception ex){
			frame = null;
		}
		return frame;
	}

	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;

		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex + start);
		// length is the absolute end of the frame, and its last 4 bytes must hold the end flag.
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
		// Skips 10 header bytes: the 4-byte start flag, 2 bytes, the 2-byte type at offset 6, and
		// 2 more.
		int start = startIndex + 4 + 2 + 2 + 2;
		// Targets must end before the 4-byte end flag and the byte before it.
		int trueLength = length - 4 - 1;
		if (start < trueLength) {
			Target target = null;
			while (true) {
				target = new Target();

				int offset = target.CALRARENDeSerialize(source, start, trueLength);
				if (offset < 0) {
					break;// 反序列化失败
				}

				objectList.add(target);

				start += offset;// 继续反序列化
			}
			// Returns the position just past the last decoded target.
			return start;
		} else {
			return -1;
		}
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}
}
