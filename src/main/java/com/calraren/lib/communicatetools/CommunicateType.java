package com.calraren.lib.communicatetools;

/**
 * 通讯类型枚举
 *
 */
public enum CommunicateType {
    /**
     * 用户数据报协议
     */
    UDP,
    /**
     * 传输控制协议
     */
    TCP
}
