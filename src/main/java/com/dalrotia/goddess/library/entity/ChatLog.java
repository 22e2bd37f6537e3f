/*
 * Live-room chat entry converted with Gson. Besides the server fields, it holds client-only fields
 * Send, News, height and IsGoddess, which have defaults and also appear in toJson output. One
 * parser reads a bare JSON array, the other a count/result wrapper.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播间聊天信息 礼物以等属性
 */
public class ChatLog extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer Type;
	/** 话剧ID */
	public String Num; // for动画效果 1:老婆，2：约我，3：射死他
	public String GifIcon;
	public Integer UserId;
	public String UserIcon;
	public String UserNick;
	public String Content;
	public Integer RoomId;
	public Integer GoddessId;
	public String Money;
	public Integer LogId;
	public Long Pubtime;
	public Integer Level;
	public Integer Vip;
	public ChatLogContent ContentObj;
	/**
	 * ChatLog has a no-arg constructor that Gson uses, so these defaults survive when the JSON
	 * lacks the keys.
	 */
	public int Send = 0;// 判断发送状态 0代表发送 1代表无网络 2代表发送失败
	public int News=0;
	public int height=0;
	public boolean IsGoddess=false;//判断发布的信息是否为女神还是粉丝

	public Integer timeCount;// 消息发送时间 融云的
                             
      

	/**
	 * Parses a bare JSON array. The anonymous TypeToken subclass keeps the element type at
	 * runtime, so Gson builds ChatLog objects rather than generic maps.
	 */
	public static ArrayList<ChatLog> parseJsonArrary(String s) {
		Gson gson = new Gson();
		ArrayList<ChatLog> chatLogs = gson.fromJson(s, new TypeToken<ArrayList<ChatLog>>() {
        }.getType());

		return chatLogs;
	}

    /**
     * Expects {"count":...,"result":[...]} and returns only the result list; count is discarded.
     */
    public static ArrayList<ChatLog> parseJsonChatLogsArrary(String s) {
        Gson gson = new Gson();
        ChatLogs chatLogs = gson.fromJson(s, ChatLogs.class);


        return chatLogs.result;
    }

    public static ChatLog parseJson(String s) {
		Gson gson = new Gson();
		ChatLog chatLog = gson.fromJson(s, ChatLog.class);

		return chatLog;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public String toString() {

		return this.toJson();
	}

    public class ChatLogs{
        public Integer count;
        public ArrayList<ChatLog> result;
    }
	

}
