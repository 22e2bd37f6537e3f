/*
 * Maps a message centre JSON record onto public fields and back. parseJson(String) turns text into
 * a JSONObject, and parseJson(JSONObject) copies each present key into a new instance. The Data
 * value is read as a string and handed to MessageData.parseJson. parseJsonArray applies the same
 * parse to each array element. toJson writes the fields back, with Data as its JSON text, and
 * toString returns that text.
 */
package com.dalrotia.goddess.library.entity;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenter {
	/**@描述头像路径*/
	public String UserIcon;
	/**@描述用户ID*/
	public int UserId;
	/**@描述用户昵称*/
	public String UserNick;
	/**@描述消息类型*/
	public int Type;
	/**@描述用户权限*/
	public int UserPermission;
	/**@描述消息数据对象*/
	public MessageData Data;
	/**@描述标题*/
	public String Title;
	/**@描述动作*/
	public String Action;
	/**@描述时间*/
	public Long Time;
	/**@描述消息ID*/
	public Integer MessageId;
	/**@描述内容*/
	public String Content;
	
	/**
	 * @描述 解析Json字符串
	 * @param s json字符串
	 * @return MessageCenter对象
	 */
	public static MessageCenter parseJson(String s)
	{
		MessageCenter result = null;
		// A null string gives null; text that is not a JSON object is logged and also gives null.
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
	 * @param jsonObject json对象
	 * @return MessageCenter对象
	 */
	public static MessageCenter parseJson(JSONObject jsonObject)
	{
		MessageCenter v = null;
		if (jsonObject == null)
		{
			v = null;
		} else
		{
			v = new MessageCenter();
			// All reads share one try, so a wrongly typed value ends the copy, yet the partly
			// filled object is still returned: a non-numeric Type leaves Data, Title and the later
			// fields unset. Absent keys leave the int fields at 0 and the boxed Time and MessageId
			// at null.
			try
			{
				if (!jsonObject.isNull("UserIcon"))
					v.UserIcon = jsonObject.getString("UserIcon");
				if (!jsonObject.isNull("UserId"))
					v.UserId = jsonObject.getInt("UserId");
				if (!jsonObject.isNull("UserNick"))
					v.UserNick = jsonObject.getString("UserNick");
				if (!jsonObject.isNull("UserIcon"))
					v.UserIcon = jsonObject.getString("UserIcon");
				if (!jsonObject.isNull("Type"))
					v.Type = jsonObject.getInt("Type");
				// Data must hold JSON object text; a value that cannot be parsed leaves Data null.
				if (!jsonObject.isNull("Data"))
					v.Data = MessageData.parseJson(jsonObject.getString("Data"));
				if (!jsonObject.isNull("Title"))
					v.Title = jsonObject.getString("Title");
				if (!jsonObject.isNull("Action"))
					v.Action = jsonObject.getString("Action");
				if (!jsonObject.isNull("UserPermission"))
					v.UserPermission = jsonObject.getInt("UserPermission");
				if (!jsonObject.isNull("Time"))
					v.Time = jsonObject.getLong("Time");
				if (!jsonObject.isNull("MessageId"))
					v.MessageId = jsonObject.getInt("MessageId");
				if (!jsonObject.isNull("Content"))
					v.Content = jsonObject.getString("Content");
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
	 * @return MessageCenter对象列表
	 */
	public static ArrayList<MessageCenter> parseJsonArray(String s)
	{
		ArrayList<MessageCenter> result = null;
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
	 * @return MessageCenter对象列表
	 */
	public static ArrayList<MessageCenter> parseJsonArray(JSONArray jsonArray)
	{
		ArrayList<MessageCenter> v = null;
		if (jsonArray == null)
		{
			v = null;
		} else
		{
			v = new ArrayList<MessageCenter>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				MessageCenter t = null;
				// An element that is not an object makes getJSONObject throw; it is logged and
				// dropped, so the list can be shorter than the array.
				try
				{
					t = MessageCenter.parseJson(jsonArray.getJSONObject(i));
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
	 * 类对象转换为Json字符串
	 * @return json字符串
	 */
	public String toJson()
	{
		String str = null;
		JSONObject map = new JSONObject();
		try
		{
			map.put("UserIcon", this.UserIcon);
			map.put("UserNick", this.UserNick);
			map.put("Type", this.Type);
			map.put("Title", this.Title);
			map.put("Content", this.Content);
			map.put("Action", this.Action);
			map.put("UserId", this.UserId);
			map.put("UserPermission", this.UserPermission);
			// Data is stored as its toJson text, which matches the getString read in parseJson.
			map.put("Data", this.Data != null ? this.Data.toString() : null);
			map.put("Time", this.Time);
			map.put("MessageId", this.MessageId);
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
	

	/**
	 * Subclassing TypeToken keeps the ArrayList<MessageCenter> type argument at runtime, which
	 * Gson needs to build a typed list.
	 */
	static final class ListType
			extends TypeToken<ArrayList<MessageCenter>>
	{
	}
}
