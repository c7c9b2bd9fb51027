/*
 * Decodes one RSI result element: a 2-byte element length, a 2-byte rsitype, a 1-byte description
 * length and then the description. Only the first description byte is kept. The declared element
 * length, which must be at least 5, is returned so a frame can step over the whole element
 * whatever the description holds.
 */
package com.calraren.lib.dataprocess;

import com.calraren.lib.dataprocess.tools.Convert;

import java.io.Serializable;

public class RSIResult implements IVICSerializable, Serializable {
	private static final long serialVersionUID = 2648991748525602489L;
	
	public short elementLength = 0;

	public short rsitype = 0;

	public byte rsidescriptionlength = 0;

	public byte rsidescription = 0;
	
	@Override
	public int CALRARENDeSerialize(byte[] source, int startIndex, int length) {
		if(startIndex + 2 <=length){
			this.elementLength = Convert.byte2Short(source, startIndex);

			if(elementLength >= 5 && startIndex+elementLength <= length){
				int index = 0;
				this.elementLength = Convert.byte2Short(source, startIndex+index);
				index +=2;
				this.rsitype = Convert.byte2Short(source, startIndex+index);
				index +=2;
				this.rsidescriptionlength = source[startIndex+index];
				index +=1;
				// The first description byte is read only when the declared length leaves room for
				// it. A 5-byte element has none and leaves rsidescription at 0.
				if(index < elementLength){
					this.rsidescription = source[startIndex+index];
				}
				index+=rsidescriptionlength;
				
				return this.elementLength;
				
			}
			return -1;
						
		}
		return -1;
	}

	@Override
	public int IVICSerialize(byte[] dest, int startIndex, int length) {
		return 0;
	}

}
