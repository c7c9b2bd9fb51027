/*
 * Decodes one participant element from a received byte frame into public fields. It is also the
 * Java-serializable record that frames keep in lists and save to disk. CALRARENDeSerialize reads a
 * 2-byte element length and a 1-byte kind, then checks that the buffer holds at least the fixed
 * size for that kind. It then reads the fields in wire order, with a running index advancing by
 * each field's width. The returned element length is what a containing frame adds to its cursor to
 * reach the next element, so it covers the whole element even when no fields are read. Encoding to
 * bytes returns -1.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class Participant implements IVICSerializable, Serializable {
	private static final long serialVersionUID = 2448737883902117123L;
	/**
	 * Declared byte length of the whole element, counting its own two bytes and the kind byte. It
	 * serves both as the size check and as the return value of decoding.
	 */
	public short elementLength = 0;
	/**
	 * Kind byte. After decoding, wire kinds 0x01, 0x02 and 0x03 are stored as 0x10, 0x11 and 0x12,
	 * and any other kind stays as received.
	 */
	public byte type = 0;

	public short participantID = 0;
	public byte source = 0;
	public String sourceID = "";
	public String deviceID = "";

	public float objectlength = 0;
	public float   objectwidth = 0;
	public float   objectheight = 0;
	/**
	 * Position and motion fields keep -1 unless a decoded element of a recognised kind sets them.
	 */
	public double longitude = -1;
	public double latitude = -1;
	public double altitude = -1;
	public String NESW = "";
	public float speed = -1;
	public float speAngle = -1;
	public float acceleration = -1;
	public float accAngle = -1;
	/**
	 * No decoding branch sets these, so they stay at 0.
	 */
	public double carX = 0;
	public double carY = 0;
	public double carZ = 0;
	public short postimeminite = 0;
	public short postimemillisecond = 0;

	public byte vehicleType = 0;

	public byte vehicleType1 = 0;
	public byte vehicleType2 = 0;
	public byte vehicleType3 = 0;
	public long canInfo = 0;
	public byte rssi = 0;

	public String boxID = "";

	public String vehiclePlate = "";
	public String brandAndType = "";
	/**
	 * Set to the wall-clock milliseconds when a recognised kind is decoded.
	 * ParticipantFrame.addOrUpdateParticipant copies it onto a matching entry.
	 */
	public long lastRefreshTime = 0;
	public int positionTime = 0;
	
	public byte transmission_state_source = 0;
	public byte transmisiion_state = 0;
	public byte speed_can_valid = 0;
	public float speed_can = 0f;
	public byte heading_can_valid = 0;
	public float heading_can = 0f;
	public byte steering_wheel_angle_valid = 0;
	public float steering_wheel_angle = 0;
	public byte acc4way_valid = 0;
	public float acc4way_lon;
	public float acc4way_lat;
	public float acc4way_vert;
	public float acc4way_yaw;
	public byte brake_state_valid;
	public String brake_state = "";
	public byte vehicle_event_flag_source;
	public String vehicle_event_flag = "";
	public byte vehicle_exterior_lights_state_source;
	public String vehicle_exterior_lights_state = "";
	
	/**
	 * Treats length as an exclusive end index into source, not a count. For startIndex 100 and a
	 * 145-byte vehicle element, length must be at least 245. Returns the element length on
	 * success, or -1 when the header is cut off, the declared length is below the kind's minimum,
	 * or the element would run past length.
	 */
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if(startIndex + 2 <=length){
			this.elementLength = Convert.byte2Short(source, startIndex);
			if(startIndex +3 <=length){
				type = source[startIndex+2];
				// Both conditions are needed before reading fields: the minimum makes every fixed
				// field fit inside the declared element, and the end check keeps the element
				// inside the buffer.
				if(elementLength >= minimumLength(type) && startIndex+elementLength <= length){
					int index = 0;
					// The header is read again at offset 0, so from here on index tracks the
					// position relative to startIndex.
					this.elementLength = Convert.byte2Short(source, startIndex+index);
					index +=2;
					this.type = source[startIndex+index];
					index +=1;
					// The vehicle layout is 145 bytes: IDs and plate as 16-byte strings, a type
					// byte, a 32-byte brand string, three size floats, three position doubles, a
					// 2-byte direction string, four motion floats and two 2-byte time values.
					if(this.type == 0x01){/*vehicle*/
						this.type = 0x10;/*0x01 -> 0x10 */
						this.participantID = Convert.byte2Short(source, startIndex+index);
						index +=2;
						this.source = source[startIndex+index];
						index +=1;
						this.sourceID = Convert.byte2String(source, startIndex+index,16);
						index += 16;
						this.deviceID = Convert.byte2String(source, startIndex+index,16);
						index += 16;
						
						this.vehiclePlate = Convert.byte2String(source, startIndex+index, 16);
						index +=16;
						this.vehicleType1 = source[startIndex+index];
						index += 1;
						this.brandAndType = Convert.byte2String(source, startIndex+index, 32);
						index += 32;
						
						this.objectlength =  Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.objectwidth =  Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.objectheight =  Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.longitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.latitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.altitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.NESW = Convert.byte2String(source, startIndex+index, 2);
						index += 2;
						this.speed = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.speAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.acceleration = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.accAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.postimeminite = Convert.byte2Short(source, startIndex+index);
						index += 2;
						this.postimemillisecond = Convert.byte2Short(source, startIndex+index);
						index += 2;
						
						/*no carXYZ*/
						this.lastRefreshTime = System.currentTimeMillis();
						
					}else if(this.type == 0x02){
						// The layout for kinds 0x02 and 0x03 has no deviceID, plate, vehicle type,
						// brand or sizes, leaving 68 bytes. Those fields are not touched.
						this.type = 0x11;/*0x02 -> 0x11 */
						this.participantID = Convert.byte2Short(source, startIndex+index);
						index +=2;
						this.source = source[startIndex+index];
						index +=1;
						this.sourceID = Convert.byte2String(source, startIndex+index,16);
						index += 16;
					
						this.longitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.latitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.altitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.NESW = Convert.byte2String(source, startIndex+index, 2);
						index += 2;
						this.speed = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.speAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.acceleration = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.accAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.postimeminite = Convert.byte2Short(source, startIndex+index);
						index += 2;
						this.postimemillisecond = Convert.byte2Short(source, startIndex+index);
						index += 2;
						
						/*no carXYZ*/
						this.lastRefreshTime = System.currentTimeMillis();
						
					}else if(this.type == 0x03){
						// Same 68-byte layout as kind 0x02; only the stored kind differs.
						this.type = 0x12;/*0x03 -> 0x12 */
						this.participantID = Convert.byte2Short(source, startIndex+index);
						index +=2;
						this.source = source[startIndex+index];
						index +=1;
						this.sourceID = Convert.byte2String(source, startIndex+index,16);
						index += 16;
					
						this.longitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.latitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.altitude = Convert.byte2Double(source, startIndex+index);
						index += 8;
						this.NESW = Convert.byte2String(source, startIndex+index, 2);
						index += 2;
						this.speed = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.speAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.acceleration = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.accAngle = Convert.byte2Float(source, startIndex+index);
						index += 4;
						this.postimeminite = Convert.byte2Short(source, startIndex+index);
						index += 2;
						this.postimemillisecond = Convert.byte2Short(source, startIndex+index);
						index += 2;
						
						/*no carXYZ*/
						this.lastRefreshTime = System.currentTimeMillis();
						
					}
					// Any other kind skips the field reads but still returns the declared length,
					// so the frame steps over an element it does not recognise.
					return this.elementLength;
				}
				return -1;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Byte encoding is not provided for this element.
	 */
	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return -1;
	}

	/**
	 * Minimum declared length per wire kind, equal to the sum of the field widths read in that
	 * kind's branch. Unknown kinds need only the 3 header bytes, so every successful return is
	 * positive and a frame's loop always advances.
	 */
	private static int minimumLength(byte type) {
		switch (type) {
		case 0x01:
			return 145;
		case 0x02:
		case 0x03:
			return 68;
		default:
			return 3;
		}
	}

}
