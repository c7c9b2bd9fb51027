/*
 * Declares a test of whether a buffer holds this frame type.
 */
package com.calraren.lib.dataprocess;

public interface CALRARENFrame {
	//识别是否是本类的协议，输入带过滤结构体的BUFFER，起始位置，长度，返回是否是本类协议的判别结果
	public boolean CALRARENFrameIdentify(byte[] source,int startIndex,int length);
}
