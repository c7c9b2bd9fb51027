/*
 * holds a decoded list of map nodes and a set of lookup caches keyed by ids. CALRARENDeSerialize
 * empties the list and the caches, then reads a node count and a run of length-prefixed node
 * records, handing each record to LMNodeExtend. the find methods answer from their cache when a
 * key was seen before. on a miss, findNode scans nodeList for a matching regionNodeId, while every
 * other lookup stores -1. after any change to nodeList, clearAllIndex must be called, because
 * cached positions are not refreshed otherwise.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.LMExt.LMNodeExtend;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LogicMap implements IVICSerializable,Serializable {

	private static final long serialVersionUID = 7700303599118873568L;

	public ArrayList<LMNodeExtend> nodeList=new ArrayList<LMNodeExtend>();

    public int nodesnum=0;
    
    @Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
    	
    	// both are reset so node positions cached from an earlier decode can't be returned for the
    	// new list.
    	nodeList.clear();
    	clearAllIndex();

    	int index=0;

        // the first two bytes are skipped. the node count sits at offset 2, and records start at
        // offset 6.
        index+=2;

        // nodesnum is kept as read and is never compared with the number of records actually
        // decoded.
        this.nodesnum=Convert.byte2Int(source, startIndex+index);
        index+=4;
        
        // each node element starts with its own 2-byte length
        while(startIndex+index<length){
        	int nodeLength=-1;
            // length is an absolute end position in source, not a byte count, so a record's 2-byte
            // prefix must end at or before it.
            if(startIndex+index+2>length)
                    break;
            nodeLength=Convert.byte2Short(source, startIndex+index);
            // a zero or negative length would never advance index, so decoding stops there.
            if(nodeLength<=0)
                    break;
            LMNodeExtend nodeExtend=new LMNodeExtend();
            // the body runs from just after the prefix to startIndex+index+nodeLength, so
            // nodeLength counts its own prefix. e.g. a record at offset 6 with nodeLength 40 is
            // parsed from 8 up to 46. a record that fails to parse is dropped but still skipped
            // over.
            if(nodeExtend.CALRARENDeSerialize(source, startIndex+index+2, startIndex+index+nodeLength)>0)
            	nodeList.add(nodeExtend);
            
            index+=nodeLength;
        }
        // returns the bytes consumed, counted from startIndex. the value is never negative.
        return index;

	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		makeId2Local();
		return -1;
	}

	protected HashMap<Long, Integer> nodeMap=new HashMap<Long, Integer>();
	protected HashMap<Long, Integer> choosePhaseMap=new HashMap<Long, Integer>();
	protected HashMap<String, Integer> laneMap=new HashMap<String, Integer>();
	protected HashMap<String, Integer> linkMap=new HashMap<String, Integer>();
	protected HashMap<String, Integer> movementMap=new HashMap<String, Integer>();
	protected HashMap<Long, Integer> trafficLightMap=new HashMap<Long, Integer>();
	protected HashMap<String, Integer> signMap=new HashMap<String, Integer>();
	
	/**
	 * clears the node, phase, lane, link, movement and traffic-light caches, and swallows any
	 * exception.
	 */
	public void clearAllIndex(){
		try{
			nodeMap.clear();
			choosePhaseMap.clear();
			laneMap.clear();
			linkMap.clear();
			movementMap.clear();
			trafficLightMap.clear();
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * lookup from the cache only. an unseen id is stored with -1 and -1 is returned, so no real
	 * index is ever filled in here.
	 */
	public int findChoosePhase(long centerNodeId){
		int index=-1;

		if(choosePhaseMap.containsKey(centerNodeId)){
			index= choosePhaseMap.get(centerNodeId);
		}else{
			choosePhaseMap.put(centerNodeId, index);
		}

		return index;
	}
	
	public int findLane(byte index,long fromNodeId,long toNodeId){
		int result=-1;
		// the byte index is formatted as a signed decimal. e.g. index 1 with nodes 10 and 20 gives
		// the key 1-10-20.
		String key=String.format("%d-%d-%d", index,fromNodeId,toNodeId);
		if(laneMap.containsKey(key))
			result=laneMap.get(key);
		else
			laneMap.put(key, result);
		
	    return result;
	}
	
	public int findLink(long fromNodeId,long toNodeId){
		int index=-1;
	
		String key=String.format("%d-%d",fromNodeId,toNodeId);
	
		// this lookup reads and writes signMap, with keys of the form from-to.
		if(signMap.containsKey(key)){
			index=signMap.get(key);
		}else{
			signMap.put(key, index);
		}
	
		return index;
	}

	public int findMovement(long fromNodeId,long centerNodeId,long toNodeId){
		int index=-1;
		
		String key=String.format("%d-%d-%d", fromNodeId,centerNodeId,toNodeId);

		if(movementMap.containsKey(key))
			index= movementMap.get(key);
		else
			movementMap.put(key, index);
		
		return index;
	}
	
	public int findNode(long id){
		
		int index=-1;

		// a miss scans nodeList in order and caches the first position whose regionNodeId matches,
		// or -1 if none does. an id cached as -1 stays -1 until clearAllIndex, even if the node is
		// added later.
		if(!nodeMap.containsKey(id)){
		
			for(int i=0;i<nodeList.size();i++) {
				if(nodeList.get(i).node.regionNodeId==id){
					index=i;
					break;
				}
			}
			nodeMap.put(id, index);
		}else{

			index=nodeMap.get(id);
		}
		
	
		return index;
	}

	public int findTrafficLight(long centerNodeId){
		
		int index=-1;

		if(trafficLightMap.containsKey(centerNodeId)){
			index= trafficLightMap.get(centerNodeId);
		}else{
			trafficLightMap.put(centerNodeId, index);
		}

		return index;
	}
	
	
	public int signLink(long fromNodeId,long toNodeId){
		
		int index=-1;

		// uses the same from-to key form as findLink, but keeps it in linkMap.
		String key=String.format("%d-%d",fromNodeId,toNodeId);

		if(linkMap.containsKey(key)){
			index=linkMap.get(key);
		}else{
			linkMap.put(key, index);
		}

		return index;
	}

	protected void makeId2Local(){
		
		return ;
	}
	
	protected void makeId2Global(){
		
		return ;
	}
	
}
