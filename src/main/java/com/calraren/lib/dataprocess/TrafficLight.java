/*
 * Decodes one signal-control record into a tree. A TrafficLightBase holds the intersection id,
 * status and timestamp, plus phases that each hold phase states with light state and timing
 * values. CALRARENDeSerialize reads the fixed header, then phasenum phases and, within each,
 * phaseStatesNum states. Before each entry it checks that the entry fits inside the declared
 * record length. It returns that length, or -1 when a check fails.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 灯控控制信息
 *
 */
public class TrafficLight implements IVICSerializable, Serializable {

	private static final long serialVersionUID = 240438793207509757L;

	public short elementLength = 0;
	/**
	 * Stays null until a decode passes the header check, and is replaced on each decode.
	 */
	public TrafficLightBase trafficLightBase = null;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			// The 17-byte header holds two 2-byte lengths, an 8-byte node id, a 2-byte status, a
			// 2-byte timestamp and a 1-byte phase count.
			if (elementLength >= 17 && startIndex + elementLength <= length) {
				int index = 0;
				elementLength = Convert.byte2Short(source, startIndex + index);
				index += 2;
				trafficLightBase = new TrafficLightBase();
				// The base block has its own length, which follows the record length.
				trafficLightBase.elementLength = Convert.byte2Short(source, startIndex + index);
				index += 2;
				trafficLightBase.intersectionregionnodeid = Convert.byte2Long(source, startIndex + index);
				index += 8;
				trafficLightBase.status = Convert.byte2String(source, startIndex + index, 2);
				index += 2;

				trafficLightBase.timestamp = Convert.byte2Short(source, startIndex + index);
				index += 2;

				trafficLightBase.phasenum = source[startIndex + index];
				index += 1;

				trafficLightBase.phaseList = new ArrayList<Phase>();

				// phasenum is a signed byte, so a count above 127 reads as negative and no phases
				// are decoded.
				for (int i = 0; i < trafficLightBase.phasenum; i++) {
					// A phase header is 6 bytes: 2 skipped, 2 of length, 1 id and 1 state count.
					if (index + 6 > elementLength) {
						return -1;
					}
					Phase phase = new Phase();
					// These two bytes are stepped over without being read.
					index += 2;
					phase.elementLength = Convert.byte2Short(source, startIndex + index);
					index += 2;

					phase.phaseID = source[startIndex + index];
					index += 1;
					phase.phaseStatesNum = source[startIndex + index];
					index += 1;

					phase.phaseStateList = new ArrayList<PhaseState>();

					for (int j = 0; j < phase.phaseStatesNum; j++) {
						// Each phase state is 28 bytes: 2+1+4+4+4+4+1+4+4.
						if (index + 28 > elementLength) {
							return -1;
						}
						PhaseState phaseState = new PhaseState();
						phaseState.elementLength = Convert.byte2Short(source, startIndex + index);
						index += 2;

						phaseState.lightstate = source[startIndex + index];
						index += 1;
						phaseState.starttime = Convert.byte2Float(source, startIndex + index);
						index += 4;
						phaseState.minendtime = Convert.byte2Float(source, startIndex + index);
						index += 4;

						phaseState.maxendtime = Convert.byte2Float(source, startIndex + index);
						index += 4;

						phaseState.likelyendtime = Convert.byte2Float(source, startIndex + index);
						index += 4;

						phaseState.timeConfidence = source[startIndex + index];
						index += 1;

						phaseState.nextTime = Convert.byte2Float(source, startIndex + index);
						index += 4;

						phaseState.nextDuration = Convert.byte2Float(source, startIndex + index);
						index += 4;
						phase.phaseStateList.add(phaseState);
					}

					trafficLightBase.phaseList.add(phase);
				}

				// A failed check partway through returns -1 and leaves trafficLightBase holding
				// the phases decoded so far.
				return elementLength;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

	/**
	 * These are non-static inner classes, so each instance keeps a reference to the TrafficLight
	 * that created it and is serialized with it.
	 */
	public class TrafficLightBase implements Serializable {


		/**
		 * 灯控基础信息
		 */

		private static final long serialVersionUID = 240438793207369757L;
		public short elementLength = 0;
		public long intersectionregionnodeid = 0;
		public String status = "";
		public short timestamp = 0;
		public byte phasenum = 0;
		public ArrayList<Phase> phaseList = null;

	}

	public class Phase implements Serializable {


		/**
		 * 相位信息
		 */

		private static final long serialVersionUID = -6004369640014794724L;

		public short elementLength = 0;
		public byte phaseID = 0;
		public byte phaseStatesNum = 0;
		public ArrayList<PhaseState> phaseStateList = null;

	}

	public class PhaseState implements Serializable {

		/**
		 * 相位状态信息
		 */

		private static final long serialVersionUID = 1133991678234052054L;
		public short elementLength;
		public byte lightstate;
		public float starttime;
		public float minendtime;
		public float maxendtime;
		public float likelyendtime;
		public byte timeConfidence;
		public float nextTime;
		public float nextDuration;

	}
}
