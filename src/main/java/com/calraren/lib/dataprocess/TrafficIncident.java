/*
 * Decodes one traffic-incident record: centre position, time, type, description, radius and a list
 * of area points. CALRARENDeSerialize checks the declared length and then reads the fixed fields.
 * It then reads a length-prefixed description and pointNum entries of 28 bytes each, rejecting
 * sizes that would overrun the record. Incidents compare equal, and hash alike, on length, type,
 * description and centre position only. IVICSerialize writes nothing and returns -1.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 交通事件
 * 
 */
public class TrafficIncident implements IVICSerializable, Serializable {

	/**
	 * One point of the incident area, 28 bytes on the wire: a 2-byte length, three 8-byte doubles
	 * and a 2-byte hemisphere string.
	 */
	class IncidentNode implements Serializable {

		/**
		 * 节点信息
		 */
		private static final long serialVersionUID = 7675320752514377915L;
		public byte nodeGlobalId = 0; //节点唯一标识
		public byte nodeLocalId = 0; //节点中拐点序号
		public short elementlength = 0;
		public double longitude = 0, latitude = 0, altitude = 0;
		public String NSEW = "";
	};

	/**
	 * CALRARENDeSerialize does not fill this, so incidentLinkList stays empty after decoding.
	 */
	class IncidentLink implements Serializable {
		/**
		 * 连接线信息
		 */
		private static final long serialVersionUID = 4359490994064248229L;
		public byte fromNodeGlobalId = 0;
		public byte fromNodeLocalId = 0; //从哪个节点的哪个方向来
		public byte toNodeGlobalId = 0;
		public byte toNodeLocalId = 0; //到哪个节点的哪个方向去
	};

	public short elementLength = 0;							// 消息长度
	private static final long serialVersionUID = 7700303599118873568L;

	public short type = 0; //2Byte 5长时间排队2短时间排队1道路拥堵3紧急事件4事故72非机动车逆行22慢车进入快速73机动车道7道路优先8行人占用
							//10 建筑起重机械临边防护问题
	public byte titleLength = 0; //1Byte
	public short id = 0; //2byte消息id

	public String title = ""; //titleLength的长度
	public short discLength = 0; //1byte
	public String sourceDeviceID = "";//来源设备的ID=depeatureID+ID
	public int minute_of_the_year = 0;    //分钟级别的时间戳
	public String disc = ""; //discLenth的长度
	public byte source = 0;	//1路侧
	public byte priority = 0; //1byte
	public byte alarmLevel = -1; //3级3级2级1级
	public byte tpMark = 0; //9第一位1拥堵9第3位短时间排队9第4位长时间排队9第5位交通事故9第所有位正常

	public String timeBegin = "";
	public String timeEnd = "";
	public double posLon = -1; //中心位置经度
	public double posLat = -1; //中心位置纬度
	public double posalt = -1; //中心位置高度
	public String NESW = "";
	public float radius = -1; //影响半径
	public byte nodeNum = 0;
	public byte linkNum = 0;
	/**
	 * The number of IncidentNode entries decoded. After a successful decode, incidentNodeList has
	 * this many entries.
	 */
	public int pointNum = 0; //4byte
	public ArrayList<IncidentNode> incidentNodeList = new ArrayList<IncidentNode>();
	public ArrayList<IncidentLink> incidentLinkList = new ArrayList<IncidentLink>();

	public int alarmCountDown = 10;
	public long lastUpdateTime = 0;

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return -1;
	}

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			// 37 is the fixed part before the description: 2+2+24+2+4+2+1.
			if (elementLength >= 37 && startIndex + elementLength <= length) {
				int index = 2;
				// The two bytes after the length are read and discarded.
				Convert.byte2Short(source, startIndex + index);
				index += 2;
				posLon = Convert.byte2Double(source, startIndex + index);
				index += 8;
				posLat = Convert.byte2Double(source, startIndex + index);
				index += 8;
				posalt = Convert.byte2Double(source, startIndex + index);
				index += 8;
				NESW = Convert.byte2String(source, startIndex + index, 2);
				index += 2;
				minute_of_the_year = Convert.byte2Int(source, startIndex + index);
				index += 4;
				type = Convert.byte2Short(source, startIndex + index);
				index += 2;
				// The byte is sign-extended, so values from 0x80 up become negative and the check
				// below rejects the record.
				discLength = source[startIndex + index];
				index += 1;
				// 9 bytes must still follow the description: priority 1, radius 4 and pointNum 4.
				if (discLength < 0 || index + discLength + 9 > elementLength) {
					return -1;
				}
				disc = Convert.byte2String(source, startIndex + index, discLength);
				index += discLength;
				priority = source[startIndex + index];
				index += 1;
				radius = Convert.byte2Float(source, startIndex + index);
				index += 4;
				pointNum = Convert.byte2Int(source, startIndex + index);
				index += 4;
				// Caps the count at the number of 28-byte nodes that fit in the rest of the
				// record. For example, elementLength 102 with an empty description leaves 102 - 46
				// = 56 bytes, so at most 2 points.
				if (pointNum < 0 || pointNum > (elementLength - index) / 28) {
					return -1;
				}
				// Cleared so that decoding into a reused object replaces the old points instead of
				// appending.
				incidentNodeList.clear();
				for (int i = 0; i < pointNum; i++) {
					IncidentNode inode = new IncidentNode();
					inode.elementlength = Convert.byte2Short(source, startIndex + index);
					index += 2;
					inode.longitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					inode.latitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					inode.altitude = Convert.byte2Double(source, startIndex + index);
					index += 8;
					inode.NSEW = Convert.byte2String(source, startIndex + index, 2);
					index += 2;
					incidentNodeList.add(inode);
				}
				// Returns the declared length. A caller advancing by it skips any bytes after the
				// last node.
				return elementLength;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 自定义比较函数：比较交通事件是否相等（长度、类型、描述和中心位置）
	 */

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TrafficIncident))
			return false;
		TrafficIncident ti = (TrafficIncident) obj;
		if (ti.elementLength != this.elementLength || ti.type != this.type || !Objects.equals(ti.disc, this.disc))
			return false;

		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, matching the boxed
		// Double hashes used in hashCode.
		return Double.compare(ti.posLon, posLon) == 0 && Double.compare(ti.posLat, posLat) == 0
				&& Double.compare(ti.posalt, posalt) == 0;
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal incidents share a hash code.
		return Objects.hash(elementLength, type, disc, posLon, posLat, posalt);
	}
	public ArrayList<TrafficIncident> trafficIncidentList = new ArrayList<TrafficIncident>();

}
