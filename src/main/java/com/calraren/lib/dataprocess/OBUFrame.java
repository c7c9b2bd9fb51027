/*
 * decodes a framed message into a list of OBU records and saves the frame as a Java-serialized
 * file. identification checks the start and end markers and type 0x03 at offset 6. decoding skips
 * the 10-byte header and reads OBU elements back to back, up to 5 bytes before the frame end,
 * stopping at the first one that fails.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class OBUFrame implements IVICSerializable,Serializable,CALRARENFrame,CALRARENLocalFile {

	private static final long serialVersionUID = 5670991748562500513L;


    public static final short TypeForFrame=0x03;

    public static final String DataFilePath="obu.data";

    /**
     * each decode appends here without clearing, so a reused frame keeps its earlier entries.
     */
    public ArrayList<OBU> objectList=new ArrayList<OBU>();

    @Override
    public boolean saveFile(OutputStream os) {
            try {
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
            OBUFrame frame=null;
            try {
                    ObjectInputStream in=new ObjectInputStream(is);
                    // any read failure, or a stored object of another class, gives null.
                    frame=(OBUFrame)in.readObject();
                    in.close();
            } catch (Exception e) {
                    frame=null;
            }
            return frame;
    }

    @Override
    public boolean CALRARENFrameIdentify(byte[] source, int startIndex, int length) {
            boolean flag=false;
            int start=0;

            int startFlag=Convert.byte2Int(source, startIndex+start);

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
            // skips the start marker and the three 2-byte header fields.
            int start=startIndex+4+2+2+2;
            int trueLength=length-4-1;
            if(start<trueLength) {
                    while(true) {
                            OBU obu=new OBU();
                            // each OBU that decodes returns its declared length, which is at least
                            // 1, so start always advances.
                            int offset=obu.CALRARENDeSerialize(source, start, trueLength);
                            if(offset<0)
                                    break;
                            else {
                                    objectList.add(obu);
                                    start+=offset;
                            }
                    }
                    // the absolute position after the last decoded element. -1 means the header
                    // left no room for a payload.
                    return start;
            }else
                    return -1;
            
    }

    @Override
    public int IVICSerialize(byte[] dest, int startIndex, int length) {
            return 0;
    }
}
