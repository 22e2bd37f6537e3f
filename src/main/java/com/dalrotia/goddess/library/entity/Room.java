/*
 * Describes a chat room entry and maps it to and from JSON through Gson reflection, so the JSON
 * keys are exactly the field names. parseJson and parseJsonArrary read text, toJson and
 * GsonJsonPhoto write it, and toString delegates to toJson. Unlike the org.json entities,
 * malformed input makes Gson throw instead of returning null.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Room extends MessageErro {
	public String RoomId;
	public String UserId;
	public String GoddessId;
	public String Status;
	public String Money;
	public String BuyId;
	public String Duration;
	public String StartTime;
	public String EndTime;
	public String UserIcon;
	public String UserNick;
	public String GoddessIcon;
	public String GoddessNick;
	public String UserIconSuffix;
	public String LastContent;
	public int LastContentType;
	public int Curtime;
	public ArrayList<ChatLog> ChatLog;

	/**
	 * Instance fields such as stateflag, messageTime and messageContent are serialised like the
	 * rest, while the static constants are skipped by Gson.
	 */
	public int stateflag;// ROOM_LOBBY / ROOM_ROOM / ROOM_PRIVATE
	/**
	 * stateflag for rooms->activity
	 */
	public static final int ROOM_LOBBY = 0;
	public static final int ROOM_ROOM = 1;
	public static final int ROOM_PRIVATE = 2;
	public long messageTime;
	public String messageContent;

	public class Rooms {
		public ArrayList<Room> result;
		public Integer count;
	}

	public static ArrayList<Room> parseJsonArrary(String jsonArrary) {
		Gson gson = new Gson();
		// The TypeToken keeps the element type so each entry becomes a Room; null text gives null.
		ArrayList<Room> xhlist = gson.fromJson(jsonArrary,
				new TypeToken<ArrayList<Room>>() {
				}.getType());

		return xhlist;
	}

	public static Room parseJson(String json) {
		Gson gson = new Gson();
		Room room = gson.fromJson(json, Room.class);
		return room;
	}

	public static String GsonJsonPhoto(Room user) {
		Gson gson = new Gson();
		String json = gson.toJson(user);
		return json;
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	@Override
	public String toString() {
		return toJson();
	}
}
