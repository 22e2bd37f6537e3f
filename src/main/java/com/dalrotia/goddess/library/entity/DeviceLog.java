/*
 * Holds one device login record as public nullable fields and converts it to and from JSON with
 * the org.json classes. The String overloads build a JSONObject or JSONArray and hand it to the
 * JSONObject and JSONArray overloads, which do the field-by-field work. Array parsing calls
 * parseJson once per element. Parse errors are printed and swallowed, so callers get null, a
 * partly filled object or a shorter list instead of an exception. toString returns the same text
 * as toJson.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备登陆日志
 */
public class DeviceLog extends BaseEntity implements Serializable {
	/**
	 * Boxed types let a field stay null when its key is missing or JSON null, so callers must
	 * check for null before unboxing.
	 */
	public Integer UserId;
	public String UserName;
	public Integer GoddessId;
	public String IMEI;
	public String Device;
	public String OSVersion;
	public String AppVersion;
	public String IMSI;
	public String ICCID;
	public String PhoneNumber;
	public String MCCMNC;
	public String Screen;
	public String Network;
	public String AppChannel;

	/**
	 * 解析详细信息
	 */
	public static DeviceLog parseJson(String json) {
		// Stays null for null input or for text that is not a JSON object.
		DeviceLog device = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				device = parseJson(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return device;
	}

	/**
	 * 解析详细信息
	 */
	public static DeviceLog parseJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		DeviceLog device = new DeviceLog();
		// One try covers every field, so a value of the wrong type, such as a non-numeric
		// "UserId", stops parsing at that key. Fields read before it keep their values, later ones
		// stay null, and the object is still returned.
		try {
			// isNull is true both for an absent key and for JSON null, so either case leaves the
			// field null.
			if (!jsonObj.isNull("UserId")) {
				device.UserId = jsonObj.getInt("UserId");
			}
			if (!jsonObj.isNull("UserName")) {
				device.UserName = jsonObj.getString("UserName");
			}
			if (!jsonObj.isNull("GoddessId")) {
				device.GoddessId = jsonObj.getInt("GoddessId");
			}
			if (!jsonObj.isNull("IMEI")) {
				device.IMEI = jsonObj.getString("IMEI");
			}
			if (!jsonObj.isNull("Device")) {
				device.Device = jsonObj.getString("Device");
			}
			if (!jsonObj.isNull("OSVersion")) {
				device.OSVersion = jsonObj.getString("OSVersion");
			}
			if (!jsonObj.isNull("AppVersion")) {
				device.AppVersion = jsonObj.getString("AppVersion");
			}
			if (!jsonObj.isNull("IMSI")) {
				device.IMSI = jsonObj.getString("IMSI");
			}
			if (!jsonObj.isNull("ICCID")) {
				device.ICCID = jsonObj.getString("ICCID");
			}
			if (!jsonObj.isNull("PhoneNumber")) {
				device.PhoneNumber = jsonObj.getString("PhoneNumber");
			}
			if (!jsonObj.isNull("MCCMNC")) {
				device.MCCMNC = jsonObj.getString("MCCMNC");
			}
			if (!jsonObj.isNull("Screen")) {
				device.Screen = jsonObj.getString("Screen");
			}
			if (!jsonObj.isNull("Network")) {
				device.Network = jsonObj.getString("Network");
			}
			if (!jsonObj.isNull("AppChannel")) {
				device.AppChannel = jsonObj.getString("AppChannel");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return device;
	}
	
	/**
	 * 解析详细信息
	 */
	public static ArrayList<DeviceLog> parseJsonArray(String json) {
		ArrayList<DeviceLog> list = null;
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
	public static ArrayList<DeviceLog> parseJsonArray(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		ArrayList<DeviceLog> list = new ArrayList<DeviceLog>();
		for (int i = 0; i < jsonArray.length(); i++) {
			DeviceLog device = null;
			try {
				// getJSONObject throws for an element that is not an object; that element is
				// skipped, so the list can be shorter than the array.
				device = parseJson(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (device != null) {
				list.add(device);
			}
		}
		return list;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		// Null fields are handed to put as null, which leaves the key out, so a record with only
		// UserId set serializes to a one-key object.
		String json = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("UserId", UserId);
			jsonObj.put("GoddessId", GoddessId);
			jsonObj.put("UserName", UserName);
			jsonObj.put("IMEI", IMEI);
			jsonObj.put("Device", Device);
			jsonObj.put("OSVersion", OSVersion);
			jsonObj.put("AppVersion", AppVersion);
			jsonObj.put("IMSI", IMSI);
			jsonObj.put("ICCID", ICCID);
			jsonObj.put("PhoneNumber", PhoneNumber);
			jsonObj.put("MCCMNC", MCCMNC);
			jsonObj.put("Screen", Screen);
			jsonObj.put("Network", Network);
			jsonObj.put("AppChannel", AppChannel);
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
