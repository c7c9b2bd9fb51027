/*
 * Decodes one link record and four size-prefixed lists that follow it in a fixed order: lane
 * extensions, speed limits, link points and link movements. Each list starts with a 4-byte count
 * read through Convert.byte2Int. Each entry body is passed to its own decoder with a start and
 * exclusive end relative to the slice. Lane extensions recurse into LMLaneExtend, which parses its
 * nested layout from a fresh copy. It returns 0 on success and -1 on the first bad bound or failed
 * child, and entries already added stay in their lists.
 */
package com.calraren.lib.dataprocess.LMExt;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.LMVo.LMLink;
import com.calraren.lib.dataprocess.LMVo.LMLinkMovement;
import com.calraren.lib.dataprocess.LMVo.LMLinkPoint;
import com.calraren.lib.dataprocess.LMVo.LMSpeedLimit;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LMLinkExtend implements IVICSerializable,Serializable{
	
	private static final long serialVersionUID = 1L;
	public LMLinkExtend(){
		this.link = new LMLink();
		this.laneExtendList = new ArrayList<LMLaneExtend>();
		this.speedLimitlList = new ArrayList<LMSpeedLimit>();
		this.linkPointList = new ArrayList<LMLinkPoint>();
		this.linkMovementList = new ArrayList<LMLinkMovement>();
	}

	public LMLink link; 
	public List<LMLaneExtend> laneExtendList;
	public List<LMSpeedLimit> speedLimitlList;
	public List<LMLinkPoint> linkPointList;
	public List<LMLinkMovement> linkMovementList;

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		// length marks the exclusive end in source, so the decoded slice is source[startIndex,
		// length).
		if (startIndex < 0 || startIndex > length || length > source.length) {
			return -1;
		}
		source = Arrays.copyOfRange(source, startIndex, length);
		
		// Layout: 2-byte link end offset, link, then 4-byte counts each followed by entries prefixed with their 2-byte size
		short linkEndIndex = Convert.byte2Short(Arrays.copyOfRange(source, 0, 2),0);
		// The link body and the 4-byte lane count after it must both fit before anything is
		// decoded. A linkEndIndex below 2 fails the first check.
		if (!isRange(source, 2, linkEndIndex) || !isRange(source, linkEndIndex, linkEndIndex+4)) {
			return -1;
		}
		if (this.link.CALRARENDeSerialize(source, 2, linkEndIndex) < 0) {
			return -1;
		}
		short laneExtendStartIndex = (short) (linkEndIndex+4);
		
		short nowlaneExtend;
		// laneCount here is the number of LMLaneExtend entries. It is unrelated to
		// LMLink.laneCount, which was decoded just above.
		int laneCount = Convert.byte2Int(Arrays.copyOfRange(source, linkEndIndex,laneExtendStartIndex),0);
		for(int i = 0; i < laneCount;i++){
			if (!isRange(source, laneExtendStartIndex, laneExtendStartIndex+2)) {
				return -1;
			}
			nowlaneExtend = Convert.byte2Short(Arrays.copyOfRange(source, laneExtendStartIndex, laneExtendStartIndex+2),0);
			// Entry sizes include their 2-byte prefix and must be at least 2, so each pass
			// advances. A lane entry of size 40 at offset 20 gives LMLaneExtend the range 22..60,
			// and the next entry starts at 60.
			if (!isRange(source, laneExtendStartIndex+2, laneExtendStartIndex+nowlaneExtend)) {
				return -1;
			}
			LMLaneExtend laneExtend = new LMLaneExtend();
			// The nested decoder makes its own copy of that range, so it reads its lane end offset
			// at position 0 of the copy.
			if (laneExtend.CALRARENDeSerialize(source, laneExtendStartIndex+2, laneExtendStartIndex+nowlaneExtend) < 0) {
				return -1;
			}
			laneExtendStartIndex += nowlaneExtend; 
			this.laneExtendList.add(laneExtend);
		}
		// Each list ends where the next 4-byte count begins. An entry size that is off by any
		// amount therefore misplaces every later count.
		if (!isRange(source, laneExtendStartIndex, laneExtendStartIndex+4)) {
			return -1;
		}
		short speedStartIndex =(short) (laneExtendStartIndex+4);
		short nowspeed;
		int speedLimitCount = Convert.byte2Int(Arrays.copyOfRange(source, laneExtendStartIndex, speedStartIndex),0);
		for(int i =0; i < speedLimitCount;i++){
			if (!isRange(source, speedStartIndex, speedStartIndex+2)) {
				return -1;
			}
			nowspeed = Convert.byte2Short(Arrays.copyOfRange(source, speedStartIndex, speedStartIndex+2),0);
			if (!isRange(source, speedStartIndex+2, speedStartIndex+nowspeed)) {
				return -1;
			}
			LMSpeedLimit speedLimit = new LMSpeedLimit();
			// LMSpeedLimit needs at least 5 body bytes, so a usable speed entry size is 7 or more.
			if (speedLimit.CALRARENDeSerialize(source, speedStartIndex+2, speedStartIndex+nowspeed) < 0) {
				return -1;
			}
			speedStartIndex += nowspeed;
			this.speedLimitlList.add(speedLimit);  
		}
		if (!isRange(source, speedStartIndex, speedStartIndex+4)) {
			return -1;
		}
		short linkPointStartIndex =(short) (speedStartIndex+4);
		short nowpoint;
		int pointCount =Convert.byte2Int(Arrays.copyOfRange(source, speedStartIndex, linkPointStartIndex),0);
			
		for(int i =0;i < pointCount;i++){
			if (!isRange(source, linkPointStartIndex, linkPointStartIndex+2)) {
				return -1;
			}
			nowpoint = Convert.byte2Short(Arrays.copyOfRange(source, linkPointStartIndex, linkPointStartIndex+2),0);
			if (!isRange(source, linkPointStartIndex+2, linkPointStartIndex+nowpoint)) {
				return -1;
			}
			LMLinkPoint linkPoint = new LMLinkPoint();
			// A link point body needs 26 bytes, which makes 28 the smallest usable point entry
			// size.
			if (linkPoint.CALRARENDeSerialize(source, linkPointStartIndex+2, linkPointStartIndex+nowpoint) < 0) {
				return -1;
			}
			linkPointStartIndex += nowpoint;
			this.linkPointList.add(linkPoint); 
		}
		if (!isRange(source, linkPointStartIndex, linkPointStartIndex+4)) {
			return -1;
		}
		short linkMovementStartIndex = (short) (linkPointStartIndex+4);
		int movementCount = Convert.byte2Int(Arrays.copyOfRange(source, linkPointStartIndex, linkMovementStartIndex),0);
		short nowMovement;
		for(int i = 0 ; i < movementCount;i++){
			if (!isRange(source, linkMovementStartIndex, linkMovementStartIndex+2)) {
				return -1;
			}
			nowMovement = Convert.byte2Short(Arrays.copyOfRange(source, linkMovementStartIndex, linkMovementStartIndex+2),0);
			if (!isRange(source, linkMovementStartIndex+2, linkMovementStartIndex+nowMovement)) {
				return -1;
			}
			LMLinkMovement linkMovement = new LMLinkMovement();
			// A movement body needs 9 bytes, so an entry size must be at least 11.
			if (linkMovement.CALRARENDeSerialize(source, linkMovementStartIndex+2, linkMovementStartIndex+nowMovement) < 0) {
				return -1;
			}
			linkMovementStartIndex += nowMovement;
			this.linkMovementList.add(linkMovement);
		}
		return 0;
	}

	/**
	 * Same bound rule as in LMLaneExtend: offsets stay inside the slice and within
	 * Short.MAX_VALUE, so the short offset variables do not wrap.
	 */
	private static boolean isRange(byte[] source, int from, int to) {
		return from >= 0 && from <= to && to <= source.length && to <= Short.MAX_VALUE;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
