/*
 * Describes a gift as boxed fields and converts it to and from JSON with org.json, including a
 * grouped form keyed by category. parseGiftSet walks an array of category objects and reuses
 * parseJsonArray for each one's "Result" array, which in turn calls parseJson per element. Errors
 * are printed and swallowed, so results may be null, partial or shorter than the input.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物
 */
public class Gift extends BaseEntity implements Serializable {
	public Integer GiftId;
	public String Name;
	public String Unit;
	public String Icon;
	public Integer Money;
	/**
	 * Read with getDouble, so an integer value such as 5 is stored as 5.0.
	 */
	public Double Charm;
	public Integer AnimType;

	/**
	 * 解析详细信息
	 */
	public static Gift parseJson(String json) {
		Gift gift = null;
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				gift = parseJson(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gift;
	}

	/**
	 * 解析详细信息
	 */
	public static Gift parseJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		Gift gift = new Gift();
		// One try covers all keys; the first value of the wrong type ends parsing, and the object
		// is returned with the later fields null.
		try {
			if (!jsonObj.isNull("GiftId")) {
				gift.GiftId = jsonObj.getInt("GiftId");
			}
			if (!jsonObj.isNull("Name")) {
				gift.Name = jsonObj.getString("Name");
			}
			if (!jsonObj.isNull("Unit")) {
				gift.Unit = jsonObj.getString("Unit");
			}
			if (!jsonObj.isNull("Icon")) {
				gift.Icon = jsonObj.getString("Icon");
			}
			if (!jsonObj.isNull("Money")) {
				gift.Money = jsonObj.getInt("Money");
			}
			if (!jsonObj.isNull("Charm")) {
				gift.Charm = jsonObj.getDouble("Charm");
			}
			if (!jsonObj.isNull("AnimType")) {
				gift.AnimType = jsonObj.getInt("AnimType");
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return gift;
	}
	
	/**
	 * 解析详细信息
	 */
	public static ArrayList<Gift> parseJsonArray(String json) {
		ArrayList<Gift> list = null;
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
	public static ArrayList<Gift> parseJsonArray(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		ArrayList<Gift> list = new ArrayList<Gift>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Gift gift = null;
			try {
				gift = parseJson(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (gift != null) {
				list.add(gift);
			}
		}
		return list;
	}
	
	/**
	 * 按分类解析礼物列表
	 */
	public static Map<String, List<Gift>> parseGiftSet(String json) {
		Map<String, List<Gift>> giftSet = null;
		if (json == null)
			return null;
		// LinkedHashMap keeps categories in array order; a repeated category replaces the earlier
		// list but keeps its first position.
		giftSet = new LinkedHashMap<String, List<Gift>>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString and getJSONArray throw when "Category" or "Result" is missing, which
				// ends the loop. Categories already added are kept, so the map is partial instead
				// of null.
				String category = jsonObject.getString("Category");
				List<Gift> list = parseJsonArray(jsonObject.getJSONArray("Result"));
				giftSet.put(category, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftSet;
	}

	/**
	 * 输出Json字符串
	 */
	public String toJson() {
		String json = null;
		JSONObject jsonObj = new JSONObject();
		try {
			// Null fields are passed to put as null, which omits those keys from the output.
			jsonObj.put("GiftId", GiftId);
			jsonObj.put("Name", Name);
			jsonObj.put("Unit", Unit);
			jsonObj.put("Icon", Icon);
			jsonObj.put("Money", Money);
			jsonObj.put("Charm", Charm);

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
