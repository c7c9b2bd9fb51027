/*
 * Holds the participants carried by one frame of type 0x06. It decodes them from a received
 * buffer, merges one frame's list into another, and saves or loads a whole frame with Java object
 * serialization. CALRARENFrameIdentify checks the start and end flags and the type field, and
 * CALRARENDeSerialize then walks the body element by element through Participant. combineFrame and
 * addOrUpdateParticipant update entries in place, keyed by participantID, source and sourceID.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ParticipantFrame implements IVICSerializable, CALRARENFrame, CALRARENLocalFile, Serializable {
	private static final long serialVersionUID = 5670991748526500513L;
	
	public static final short TypeForFrame = 0x06;
	public static final String DataFilePath = "participant.data";
	
	public ArrayList<Participant> objectList = new ArrayList<Participant>();

	/**
	 * Reads the start flag at startIndex, the end flag in the four bytes before length, and the
	 * 2-byte type six bytes after startIndex. Because of this, length is an end index, not a
	 * count.
	 */
	@Override
	public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
		boolean flag = false;
		int start = 0;
		int startFlag = Convert.byte2Int(source, startIndex+start);
		int endFlag = Convert.byte2Int(source, length-4);
		if(startFlag == FrameParameter.FRAME_START_FLAG && endFlag == FrameParameter.FRAME_END_FLAG){
			start +=4;
			start +=2;
			short type = Convert.byte2Short(source, startIndex+start);
			if(type == TypeForFrame){
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		// Skips the 10-byte frame header. The body stops 5 bytes before length, which leaves out
		// the 1-byte checksum and the 4-byte end flag.
		int start = startIndex+4+2+2+2;
		int trueLength = length-4-1;
		if(start <trueLength){

			Participant p = null;
			// Each Participant reports its element length, which moves start to the next element.
			// The loop ends at the first element that fails its checks, and the elements decoded
			// before it are kept.
			while(true){
				p = new Participant();
				int offset = p.CALRARENDeSerialize(source, start, trueLength);
				if(offset <=0){
					break;
				}
				objectList.add(p);
				start +=offset;
			}
			// Returns the offset just past the last decoded element, not a count of participants.
			return start;
		}
		return -1;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return -1;
	}
	
	/**
	 * Merges update into basement in place and returns basement, so the caller's basement object
	 * is changed; this frame's own list is not used. A null basement returns update as is, and an
	 * exception partway through leaves basement partly merged.
	 */
	public ParticipantFrame combineFrame(ParticipantFrame basement,ParticipantFrame update){
		ParticipantFrame result = basement;
		try{
			if(basement == null){
				return update;
			}else if(update == null){
				return result;
			}else{
				for(int i = 0; i<update.objectList.size() ;i++){
					addOrUpdateParticipant(result, update.objectList.get(i));
				}
				return result;
			}
		}catch(Exception e){
			
		}
		
		return result;
	}
	
	/**
	 * Every entry that matches on participantID, source and sourceID gets the fields copied below.
	 * Type, altitude, sizes, deviceID and the CAN and state fields keep their earlier values. With
	 * no match, p itself is appended, so later changes to p show in the frame. Always returns 0.
	 */
	public int addOrUpdateParticipant(ParticipantFrame frame,Participant p){
		int result = 0;
		boolean isExisted = false;
		for(int i =0; i< frame.objectList.size(); i++){
			Participant existing = frame.objectList.get(i);
			if(existing.participantID == p.participantID && existing.source == p.source
					&& (existing.sourceID == null ? p.sourceID == null : existing.sourceID.equals(p.sourceID))){
				existing.accAngle = p.accAngle;
				existing.acceleration = p.acceleration;
				existing.boxID = p.boxID;
				existing.canInfo = p.canInfo;
				existing.elementLength = p.elementLength;
				existing.lastRefreshTime = p.lastRefreshTime;
				existing.latitude = p.latitude;
				existing.longitude = p.longitude;
				existing.NESW = p.NESW;
				existing.rssi = p.rssi;
				existing.speAngle = p.speAngle;
				existing.speed = p.speed;
				existing.vehiclePlate = p.vehiclePlate;
				existing.vehicleType = p.vehicleType;
				existing.vehicleType1 = p.vehicleType1;
				existing.vehicleType2 = p.vehicleType2;
				existing.vehicleType3 = p.vehicleType3;
				isExisted = true;
			}
		}
		if(!isExisted){
			frame.objectList.add(p);
		}
		return result;
	}

	@Override
	public boolean saveFile(OutputStream os) {
		try{
			// Writes the whole frame and its list as one object; closing the object stream also
			// closes os.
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
		ParticipantFrame frame = null;
		try{
			// Any read, class or cast failure yields null instead of an exception.
			ObjectInputStream in = new ObjectInputStream(is);
			frame = (ParticipantFrame)in.readObject();
			in.close();
		}catch(Exception e){
			frame = null;
		}
		return frame;
	}

}
