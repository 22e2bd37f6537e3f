package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

/**
 * 在线状态 (/get_onlinestatus 的返回), mapped by Gson: field names match the JSON keys exactly.
 */
public class State {
	public Integer OnlineStatus; // 在线状态
	public String StatusText; // 个签

	public State() {
	}

	public static State parseJson(String json) {
		Gson gson = new Gson();
		State state = gson.fromJson(json, State.class);
		return state;
	}
}
