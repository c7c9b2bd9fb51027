/*
 * Decodes one grid-cell record with a fixed 46-byte body. It reads, in order, the length, type,
 * cell number, four coordinates as doubles, direction, drive direction, vehicle type, light, light
 * status, remaining time and draw type. It returns the record's own leading length, not the number
 * of bytes read, so a frame loop can step to the next record.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

/*
	go_elementLength
	go_graculeID
	go_originLongitude
	go_originLatitude
	go_endLongitude
	go_endLatitude
	go_graculeDirection
	go_driverDirection
	go_vehicleType
*/
public class Graticule implements IVICSerializable, Serializable {
	
	private static final long serialVersionUID = 9026077948698702698L;
	
	public short elementLength = 0;// 请求数据单元的长度 2 bytes
	public byte type = 0;
	public short graticuleID = -1; // 网格编号 2
	public double originLongitude = -1;
	public double originLatitude = -1;
	public double endLongitude = -1;
	public double endLatitude = -1;
	public short graticuleDirection = 0;//网格方向  1东 2南 3西 4北 5黄灯 6设置红灯从此排队 7 设置绿灯停车区 8 设置绿灯
	public byte driveDirection = 0; 
	public byte vehicleType = 0;
	public byte trafficLight = 0;
	public byte trafficLightStatus = 0;
	public short trafficLightRemainTime = 0;
	public byte drawType = 0;
	

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		// length is an end index in source, as in the frame classes that call this method.
		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			// 46 is 2+1+2+4×8+2+1+1+1+1+2+1, the bytes read below. A zero or negative declared
			// length is rejected, so a caller that adds the return value always moves forward.
			if (elementLength <= 0 || startIndex + 46 > length) {
				return -1;
			}

			if (startIndex + elementLength <= length) {
				int index = 0;
				// Re-reads the length at offset 0, so index counts from startIndex for the fields
				// that follow.
				elementLength = Convert.byte2Short(source, startIndex + index);
				index += 2;
				
				type = source[startIndex + index];
				index += 1;
				
				graticuleID = Convert.byte2Short(source, startIndex + index);
				index += 2;

				originLongitude = Convert.byte2Double(source, startIndex + index);
				index += 8;

				originLatitude = Convert.byte2Double(source, startIndex + index);
				index += 8;

				endLongitude = Convert.byte2Double(source, startIndex + index);
				index += 8;

				endLatitude = Convert.byte2Double(source, startIndex + index);
				index += 8;

				graticuleDirection = Convert.byte2Short(source, startIndex + index);
				index += 2;

				driveDirection = source[startIndex + index];
				index += 1;
				
				vehicleType = source[startIndex + index];
				index += 1;
				
				trafficLight = source[startIndex + index];
				index += 1;
				
				trafficLightStatus = source[startIndex + index];
				index += 1;
				
				trafficLightRemainTime = Convert.byte2Short(source, startIndex + index);
				index += 2;
				
				drawType = source[startIndex + index];
				index += 1;
				
				// Returns the declared length rather than the 46 bytes read, so a caller skips any
				// bytes a longer record carries beyond these fields.
				return elementLength;

			}
			return -1;
		}
		return -1;

	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {

		return -1;
	}

}
