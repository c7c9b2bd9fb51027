package com.calraren.lib.dataprocess;

import java.io.Serializable;

/*
	// 记录经纬度坐标，地图方向，车载坐标位置
	double longitude;
	double latitude;
	double altitude;
	char NSEW[2]; // 南北， 东西
	double carX;
	double carY;
	double carZ;
*/
public class LMNode implements IVICSerializable, Serializable {

	private static final long serialVersionUID = 7700303959118873568L;
	
	/**
	 * Mirrors the block comment above. NSEW keeps the two-character hemisphere pair as a String.
	 */
	public double longitude = 0;
    public double latitude = 0;
    public double altitude = 0;
    public String NSEW = "";
    public double carX = 0;
    public double carY = 0;
    public double carZ = 0;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		// Reads nothing and returns 0, so every field keeps its default.
		return 0;
	}


	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
