/*
 * decodes one OBU record from a length-prefixed element, which begins with a 2-byte length and a
 * 1-byte type. for type 0x01, a fixed block of identity, size, position, motion and time fields
 * follows, then eight flagged optional fields. other types read only the header and return their
 * declared length. fields the decoder does not write keep their initial values, so for a record of
 * another type the position and motion fields stay at -1.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class OBU implements IVICSerializable, Serializable {

	private static final long serialVersionUID = 5670991748525600513L;

	public short elementLength=0;
    public byte type=0;
  
    public short participantID=0;

    public byte source=0;
    
    public String sourceID="";
    public String deviceID="";
    
    public float objectlength=0;
    public float objectwidth=0;
    public float objectheight=0;
    
    /**
     * -1 means not decoded. only a type 0x01 record overwrites these position fields.
     */
    public double longitude=-1;
    public double latitude=-1;
    public double altitude=-1;
    
    public String NESW="";
    /**
     * like the position fields, these stay at -1 unless a type 0x01 record is decoded.
     */
    public float speed=-1;
    public float speAngle=-1;
    public float acceleration=-1;
    public float accAngle=-1;
    
    public double carX=0;
    public double carY=0;
    
    public double carZ=0;
    
    public short postimeminite=0;
    public short postimemillisecond=0;
    
    public byte vehicleType=0;
    
    public byte vehicleType1=0;
    
    
    public byte vehicleType2=0;
    
    public byte vehicleType3=0;
    
    
    public long canInfo=0;
    
    public byte rssi=0;
    
    public String boxID="";
    public String vehiclePlate="";
    public String brandAndType="";
    /**
     * 最后一次刷新时间
     */
    public long lastRefreshTime=0;
    
    public int positionTime=0;
    
    public byte transmission_state_source=0;
    public byte transmisiion_state=0;
    
    public byte speed_can_valid=0;
    public float speed_can=0;
    public byte heading_can_valid=0;
    public float heading_can=0;
    
    public byte steering_wheel_angle_valid=0;
    public float steering_wheel_angle;
    public byte acc4way_valid=0;
    public float acc4way_lon;
    public float acc4way_lat;
    public float acc4way_vert;
    public float acc4way_yaw;
    public byte brake_state_valid;
    public String brake_state="";
    public byte vehicle_event_flag_source;
    public String vehicle_event_flag="";
    public byte vehicle_exterior_lights_state_source;
    public String vehicle_exterior_lights_state="";

    @Override
    public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
        int size;
        // length is an absolute end in source. the 2-byte length and the type byte must fit before
        // anything else is read.
        if(startIndex+2>length){
            return -1;
        }
        elementLength=Convert.byte2Short(source,startIndex);
        if(startIndex+3>length){
            return -1;
        }
        type=source[startIndex+2];
        size=elementLength;

        // OBUFrame advances by the returned value, so a non-positive length would stall its loop.
        if(size<=0){
            return -1;
        }

        // the whole declared element must fit below length. later reads are checked only against
        // size, which stays within this bound.
        if(startIndex+size>length){
            return -1;
        }
        int index=0;

        elementLength=Convert.byte2Short(source,startIndex+index);
        index+=2;
        type=source[startIndex+index];
        index+=1;
        // any other type stops after the 3-byte header and still reports its declared length.
        if(type==0x01){
            // 126 bytes of fixed fields and the eight flags; each field present must leave room
            // in the declared length for the flags after it
            if(size<134){
                return -1;
            }
            deviceID=Convert.byte2String(source,startIndex+index,16);
            index+=16;
            vehiclePlate=Convert.byte2String(source,startIndex+index,16);
            index+=16;

            vehicleType1=source[startIndex+index];
            index+=1;
            brandAndType=Convert.byte2String(source,startIndex+index,32);
            index+=32;

            objectlength=Convert.byte2Float(source,startIndex+index);
            index+=4;
            objectwidth=Convert.byte2Float(source,startIndex+index);
            index+=4;
            objectheight=Convert.byte2Float(source,startIndex+index);
            index+=4;

            longitude=Convert.byte2Double(source,startIndex+index);
            index+=8;
            latitude=Convert.byte2Double(source,startIndex+index);
            index+=8;
            altitude=Convert.byte2Double(source,startIndex+index);
            index+=8;

            NESW=Convert.byte2String(source,startIndex+index,2);
            index+=2;
            speed=Convert.byte2Float(source,startIndex+index);
            index+=4;
            speAngle=Convert.byte2Float(source,startIndex+index);
            index+=4;

            acceleration=Convert.byte2Float(source,startIndex+index);
            index+=4;
            accAngle=Convert.byte2Float(source,startIndex+index);
            index+=4;
            	
            postimeminite=Convert.byte2Short(source,startIndex+index);
            index+=2;
            postimemillisecond=Convert.byte2Short(source,startIndex+index);
            index+=2;

            // optional fields: each is preceded by a flag byte and present only when it is non-zero
            transmission_state_source=source[startIndex+index];
            index+=1;
            if(transmission_state_source!=0){
                // index is relative to startIndex here. the 1-byte value plus the 7 flag bytes
                // still to come must fit within size.
                if(index+1+7>size){
                    return -1;
                }
                transmisiion_state=source[startIndex+index];
                index+=1;
            }

            speed_can_valid=source[startIndex+index];
            index+=1;
            if(speed_can_valid!=0){
                // e.g. when only speed_can is present, its flag is read at 127. size must then be
                // at least 128+4+6=138, and decoding ends at 138.
                if(index+4+6>size){
                    return -1;
                }
                speed_can=Convert.byte2Float(source,startIndex+index);
                index+=4;
            }

            heading_can_valid=source[startIndex+index];
            index+=1;
            if(heading_can_valid!=0){
                if(index+4+5>size){
                    return -1;
                }
                heading_can=Convert.byte2Float(source,startIndex+index);
                index+=4;
            }

            steering_wheel_angle_valid=source[startIndex+index];
            index+=1;
            if(steering_wheel_angle_valid!=0){
                if(index+4+4>size){
                    return -1;
                }
                steering_wheel_angle=Convert.byte2Float(source,startIndex+index);
                index+=4;
            }

            acc4way_valid=source[startIndex+index];
            index+=1;
            if(acc4way_valid!=0){
                // the four acceleration values are read together under one flag, taking 16 bytes.
                if(index+16+3>size){
                    return -1;
                }
                acc4way_lon=Convert.byte2Float(source,startIndex+index);
                index+=4;
                acc4way_lat=Convert.byte2Float(source,startIndex+index);
                index+=4;
                acc4way_vert=Convert.byte2Float(source,startIndex+index);
                index+=4;
                acc4way_yaw=Convert.byte2Float(source,startIndex+index);
                index+=4;
            }

            brake_state_valid=source[startIndex+index];
            index+=1;
            if(brake_state_valid!=0){
                if(index+7+2>size){
                    return -1;
                }
                // brake_state is read as a 7-byte string, not as a number.
                brake_state=Convert.byte2String(source,startIndex+index,7);
                index+=7;
            }

            vehicle_event_flag_source=source[startIndex+index];
            index+=1;
            if(vehicle_event_flag_source!=0){
                if(index+2+1>size){
                    return -1;
                }
                vehicle_event_flag=Convert.byte2String(source,startIndex+index,2);
                index+=2;
            }

            vehicle_exterior_lights_state_source=source[startIndex+index];
            index+=1;
            if(vehicle_exterior_lights_state_source!=0){
                // no flag follows the last one, so only the 2-byte value has to fit.
                if(index+2>size){
                    return -1;
                }
                vehicle_exterior_lights_state=Convert.byte2String(source,startIndex+index,2);
                index+=2;
            }
        }
        // returns the declared length, not index, so the caller skips any bytes past the last
        // field read.
        return elementLength;
    }

    @Override
    public int IVICSerialize(byte[] dest, int startIndex, int length) {

        return 0;
    }
}
