/*
 * Holds one leaderboard entry as boxed fields and converts it to and from JSON with org.json. The
 * text overloads parse once and delegate to the object and array overloads, which read each key
 * only when it is present and not null. Failures are printed and swallowed, so callers see null,
 * partial objects or shorter lists.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单
 */
public class FansRank extends BaseEntity implements Serializable {
	public Integer RankNo;
	public Integer UserId;
	public String UserNick;
	public String UserIcon;
	public Integer Score;
	public Integer Level;
	/**
	 * Boxed so that a missing flag stays null instead of defaulting to false; check for null
	 * before unboxing.
	 */
	public Boolean IsGoddess;

	/**
	 * 解析详细信息
	 */
	public static FansRank parseJson(String json) {
		FansRank rank = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				rank = parseJson(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rank;
	}

	/**
	 * 解析详细信息
	 */
	public static FansRank parseJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		FansRank rank = new FansRank();
		// All keys share one try, so a bad value stops reading at that key. If "Score" is not a
		// number, RankNo through UserIcon are set, while Score, Level and IsGoddess stay null.
		try {
			if (!jsonObj.isNull("RankNo")) {
				rank.RankNo = jsonObj.getInt("RankNo");
			}
			if (!jsonObj.isNull("UserId")) {
				rank.UserId = jsonObj.getInt("UserId");
			}
			if (!jsonObj.isNull("UserNick")) {
				rank.UserNick = jsonObj.getString("UserNick");
			}
			if (!jsonObj.isNull("UserIcon")) {
				rank.UserIcon = jsonObj.getString("UserIcon");
			}
			if (!jsonObj.isNull("Score")) {
				rank.Score = jsonObj.getInt("Score");
			}
			if (!jsonObj.isNull("Level")) {
				rank.Level = jsonObj.getInt("Level");
			}
			if (!jsonObj.isNull("IsGoddess")) {
				rank.IsGoddess = jsonObj.getBoolean("IsGoddess");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return rank;
	}
	
	/**
	 * 解析详细信息
	 */
	public static ArrayList<FansRank> parseJsonArray(String json) {
		ArrayList<FansRank> list = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			list = parseJsonArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析详细信息
	 */
	public static ArrayList<FansRank> parseJsonArray(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		ArrayList<FansRank> list = new ArrayList<FansRank>();
		for (int i = 0; i < jsonArray.length(); i++) {
			FansRank rank = null;
			try {
				// An element that is not a JSON object throws here and is left out of the list.
				rank = parseJson(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (rank != null) {
				list.add(rank);
			}
		}
		return list;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		// Stays null, and is returned as null, if building the JSON fails.
		String json = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("RankNo", RankNo);
			jsonObj.put("UserId", UserId);
			jsonObj.put("UserNick", UserNick);
			jsonObj.put("UserIcon", UserIcon);
			jsonObj.put("Score", Score);
			jsonObj.put("Level", Level);
			jsonObj.put("IsGoddess", IsGoddess);

			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson();
	}
}
