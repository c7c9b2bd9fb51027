/*
 * Decodes one 24-byte signal advisory: turn angle, light state, time left and a recommended speed
 * range. It returns the declared length so callers step past any extra bytes. IVICSerialize writes
 * nothing.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class TrafficLightResult implements IVICSerializable, Serializable {

	private static final long serialVersionUID = 4312991748525602543L;

	public short elementLength = 0;
	public float turnangle = 0;
	public byte lightstate = 0;
	public byte timeleft = 0;
	public double recspeedceil = 0;
	public double recspeedfloor = 0;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if (startIndex + 2 <= length) {
			elementLength = Convert.byte2Short(source, startIndex);
			// 24 = 2 length + 4 turnangle + 1 lightstate + 1 timeleft + 8 + 8 speeds.
			if (elementLength >= 24 && startIndex + elementLength <= length) {
				int index = 0;

				elementLength = Convert.byte2Short(source, startIndex + index);
				index += 2;
				turnangle = Convert.byte2Float(source, startIndex + index);
				index += 4;
				lightstate = source[startIndex + index];
				index += 1;
				timeleft = source[startIndex + index];
				index += 1;
				recspeedceil = Convert.byte2Double(source, startIndex + index);
				index += 8;
				recspeedfloor = Convert.byte2Double(source, startIndex + index);
				index += 8;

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
}
