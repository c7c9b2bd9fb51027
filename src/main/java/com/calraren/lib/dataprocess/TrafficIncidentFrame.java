/*
 * Holds the traffic incidents of a frame with type code 0x9. Once the flags and type match,
 * CALRARENDeSerialize skips the 10-byte header and a 4-byte total. It then decodes TrafficIncident
 * records one after another until one fails or the end bound is reached. saveFile and loadFile use
 * Java object serialization of the whole frame, and closing the object stream also closes the
 * given stream.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TrafficIncidentFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile ,Serializable{
	
	private static final long serialVersionUID = -4920989783781267085L;
	public static final short TypeForFrame = 0x9;
	public static final String DataFilePath = "trafficIncident.data";
	
	public ArrayList<TrafficIncident> objectList = new ArrayList<TrafficIncident>();
	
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
		// Skips the start flag, the type short at offset 6 and the two shorts around it.
		int start = startIndex + 4 + 2 + 2 + 2;
		// Leaves out the trailing 4-byte end flag and the byte before it.
		int trueLength = length - 4 - 1;
		if (start < trueLength) {
			TrafficIncident trafficIncident = null;
			int index = 0;
			// 总字节数，未使用
			Convert.byte2Int(source, start + index);
			index += 4;

			while (true) {
				// start grows only by record lengths, while index stays at 4 to step over the
				// total read above.
				if (start + index < trueLength) {
					trafficIncident = new TrafficIncident();
					int offset = trafficIncident.CALRARENDeSerialize(source, start + index, trueLength);
					if (offset < 0) {
						break;
					}
					objectList.add(trafficIncident);
					start += offset;
				} else {
					break;
				}
			}
			// Adds the 4 skipped bytes back, giving the position just past the last decoded
			// incident.
			return start + 4;
		} else {
			return -1;
		}
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return -1;
	}

	@Override
	public boolean saveFile(OutputStream os) {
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
		// Any failure returns null instead of throwing, and callers must cast a non-null result.
		TrafficIncidentFrame frame = null;
		try { 
			ObjectInputStream in = new ObjectInputStream(is);
			frame = (TrafficIncidentFrame)in.readObject(); 
			in.close(); 
		}
		catch(Exception ex){
			frame = null;
		}
		return frame;
	}
}
