/*
 * Purchase or donation record read from and written to JSON with org.json. The string parsers wrap
 * the JSONObject and JSONArray ones and print parse errors instead of throwing. Keys use the
 * capitalized field names, and PayTime travels as epoch milliseconds.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐赠记录
 */
@SuppressWarnings("serial")
public class BuyLog extends BaseEntity implements Serializable {
	/** 记录ID */
	public Integer LogId;
	/** 目标 1:女神 2:段子*/
	public Integer Type;
	/** 女神ID或段子ID */
	public Integer GoddessId;
	public String GoddessIcon;
	/** 目标ID或段子ID*/
	public Integer TargetId;
	public String	TargetIcon;
	/** 购买用户ID */
	public Integer UserId;
    public String UserNick;
	public String	UserIcon;
	public String Intro;
	/** 购买数量 */
	public Integer Money;
	/** 赠送时间 */
	public Date PayTime;

	public static BuyLog parseJson(String json) {
		BuyLog result = null;

		if (json == null) {
			return null;
		}
		JSONObject jobj = null;
		try {
			// Malformed text is logged and yields null, just as null input does.
			jobj = new JSONObject(json);
			result = parseJson(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static BuyLog parseJson(JSONObject jobj) {
		if (jobj == null) {
			return null;
		}
		BuyLog result = new BuyLog();
		// getInt accepts numbers and numeric strings such as "7". A value like "UserId":"abc"
		// throws, so fields read before it stay set, later fields stay null, and the partly filled
		// object is still returned.
		try {
			if (!jobj.isNull("LogId")) {
				result.LogId = jobj.getInt("LogId");
			}
			if (!jobj.isNull("UserId")) {
				result.UserId = jobj.getInt("UserId");
			}

			if (!jobj.isNull("UserNick")) {
				result.UserNick = jobj.getString("UserNick");
			}
			if (!jobj.isNull("UserIcon")) {
				result.UserIcon = jobj.getString("UserIcon");
			}
			if (!jobj.isNull("Type")) {
				result.Type = jobj.getInt("Type");
			}
			if (!jobj.isNull("GoddessId")) {
				result.GoddessId = jobj.getInt("GoddessId");
			}
			if (!jobj.isNull("TargetId")) {
				result.TargetId = jobj.getInt("TargetId");
			}
			if (!jobj.isNull("GoddessIcon")) {
				result.GoddessIcon = jobj.getString("GoddessIcon");
			}
			if (!jobj.isNull("TargetId")) {
				result.TargetId = jobj.getInt("TargetId");
			}
			if (!jobj.isNull("TargetIcon")) {
				result.TargetIcon = jobj.getString("TargetIcon");
			}
			if (!jobj.isNull("Intro")) {
				result.Intro = jobj.getString("Intro");
			}
			if (!jobj.isNull("Money")) {
				result.Money = jobj.getInt("Money");
			}
			if (!jobj.isNull("PayTime")) {
				// The value must be a millisecond count; a formatted date string fails getLong and
				// stops the remaining reads.
				result.PayTime = new Date(jobj.getLong("PayTime"));
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return result;
	}

	public static ArrayList<BuyLog> parseJsonArray(String json) {
		ArrayList<BuyLog> result = null;
		try {
			JSONArray jobj = new JSONArray(json);
			result = parseJsonArray(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 解析Json数组 */
	public static ArrayList<BuyLog> parseJsonArray(JSONArray jobj) {
		if (jobj == null) {
			return null;
		}
		ArrayList<BuyLog> result = new ArrayList<BuyLog>();
		for (int i = 0; i < jobj.length(); i++) {
			BuyLog item = null;
			try {
				// Elements that are not objects are logged and skipped, so the result can be
				// shorter than the input array.
				item = parseJson(jobj.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (item != null) {
				result.add(item);
			}
		}

		return result;
	}

	public String toJson() {
		String result = null;
		JSONObject map = new JSONObject();
		try {
			// org.json drops keys whose value is null, so unset fields are omitted rather than
			// written as null.
			map.put("LogId", LogId);
			map.put("UserId", UserId);
			map.put("UserNick", UserNick);
			map.put("UserNick", UserNick);
			map.put("UserIcon", UserIcon);
			map.put("Type", Type);
			map.put("GoddessId", GoddessId);
			map.put("GoddessIcon", GoddessIcon);
			map.put("TargetId", TargetId);
			map.put("TargetIcon", TargetIcon);
			map.put("Intro", Intro);
			map.put("Money", Money);
			// PayTime is written as epoch milliseconds, and only when it is set.
			if (PayTime != null) {
				map.put("Paytime", PayTime.getTime());
			}
			result = map.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String toString() {
		return this.toJson();
	}
}
