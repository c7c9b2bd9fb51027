/*
 * Holds the roadside units from one frame of type 0x04. CALRARENFrameIdentify checks the flags and
 * type, and CALRARENDeSerialize decodes RSU elements from the body. saveFile and loadFile store or
 * restore the whole frame with Java object serialization.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class RSUFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile, Serializable  {

	private static final long serialVersionUID = 5670991748562500531L;
	
	public static final short TypeForFrame = 0x04;
	
	public static final String DataFilePath = "rsu.data";
	
	public ArrayList<RSU> objectList = new ArrayList<RSU>();



	@Override
	public boolean saveFile(OutputStream os) {
		try{
			// Closing the object stream also closes os, so the caller cannot write more to it
			// afterwards.
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(this);
			out.flush();
			out.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	@Override
	public Object loadFile(InputStream is) {
		RSUFrame frame = null;
		try{
			ObjectInputStream in = new ObjectInputStream(is);
			// A failed read, or a stream that holds another class, returns null.
			frame = (RSUFrame)in.readObject();
			in.close();
		}catch(Exception e){
			frame = null;
		}
		return frame;
	}

	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;
		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex+start);
		// The end flag is read from the four bytes before length, so length is an end index into
		// source, not a count from startIndex.
		int endFlag = Convert.byte2Int(source, length-4);
		if(startFlag == FrameParameter.FRAME_START_FLAG && endFlag == FrameParameter.FRAME_END_FLAG){
			start +=6;
			short type = Convert.byte2Short(source, startIndex+start);
			if(type == TypeForFrame){
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		int start = startIndex+4+2+2+2;
		// Skips the 10-byte header and stops before the checksum byte and the 4-byte end flag.
		// Elements are read until one fails its checks.
		int trueLength = length-4-1;
		if(start <trueLength){

			RSU rsu = null;
			while(true){
				rsu = new RSU();
				int offset = rsu.CALRARENDeSerialize(source, start, trueLength);
				if(offset <=0){
					break;
				}
				objectList.add(rsu);
				start +=offset;
			}
			// Offset after the last decoded RSU, or -1 when the header already reaches the body
			// end.
			return start;
		}
		return -1;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}



}
