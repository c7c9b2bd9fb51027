/*
 * Decodes one obstacle record from a byte buffer into public fields, and IVICSerialize writes
 * nothing and returns 0. CALRARENDeSerialize first reads the 2-byte length and the warning type to
 * find the minimum size. It then reads every field at a fixed offset in one pass. It returns the
 * record's declared length so a caller can step to the next record.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

/**
 * 高精度障碍物对象
 */
public class Target implements IVICSerializable, Serializable {

	private static final long serialVersionUID = 3450991748525601513L;

	public short elementLength = 0;					// 消息长度
	public byte warningtype = 0;                    /*告警类型 1正前方接近告警 2换道 3盲区 4倒车 5气囊
													 * 触发 */
	public byte targettype = 0;                     //障碍物类型 0车辆 1行人 2非机动车 3 其他
													// 以下作用于车辆，行人，非机动车预留
	public double targetangle = 0;                  //障碍物与本车的角度 弧度 右正左负 0正前方
	public double targetdistance = 0;               //m 距离障碍物的距离
	public byte targetvehicletype = 0;              /*职能车类型 小类型（同DSRC协议）以下为大类：0
													 * 保留1 小型车2 中型车3 大型车5 摩托车6 其他*/
	public byte targetvehiclebrand = 0;             //车辆品牌
	public double ttc = 0;						                  //s,timetocollsion 碰撞预测时间
	public double longitude = 0, latitude = 0, altitude = 0;
	public char NS = 0, EW = 0;                     //东西经，南北纬
	public float speed = 0;                         //speed(m/s)
	public float heading = 0;                       //航向角
	public float accel = 0;                         //加速度
	public float accelAngle = 0;                    //加速度方向
	public short minute = 0;						// 当前分钟数(世界协调时 UTC）
	public short millisecond = 0;					// 当前毫秒

	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

	/**
	 * length is an absolute end index in source, not a count from startIndex. Returns -1 when the
	 * header or the declared body would run past it.
	 */
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {

		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			if (startIndex + 3 <= length) {
				warningtype = source[startIndex + 2];
				// The fixed fields take 99 bytes: 2+1+1+8+8+1+32 = 53, then 24 for coordinates, 2
				// for hemispheres, 16 for four floats and 4 for the time pair. Type 6 adds an
				// 8-byte ttc, for 107.
				if (elementLength >= (warningtype == 6 ? 107 : 99) && startIndex + elementLength <= length) {
					int index = 0;

					// Reads the length and type again from the same bytes as above. Only the
					// running index starts here.
					elementLength = Convert.byte2Short(source, startIndex + index);
					index += 2;

					warningtype = source[startIndex + index];
					index++;

					targettype = source[startIndex + index];
					index++;

					targetangle = Convert.byte2Double(source, startIndex + index);
					index += 8;

					targetdistance = Convert.byte2Double(source, startIndex + index);
					index += 8;

					targetvehicletype = source[startIndex + index];
					index++;

					targetvehiclebrand = source[startIndex + index];
					// Advances 32 bytes: the brand byte plus 31 bytes that are not decoded.
					index += 32;

					// The ttc is present only for type 6, so it shifts every later field by 8
					// bytes.
					if (warningtype == 6) {
						ttc = Convert.byte2Double(source, startIndex + index);
						index += 8;
					}

					longitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					latitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					altitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					NS = Convert.byte2Char(source, startIndex + index, 1)[0];
					index++;
					EW = Convert.byte2Char(source, startIndex + index, 1)[0];
					index++;

					speed = Convert.byte2Float(source, startIndex + index);
					index += 4;
					heading = Convert.byte2Float(source, startIndex + index);
					index += 4;
					accel = Convert.byte2Float(source, startIndex + index);
					index += 4;
					accelAngle = Convert.byte2Float(source, startIndex + index);
					index += 4;

					minute = Convert.byte2Short(source, startIndex + index);
					index += 2;
					millisecond = Convert.byte2Short(source, startIndex + index);
					index += 2;

					// Returns the declared length rather than index. A caller advancing by it
					// skips any bytes after the decoded ones.
					return elementLength;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

}
