/*
 * Parses an area (name plus code) from JSON with org.json. Parse errors are printed and turned
 * into null results or skipped entries rather than thrown. parseAreaSet builds a map keyed by
 * province and city from a single JSON object.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 概要说明：区域类
 * 
 */
public class Area implements Serializable {
	/** 区域名称 */
	public String Name;
	/** 区域代码 */
	public String Code;

	public Area() {

	}

	/** 解析Json数据 */
	public static Area parseJson(String json) {
		Area result = null;
		if (json == null) {
			return null;
		}
		// Malformed text is logged and gives null, the same result as null input.
		try {
			JSONObject jobj = new JSONObject(json);
			result = parseJson(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 解析Json对象 */
	public static Area parseJson(JSONObject jobj) {
		if (jobj == null) {
			return null;
		}
		Area result = new Area();
		try {
			// Keys are lowercase here; an absent or JSON-null key leaves its field null.
			if (!jobj.isNull("name")) {
				result.Name = jobj.getString("name");
			}
			if (!jobj.isNull("code")) {
				result.Code = jobj.getString("code");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return result;
	}

	/** 解析Json数组 */
	public static ArrayList<Area> parseJsonArray(String json) {
		ArrayList<Area> result = null;
		try {
			JSONArray jobj = new JSONArray(json);
			result = parseJsonArray(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 解析Json数组 */
	public static ArrayList<Area> parseJsonArray(JSONArray jobj) {
		if (jobj == null) {
			return null;
		}
		ArrayList<Area> result = new ArrayList<Area>();
		for (int i = 0; i < jobj.length(); i++) {
			Area item = null;
			try {
				// An element that is not an object is logged and skipped, so the list can be
				// shorter than the array.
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

	/** 解析JSON地区信息 */
	public static Map<String, List<Area>> parseAreaSet(String json) {
		Map<String, List<Area>> map = null;
		if (json == null) {
			return null;
		}
		// The map exists before parsing starts, so malformed JSON yields an empty map rather than
		// null, and only keys present in the input appear.
		map = new HashMap<String, List<Area>>();
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(json);
			// For example, {"city":[{"name":"A","code":"1"}]} gives a map with only a city entry
			// holding one Area.
			if (!jobj.isNull("province")) {
				List<Area> provinces = new ArrayList<Area>();
				provinces = parseJsonArray(jobj.getJSONArray("province"));
				map.put("province", provinces);
			}
			if (!jobj.isNull("city")) {
				List<Area> provinces = new ArrayList<Area>();
				provinces = parseJsonArray(jobj.getJSONArray("city"));
				map.put("city", provinces);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	public String toJson() {
		String result = null;
		JSONObject map = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are left out of the
			// output.
			map.put("name", this.Name);
			map.put("code", this.Code);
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
