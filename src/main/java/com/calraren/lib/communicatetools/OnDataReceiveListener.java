package com.calraren.lib.communicatetools;

import java.net.DatagramPacket;

/**
 * 数据接收监听器
 *
 */
public interface OnDataReceiveListener {
	/**
	 * 当获取到UDP数据报文时触发
	 * @param sender
	 * @param data UDP数据封装对象，包括数据、长度、IP地址、端口号等信息
	 */
	public void onDataReceive(Object sender, DatagramPacket data);
	/**
	 * 当获取到TCP返回的字节数据时触发
	 * @param sender
	 * @param data TCP接受的数据
	 * @param len TCP接受数据的长度
	 */
	public void onDataReceive(Object sender, byte[] data, int len);
}
