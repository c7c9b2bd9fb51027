/*
 * Decodes a node header and its list of size-prefixed link extensions, the outermost level above
 * LMLinkExtend and LMLaneExtend. It has no explicit bound checks. Instead it catches any exception
 * thrown while slicing or decoding and reports it as -1. On success it returns length -
 * startIndex, the size of the slice it consumed, whereas the inner decoders return 0.
 */
package com.calraren.lib.dataprocess.LMExt;

import com.calraren.lib.dataprocess.IVICSerializable;
import com.calraren.lib.dataprocess.LMVo.LMNode;
import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LMNodeExtend implements IVICSerializable,Serializable{

	private static final long serialVersionUID = 1L;
	public LMNodeExtend(){
		this.node = new LMNode();
		this.linkExtendList = new ArrayList<LMLinkExtend>();
	}
	public LMNode node;
	public List<LMLinkExtend> linkExtendList;
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		try{
			source = Arrays.copyOfRange(source, startIndex, length);
			// Layout: 2-byte node end offset, node, 4-byte link count, then links prefixed with their 2-byte size
			short nodeEndIndex =Convert.byte2Short(Arrays.copyOfRange(source, 0, 2),0);
			if (this.node.CALRARENDeSerialize(source, 2, nodeEndIndex) < 0) {
				return -1;
			}
			short linkExtendStartIndex = (short) (nodeEndIndex+4);		
			short nowlinkExtend;
			
			int linkCount = Convert.byte2Int(Arrays.copyOfRange(source, nodeEndIndex, linkExtendStartIndex),0);
		
			// Each link entry's 2-byte size includes the prefix, so the body given to LMLinkExtend
			// runs from linkExtendStartIndex+2 to linkExtendStartIndex+size.
			for(int i= 0; i < linkCount; i++){
				nowlinkExtend = Convert.byte2Short(Arrays.copyOfRange(source, linkExtendStartIndex, linkExtendStartIndex+2),0);
				LMLinkExtend lmlinkExtend = new LMLinkExtend();
				if (lmlinkExtend.CALRARENDeSerialize(source, linkExtendStartIndex+2, linkExtendStartIndex+nowlinkExtend) < 0) {
					return -1;
				}
				linkExtendStartIndex += nowlinkExtend;
				this.linkExtendList.add(lmlinkExtend);
			}
		}catch (Exception e) {
			return -1;
		}
		return (length-startIndex);
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
