/*
 * Start marker, end marker and version shared by the frame classes' identification and encoding
 * code.
 */
package com.calraren.lib.dataprocess;

public final class FrameParameter {
	public static final int FRAME_START_FLAG = 0xFAFBFCFD;//帧起始标识
	public static final short FRAME_CURRENT_VERSION = 0x0001;//产品目前的版本号，用以帧的向上兼容
	public static final int FRAME_END_FLAG = 0xEAEBECED;//帧的结束头 （检验帧是否完整）
}
