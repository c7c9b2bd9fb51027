/*
 * wraps a LogicMap both in a framed byte message and in a Java-serialized local file.
 * CALRARENFrameIdentify checks the 4-byte start and end markers and the 2-byte type at offset 6.
 * CALRARENDeSerialize then skips the 10-byte header and passes the payload to LogicMap; the
 * payload ends 5 bytes before the frame end. combineFrame merges the nodes of an update frame into
 * a base frame by regionNodeId: it copies position and name fields onto matching nodes and appends
 * new ones. saveFile and loadFile write and restore the whole frame object graph.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.LMExt.LMLaneExtend;
import com.calraren.lib.dataprocess.LMExt.LMLinkExtend;
import com.calraren.lib.dataprocess.LMExt.LMNodeExtend;
import com.calraren.lib.dataprocess.LMVo.LMLinkMovement;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LogicMapFrame implements IVICSerializable,CALRARENFrame,CALRARENLocalFile,Serializable {

	private static final long serialVersionUID = 9095002381536654596L;

	/**
	 * the frame type code, compared with the 2-byte field at offset 6 of the header.
	 */
	public static final short TypeForFrame=0x08;
	
	public static final String DataFilePath="logicmap.data";
	
	public LogicMap object=new LogicMap();

    @Override
    public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
            boolean flag=false;
            int start=0;

            int startFlag=Convert.byte2Int(source, startIndex+start);

            // length is taken as the end of the frame in source, so the end marker is read from
            // the last 4 bytes before it, not from a point relative to startIndex.
            int endFlag=Convert.byte2Int(source, length-4);

            if(startFlag==FrameParameter.FRAME_START_FLAG&&endFlag==FrameParameter.FRAME_END_FLAG)
            {
                    start+=4+2;
                    short type=Convert.byte2Short(source,startIndex+start);
                    if(type==TypeForFrame)
                            flag=true;
            }
            return flag;
    }

	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
          // the payload begins after the 4-byte start marker and three 2-byte header fields; the
          // type is the second of these fields.
          int start=startIndex+4+2+2+2;
          // trueLength leaves out the 4-byte end marker and one more byte before it. e.g. a
          // 100-byte frame at 0 gives a payload from 10 up to 95.
          int trueLength=length-4-1;
          if(start<trueLength) {
                  int offset=object.CALRARENDeSerialize(source, start, trueLength);
                  // LogicMap returns a count relative to start, so adding start turns the result
                  // into an absolute position in source.
                  if(offset<0)
                          return offset;
                  else
                          return start+offset;
          }else
                  return -1;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return -1;
	}

	/**
	 * returns update when there is no usable base. otherwise the base is changed in place and
	 * returned. any exception falls back to the base, and a null update leaves the base unchanged.
	 */
	public static LogicMapFrame combineFrame(LogicMapFrame basement,LogicMapFrame update) {
		LogicMapFrame result=basement;
		getGlobalIDfromLocalID(update);
		try{
			if(basement == null) {
				result=update;
			}
			else if(basement.object == null) {
				result=update;
			}
			else if(update != null){
				LogicMap lm=update.object;
				if(lm.nodeList.size()>0){
					for(int i=0;i<lm.nodeList.size();i++)
						addOrUpdateNode(basement.object.nodeList,update.object.nodeList.get(i));
					// merging may append nodes, so the base's cached node positions are dropped.
					basement.object.clearAllIndex();
				}else{
					result.object.nodeList=basement.object.nodeList;
				}
			}
		}catch(Exception ex){
			result=basement;
		}
		
		return result;
	}
	
	public static int getGlobalIDfromLocalID(LogicMapFrame frame){
		
		return 0;
	}

	/**
	 * matches nodes by regionNodeId with a linear scan. on a match, the existing object is kept
	 * and latitude, longitude, name, height, NS and EW are copied onto it. a new id appends the
	 * given object itself. returns false only when an exception occurs, such as a null node.
	 */
	public static boolean addOrUpdateNode(ArrayList<LMNodeExtend> nodeList,LMNodeExtend lmNodeExtend){
        boolean isExisted=false;
		try{
			for(int i=0;i<nodeList.size();i++){
				LMNodeExtend tempnode = nodeList.get(i);
				if(lmNodeExtend.node.regionNodeId==tempnode.node.regionNodeId){
					tempnode.node.latitude = lmNodeExtend.node.latitude;
					tempnode.node.longitude = lmNodeExtend.node.longitude;
					tempnode.node.nodeName = lmNodeExtend.node.nodeName;
					tempnode.node.height = lmNodeExtend.node.height;
					tempnode.node.NS = lmNodeExtend.node.NS;
					tempnode.node.EW = lmNodeExtend.node.EW;
					isExisted=true;
					break;
				}
			}
			if(!isExisted)
				nodeList.add(lmNodeExtend);
			return true;
		}catch(Exception ex){
			return false;
		}
	}

	public static boolean addOrUpdateLink(LMLinkExtend link){
		
        boolean isExisted=false;

		return isExisted;
	}

	public static boolean addOrUpdateLane(LMLaneExtend lane){
        boolean isExisted=false;

		return isExisted;
	}

	public static boolean addOrUpdateTrafficLight(TrafficLight trafficLight){
		return false;
	}

	public static boolean addOrUpdateMovement(LMLinkMovement movement){
		return false;
	}
	
	@Override
    public boolean saveFile(OutputStream os) {
            try {
                    // writes the whole frame, including the LogicMap caches, then closes the given
                    // stream.
                    ObjectOutputStream out=new ObjectOutputStream(os);
                    out.writeObject(this);
                    out.flush();
                    out.close();
                    return true;
            } catch (Exception e) {
                    return false;
            }
    }

    @Override
    public Object loadFile(InputStream is){
            // any read failure, or a stored object of another class, gives null.
            LogicMapFrame frame=null;
            try {
                    ObjectInputStream in=new ObjectInputStream(is);
                    frame=(LogicMapFrame)in.readObject();
                    in.close();
            } catch (Exception e) {
                    frame=null;
            }
            return frame;
    }

}
