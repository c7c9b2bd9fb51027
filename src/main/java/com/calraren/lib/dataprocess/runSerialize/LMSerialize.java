/*
 * Reads a whole file into memory and splits it into length-prefixed records, decoding each into an
 * LMNodeExtend and returning them in file order. A 6-byte header carries the record count. Each
 * record's 2-byte big-endian length counts its own prefix, so the next record begins exactly that
 * many bytes later. Parsing stops early at the first record that does not fit. On an IOException
 * it prints the trace and returns whatever was collected.
 */
package com.calraren.lib.dataprocess.runSerialize;

import com.calraren.lib.dataprocess.LMExt.LMNodeExtend;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LMSerialize
{
	
	public static  List<LMNodeExtend> LMSerializeEx(String path)throws IOException
	{
		FileInputStream input = null;
	    
	    byte[] lmByte = null;
	    
	    ByteArrayOutputStream output = null;
	    
	    List<LMNodeExtend> datalist = new ArrayList<LMNodeExtend>();
		try
		{
			input = new FileInputStream(path);
			
			output = new ByteArrayOutputStream();
	        
	        byte[] buf = new byte[1024];  
	        
	        int numBytesRead = 0;  
	        
	        // Copies the stream in 1024-byte chunks until read returns -1, so the whole file ends
	        // up in one array.
	        while ((numBytesRead = input.read(buf)) != -1)
	        {  
	            output.write(buf, 0, numBytesRead);  
	        }
	        
	        lmByte = output.toByteArray();
	        
	        // bytes 2..5 hold the node count; each node starts with its own 2-byte length
	        int startIndex = 6;
	        // A file shorter than the header yields an empty list.
	        if(lmByte!=null&&lmByte.length>=6)
	        {
	        	int nodeCount = Convert.byte2Int(Arrays.copyOfRange(lmByte, 2, 6), 0);
	            for (int i = 0; i < nodeCount&&lmByte!=null&& startIndex>=0 && lmByte.length>=0; i++)
	            {
	            	if (startIndex + 2 > lmByte.length)
	            	{
	            		break;
	            	}
	            	short nowNodeExtend = Convert.byte2Short(Arrays.copyOfRange(lmByte, startIndex, startIndex + 2), 0);
	            	// A length under 2 cannot cover its own prefix, and a record running past the
	            	// end of the data stops parsing.
	            	if (nowNodeExtend < 2 || startIndex + nowNodeExtend > lmByte.length)
	            	{
	            		break;
	            	}
	        		LMNodeExtend nodeExtend = new LMNodeExtend();	
	        		// The payload bounds skip the prefix: a length of 10 at offset 6 passes 8 and
	        		// 16, and the next record starts at 16.
	        		nodeExtend.CALRARENDeSerialize(lmByte, startIndex + 2, startIndex + nowNodeExtend);
	        		startIndex = startIndex + nowNodeExtend;
	            	datalist.add(nodeExtend);
	            }
	        }
	        System.out.println(datalist.size());
	      
	        // The finally block still closes both streams after this return. An IOException from
	        // close propagates to the caller.
	        return datalist;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
		}
		return datalist;
	}
	
	
}
