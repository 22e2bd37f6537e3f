package com.dalrotia.goddess.library.entity;

import java.io.Serializable;

/**
 * Structured content of a chat message, held in ChatLog.ContentObj.
 */
public class ChatLogContent implements Serializable {
	private static final long serialVersionUID = 1L;
	
	    public Integer GiftId; // GiftAll礼物:礼物ID
	    public Integer Num;// 动画效果 0:左边彩条,礼物所占格式范围为11
                       // 1:老婆，2:约我，3：射死他,......
	    public String Icon;// GiftAll礼物:礼物图片
	    public Integer Money;// GiftAll礼物:礼物价格
	    public String Name;// GiftAll礼物:礼物名称
	    public Integer CategoryId;// GiftAll礼物:礼物状态 0:普通消息 1:图片消息
                              // 2:语音消息 222:礼物消息 777：CPS娃娃；
	    public String PhotoTitle;// GiftAll礼物:图片标题
	    public String PhotoUrl;// GiftAll礼物:图片地址
	    public String Unit;// GiftAll礼物:礼物单位
	    public Integer ToId;// GiftAll礼物:被送人ID
	    public String ToNick;// GiftAll礼物:被送人昵称
	    public Integer Room; 
	    public Integer price;
	    
	    
}
