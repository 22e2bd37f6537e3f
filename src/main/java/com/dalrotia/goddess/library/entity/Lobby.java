package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 大厅 (/enter_lobby 的返回), mapped by Gson: field names match the JSON keys exactly.
 */
public class Lobby {
	public Integer Fans; // 大厅人数
	public ArrayList<ChatLog> ChatLog; // 聊天记录
	public TodayGift TodayMax; // 今日最大礼物
	public ArrayList<ChatLog> Voices; // 女神语音

	public static Lobby parseJson(String json) {
		Gson gson = new Gson();
		Lobby lobby = gson.fromJson(json, Lobby.class);
		return lobby;
	}
}
