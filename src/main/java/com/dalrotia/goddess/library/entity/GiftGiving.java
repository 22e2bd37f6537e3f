/*
 * Records one gift sent from a user to a goddess, including the reply and read state, and converts
 * it to and from JSON with org.json. The String overloads parse text and delegate to the
 * JSONObject and JSONArray overloads. Array parsing runs parseJson per element and skips elements
 * that are not objects. Times travel in JSON as epoch milliseconds and are held as Date objects.
 * JSON errors are printed and swallowed instead of thrown.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送的礼物
 */
public class GiftGiving extends BaseEntity implements Serializable {
	/**
	 * Boxed so that absent keys leave the field null instead of zero or false.
	 */
	public Integer GiftGivingId;
	// 来源用户ID
	public Integer UserId;
	// 来源用户昵称
	public String UserNick;
	// 来源用户头像
	public String UserIcon;
	// 女神ID
	public Integer GoddessId;
	// 女神头像
	public String GoddessIcon;
	// 女神昵称
	public String GoddessNick;
	// 礼物ID
	public Integer GiftId;
	// 礼物名称
	public String GiftName;
	// 礼物单位
	public String Unit;
	// 礼物数量，默认1
	public Integer Num = 1;
	// 礼物图片
	public String GiftIcon;
	// 送礼消息
	public String Message;
	// 总值
	public Integer Money;
	// 被赠送日期
	public Date CreateTime;
	// 回复
	public String Reply;
	// 回复日期
	public Date ReplyTime;
	// 是否已读
	public Boolean IsRead;

	/**
	 * 解析详细信息
	 */
	public static GiftGiving parseJson(String json) {
		GiftGiving given = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				given = parseJson(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return given;
	}

	/**
	 * 解析详细信息
	 */
	public static GiftGiving parseJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		GiftGiving given = new GiftGiving();
		// One try wraps every key in the order below, so a bad value ends parsing there. If
		// "Money" is not a number, the user and goddess fields are set, but GiftId and every field
		// after it keep their defaults, with Num still 1.
		try {
			if (!jsonObj.isNull("GiftGivingId")) {
				given.GiftGivingId = jsonObj.getInt("GiftGivingId");
			}
			if (!jsonObj.isNull("UserId")) {
				given.UserId = jsonObj.getInt("UserId");
			}
			if (!jsonObj.isNull("UserNick")) {
				given.UserNick = jsonObj.getString("UserNick");
			}
			if (!jsonObj.isNull("UserIcon")) {
				given.UserIcon = jsonObj.getString("UserIcon");
			}
			if (!jsonObj.isNull("GoddessId")) {
				given.GoddessId = jsonObj.getInt("GoddessId");
			}
			if (!jsonObj.isNull("GoddessIcon")) {
				given.GoddessIcon = jsonObj.getString("GoddessIcon");
			}
			if (!jsonObj.isNull("GoddessNick")) {
				given.GoddessNick = jsonObj.getString("GoddessNick");
			}
			if (!jsonObj.isNull("Money")) {
				given.Money = jsonObj.getInt("Money");
			}
			if (!jsonObj.isNull("GiftId")) {
				given.GiftId = jsonObj.getInt("GiftId");
			}
			if (!jsonObj.isNull("GiftName")) {
				given.GiftName = jsonObj.getString("GiftName");
			}
			if (!jsonObj.isNull("Unit")) {
				given.Unit = jsonObj.getString("Unit");
			}
			if (!jsonObj.isNull("GiftIcon")) {
				given.GiftIcon = jsonObj.getString("GiftIcon");
			}
			// An absent or null "Num" keeps the default of 1, so a gift with no count reads as a
			// single item.
			if (!jsonObj.isNull("Num")) {
				given.Num = jsonObj.getInt("Num");
			}
			if (!jsonObj.isNull("Message")) {
				given.Message = jsonObj.getString("Message");
			}
			if (!jsonObj.isNull("CreateTime")) {
				// The value is taken as milliseconds since the epoch; 0 yields the epoch instant
				// itself.
				given.CreateTime = new Date(jsonObj.getLong("CreateTime"));
			}
			if (!jsonObj.isNull("Reply")) {
				given.Reply = jsonObj.getString("Reply");
			}
			if (!jsonObj.isNull("ReplyTime")) {
				given.ReplyTime = new Date(jsonObj.getLong("ReplyTime"));
			}
			if (!jsonObj.isNull("IsRead")) {
				given.IsRead = jsonObj.getBoolean("IsRead");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return given;
	}
	
	/**
	 * 解析详细信息
	 */
	public static ArrayList<GiftGiving> parseJsonArray(String json) {
		ArrayList<GiftGiving> list = null;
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
	public static ArrayList<GiftGiving> parseJsonArray(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		ArrayList<GiftGiving> list = new ArrayList<GiftGiving>();
		for (int i = 0; i < jsonArray.length(); i++) {
			GiftGiving given = null;
			try {
				given = parseJson(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// parseJson never returns null for a non-null object, so only elements that failed
			// getJSONObject are skipped.
			if (given != null) {
				list.add(given);
			}
		}
		return list;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		String json = null;
		JSONObject jsonObj = new JSONObject();
		try {
			// Null boxed fields are passed to put as null, which leaves those keys out of the
			// output.
			jsonObj.put("GiftGivingId", GiftGivingId);
			jsonObj.put("UserId", UserId);
			jsonObj.put("UserNick", UserNick);
			jsonObj.put("UserIcon", UserIcon);
			jsonObj.put("GoddessId", GoddessId);
			jsonObj.put("GoddessIcon", GoddessIcon);
			jsonObj.put("GoddessNick", GoddessNick);
			jsonObj.put("GiftId", GiftId);
			jsonObj.put("GiftName", GiftName);
			jsonObj.put("Unit", Unit);
			jsonObj.put("Num", Num);
			jsonObj.put("GiftIcon", GiftIcon);
			jsonObj.put("Message", Message);
			jsonObj.put("Money", Money);
			// Dates are written as milliseconds only when set; a null date omits the key, which
			// matches what parseJson reads back.
			if (CreateTime != null) {
				jsonObj.put("CreateTime", CreateTime.getTime());
			}
			jsonObj.put("Reply", Reply);
			if (ReplyTime != null) {
				jsonObj.put("ReplyTime", ReplyTime.getTime());
			}
			jsonObj.put("IsRead", IsRead);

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
