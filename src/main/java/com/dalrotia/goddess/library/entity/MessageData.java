/*
 * Parses and writes the small payload carried in a message centre record: a URL and a numeric
 * goddess id. parseJson(String) wraps the text in a JSONObject and passes it to
 * parseJson(JSONObject), and parseJsonArray does the same for each element. toJson produces the
 * text that MessageCenter stores under its Data key.
 */
package com.dalrotia.goddess.library.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageData {
	/**
	 * Url 地址
	 */
	public String Url;
	public int GoddessId;
	
	public MessageData()
	{
		
	}

	/**
	 * @描述 解析Json字符串
	 * @param s json字符串
	 * @return MessageData对象
	 */
	public static MessageData parseJson(String s)
	{
		MessageData result = null;
		if (s != null)
		{
			try
			{
				JSONObject obj = new JSONObject(s);
				result = parseJson(obj);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * @描述 解析JSONObject对象
	 * @param jsonObject
	 * @return MessageData对象
	 */
	public static MessageData parseJson(JSONObject jsonObject)
	{
		MessageData v = null;
		if (jsonObject == null)
		{
			v = null;
		} else
		{
			v = new MessageData();
			try
			{
				// A missing or null Url stays null, and a missing GoddessId stays 0, so an absent
				// id and an explicit 0 look the same.
				if (!jsonObject.isNull("Url"))
					v.Url = jsonObject.getString("Url");
				if (!jsonObject.isNull("GoddessId"))
					v.GoddessId = jsonObject.getInt("GoddessId");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	/**
	 * @描述 解析json数据对象
	 * @param s json字符串
	 * @return MessageData对象列表
	 */
	public static ArrayList<MessageData> parseJsonArray(String s)
	{
		ArrayList<MessageData> result = null;
		try
		{
			JSONArray jsonArray = new JSONArray(s);
			result = parseJsonArray(jsonArray);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @描述 解析json数据对象
	 * @param jsonArray json数组
	 * @return MessageData对象列表
	 */
	public static ArrayList<MessageData> parseJsonArray(JSONArray jsonArray)
	{
		ArrayList<MessageData> v = null;
		if (jsonArray == null)
		{
			v = null;
		} else
		{
			v = new ArrayList<MessageData>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				MessageData t = null;
				try
				{
					// Elements that are not objects throw here and are dropped after logging;
					// parseJson never returns null for a non-null object, so only those elements
					// are skipped.
					t = MessageData.parseJson(jsonArray.getJSONObject(i));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (t != null)
				{
					v.add(t);
				}
			}
		}
		return v;
	}
	
	/**
	 * @描述 类对象转换为Json字符串
	 * @return json字符串
	 */
	public String toJson()
	{
		String str = null;
		JSONObject map = new JSONObject();
		try
		{
			map.put("GoddessId", this.GoddessId);
			map.put("Url", this.Url);
			str = map.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return str;
	}
	@Override
	public String toString()
	{
		return toJson();
	}
	

}
