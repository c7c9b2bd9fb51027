/*
 * Decodes one lane record and the size-prefixed lists after it into an LMLane plus lists of lane
 * points and lane movements. It works on its own copy of the requested slice, so every offset it
 * reads is relative to the start of that slice. Each entry body is handed to its LMVo decoder with
 * an exclusive end offset. It returns 0 on success and -1 on the first bad bound or failed child,
 * and entries added before a failure stay in the lists.
 */
package com.calraren.lib.dataprocess.LMExt;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.LMVo.LMLane;
import com.calraren.lib.dataprocess.LMVo.LMLaneMovement;
import com.calraren.lib.dataprocess.LMVo.LMLanePoint;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  LMLaneExtend implements IVICSerializable,Serializable{
	
	private static final long serialVersionUID = 1L;
	public LMLaneExtend(){
		this.lane=new LMLane();
		this.lanePointList=new ArrayList<LMLanePoint>();
		this.laneMovementList=new ArrayList<LMLaneMovement>();
	}
	public LMLane lane;
	public List<LMLanePoint> lanePointList;
	public List<LMLaneMovement> laneMovementList;
	
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		// The third argument is an exclusive end position in source, not a byte count, as in every
		// decoder shown.
		if (startIndex < 0 || startIndex > length || startIndex > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		
		// Layout: 2-byte lane end offset, lane, then 4-byte counts each followed by entries prefixed with their 2-byte size
		short laneEndIndex = Convert.byte2Short(Arrays.copyOfRange(source, 0, 2),0);
		// laneEndIndex is an offset inside the slice. With an 8-byte lane body it is 10: the body
		// spans 2..10, the point count sits at 10..14, and the first point starts at 14.
		if (!isRange(source, 2, laneEndIndex) || !isRange(source, laneEndIndex, laneEndIndex+4)) {
			return -1;
		}
		if (this.lane.CALRARENDeSerialize(source, 2, laneEndIndex) < 0) {
			return -1;
		}
		short lanePointStartIndex = (short)(laneEndIndex+4);
		
		short nowpoint;
		
		int pointCount = Convert.byte2Int(Arrays.copyOfRange(source, laneEndIndex, lanePointStartIndex),0);
		
		// A zero or negative count skips the loop and leaves the list empty.
		for(int i = 0 ; i < pointCount;i++){
			if (!isRange(source, lanePointStartIndex, lanePointStartIndex+2)) {
				return -1;
			}
			nowpoint = Convert.byte2Short(Arrays.copyOfRange(source, lanePointStartIndex, lanePointStartIndex+2),0);
			// The size prefix counts its own 2 bytes, and this check rejects sizes below 2, so the
			// offset always moves forward. Example: a size of 28 at offset 14 gives a 26-byte
			// point body at 16..42, and the next entry starts at 42.
			if (!isRange(source, lanePointStartIndex+2, lanePointStartIndex+nowpoint)) {
				return -1;
			}
			LMLanePoint lanePoint = new LMLanePoint();
			if (lanePoint.CALRARENDeSerialize(source,lanePointStartIndex+2, lanePointStartIndex+nowpoint) < 0) {
				return -1;
			}
			lanePointStartIndex += nowpoint;
			this.lanePointList.add(lanePoint);
		}
		if (!isRange(source, lanePointStartIndex, lanePointStartIndex+4)) {
			return -1;
		}
		short laneMovementStartIndex =(short) (lanePointStartIndex+4);
		short nowMovement;
		int movementCount = Convert.byte2Int(Arrays.copyOfRange(source, lanePointStartIndex, laneMovementStartIndex),0);
		
		for(int i = 0;i < movementCount;i++){
			if (!isRange(source, laneMovementStartIndex, laneMovementStartIndex+2)) {
				return -1;
			}
			nowMovement = Convert.byte2Short(Arrays.copyOfRange(source, laneMovementStartIndex, laneMovementStartIndex+2),0);
			if (!isRange(source, laneMovementStartIndex+2, laneMovementStartIndex+nowMovement)) {
				return -1;
			}
			LMLaneMovement laneMovement = new LMLaneMovement();
			if (laneMovement.CALRARENDeSerialize(source, laneMovementStartIndex+2, laneMovementStartIndex+nowMovement) < 0) {
				return -1;
			}
			laneMovementStartIndex += nowMovement;
			this.laneMovementList.add(laneMovement);
		}
		return 0;		
	}

	/**
	 * Offsets must stay inside the slice and no higher than Short.MAX_VALUE, so the later short
	 * casts and short additions cannot wrap.
	 */
	private static boolean isRange(byte[] source, int from, int to) {
		return from >= 0 && from <= to && to <= source.length && to <= Short.MAX_VALUE;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
