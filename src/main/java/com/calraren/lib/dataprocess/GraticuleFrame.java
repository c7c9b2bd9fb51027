/*
 * Recognizes and decodes type 7 frames, which carry a run of Graticule records after the same
 * 76-byte header that BoxSettingFrame uses, followed by a checksum byte and a 4-byte end flag.
 * Identification checks the start and end flags, a version short at offset 6 and the type at
 * offset 8. Decoding appends each record to objectList until one fails. The whole object can also
 * be saved and restored with Java serialization.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GraticuleFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile,Serializable{

	private static final long serialVersionUID = 6480940865799426716L;
	
	public static final short TypeForFrame = 7;//类型
	public static final String DataFilePath = "graticule.data";//本地存储位置

	public ArrayList<Graticule> objectList = new ArrayList<Graticule>();

	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;
		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex + start);
		// Reads the end flag at length - 4, so length is the frame's end index in source.
		int endFlag = Convert.byte2Int(source, length - 4);
		
		if (startFlag == FrameParameter.FRAME_START_FLAG && endFlag == FrameParameter.FRAME_END_FLAG) {
			start += 6;
			short minVersion = Convert.byte2Short(source, startIndex + start);

			if (minVersion <= FrameParameter.FRAME_CURRENT_VERSION) {
				start += 2;
				short type = Convert.byte2Short(source, startIndex + start);
				if (type == TypeForFrame) {
					flag = true;
				}
			}
		}

		return flag;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		int start = startIndex + 4 + 2 + 2 + 2 + 16 + 16 + 16 + 16 + 2;
		// Example: with startIndex 0 and length 200, records are decoded within 76..195, leaving
		// the checksum and end flag unread.
		int trueLength = length - 4 - 1;
		if (start < trueLength) {
			Graticule data = null;
			while (true) {
				data = new Graticule();
				int offset = data.CALRARENDeSerialize(source, start, trueLength);
				// Returns the position just past the last record that decoded.
				if (offset < 0)
					return start;
				objectList.add(data);

				start += offset;
			}

		} else {
			return -1;
		}

	}

	@Override
	public int IVICSerialize(byte[] des, int startIndex, int length) {
		
		return -1;
	}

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
		GraticuleFrame frame = null;
		try{
			ObjectInputStream in = new ObjectInputStream(is);

			frame = (GraticuleFrame) in.readObject();

			in.close();
		}
		catch (Exception e) {
			frame = null;
		}
		return frame;
	}
}
