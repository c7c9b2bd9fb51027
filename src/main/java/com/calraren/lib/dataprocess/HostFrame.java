/*
 * Decodes a host frame that carries one OBU or RSU element after a 10-byte header, followed by a
 * checksum byte and a 4-byte end flag. Identification checks the start flag, the end flag and the
 * type short at offset 6, with no version check. Decoding picks OBU or RSU from the byte two past
 * the payload start, stores the result in hostobu or hostrsu, and records which one in hosttype.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 车载箱信息帧
 */
public class HostFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile,Serializable {

	private static final long serialVersionUID = 5670991748562500513L;

	public static final short TypeForFrame = 2;// 类型
	public static final String DataFilePath = "obu.data";// 本地存储位置
	
	//obu为1 rsu为2
	public byte hosttype = 1;
	public OBU hostobu;
	public RSU hostrsu;

	@Override
	public boolean saveFile(OutputStream os) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(this);
			out.flush();
			out.close();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	@Override
	public Object loadFile(InputStream is) {
		HostFrame frame = null;
		try {
			ObjectInputStream in = new ObjectInputStream(is);

			frame = (HostFrame) in.readObject();

			in.close();
		} catch (Exception e) {
			frame = null;
		}
		return frame;
	}

	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;
		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex + start);
		int endFlag = Convert.byte2Int(source, length - 4);

		if (startFlag == FrameParameter.FRAME_START_FLAG && endFlag == FrameParameter.FRAME_END_FLAG) {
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
		// Skips the 10-byte header; unlike the box and grid frames, this one has no 16-byte header
		// fields.
		int start = startIndex + 4 + 2 + 2 + 2;
		int trueLength = length - 4 - 1;
		if (start < trueLength) {
			
			// A selector byte other than 1 or 2 decodes nothing, leaves hosttype at its previous
			// value and returns the payload start.
			if(source[start+2] == 1){
				hosttype = 1;
				
				OBU data = new OBU();
				int offset = data.CALRARENDeSerialize(source, start, trueLength);
				if (offset < 0)
					return -1;
				hostobu = data;
				
				start += offset;
			}else if(source[start+2] == 2){
				hosttype = 2;
				
				RSU data = new RSU();
				int offset = data.CALRARENDeSerialize(source, start, trueLength);
				if (offset < 0)
					return -1;
				hostrsu = data;
				
				start += offset;
			}
			
			return start;

		} else {
			return -1;
		}

	}

	@Override
	public int IVICSerialize(byte[] des, int startIndex, int length) {

		return 0;
	}

}
