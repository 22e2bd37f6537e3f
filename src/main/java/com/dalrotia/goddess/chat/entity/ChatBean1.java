/*
 * Holds one chat message's state: room id, text, image address, a timing count and flag fields.
 */
package com.dalrotia.goddess.chat.entity;

public class ChatBean1 {

    /**
     * RoomId
     */
    public String roomid;
    public int    FlagState;
    public long   Ptime;
    /**
     * 用于计时长度
     */
    public int    timeCount;
    /**
     * 图片地址
     */
    public String File;
    /**
     * 消息内容
     */
    public String text;
    public int    other;
}
