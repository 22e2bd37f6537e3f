/*
 * Represents one private message conversation: the other party's id, nick and icon, plus the
 * latest message's content, sender and time. Parsing runs from text to JSONObject to a filled
 * instance, and from a JSON array to a list that skips elements that cannot be read as objects.
 * toJson writes the keys back, and toString returns that text. The class is Serializable with a
 * fixed version id.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话
 */
public class MessageDialogue implements Serializable{
	/**
	 * A fixed id keeps previously serialized instances readable after recompiling, as long as the
	 * fields stay compatible; changing it makes old serialized data fail to load.
	 */
	private static final long serialVersionUID = 4210794120292643689L;
	public int UserLevel;
	public long OppositeId;
	public String OppositeNick;
	public String OppositeIcon;
	public long UserId;
	public String Content;
	public long DialogueId;
	public Long LastUserId;
	public Long LastTime;
	public int IsReaded;
	public String GroupName;
	public int Vip;
	/**@描述 内容类型*/
	public int ContentType;
	
	/**
	 * @描述 解析Json字符串
	 * @param s json字符串
	 * @return MessageDialogue对象
	 */
	public static MessageDialogue parseJson(String s)
	{
		MessageDialogue result = null;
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
	 * @return MessageDialogue对象
	 */
	public static MessageDialogue parseJson(JSONObject jsonObject)
	{
		MessageDialogue v = null;
		if (jsonObject == null)
		{
			v = null;
		} else
		{
			v = new MessageDialogue();
			// Keys are copied one by one inside a single try, so the first wrongly typed value
			// ends the copy. For example, a non-numeric LastTime leaves LastUserId, the Opposite
			// fields, UserLevel, Vip and ContentType at their defaults, yet the object is still
			// returned.
			try
			{
				// UserId and DialogueId are longs and are read with getLong.
				if (!jsonObject.isNull("UserId"))
					v.UserId = jsonObject.getLong("UserId");
				if (!jsonObject.isNull("Content"))
					v.Content = jsonObject.getString("Content");
				if (!jsonObject.isNull("DialogueId"))
					v.DialogueId = jsonObject.getLong("DialogueId");
				if (!jsonObject.isNull("GroupName"))
					v.GroupName = jsonObject.getString("GroupName");
				// LastTime and LastUserId are boxed Longs, so an absent key leaves them null,
				// unlike the primitive ids, which fall back to 0.
				if (!jsonObject.isNull("LastTime"))
					v.LastTime = jsonObject.getLong("LastTime");
				if (!jsonObject.isNull("LastUserId"))
					v.LastUserId = jsonObject.getLong("LastUserId");
				if (!jsonObject.isNull("OppositeIcon"))
					v.OppositeIcon = jsonObject.getString("OppositeIcon");
				if (!jsonObject.isNull("OppositeId"))
					v.OppositeId = jsonObject.getLong("OppositeId");
				if (!jsonObject.isNull("OppositeNick"))
					v.OppositeNick = jsonObject.getString("OppositeNick");
				if (!jsonObject.isNull("UserLevel"))
					v.UserLevel = jsonObject.getInt("UserLevel");
				if (!jsonObject.isNull("Vip"))
					v.Vip = jsonObject.getInt("Vip");
				if (!jsonObject.isNull("ContentType"))
					v.ContentType = jsonObject.getInt("ContentType");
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
	 * @return MessageDialogue对象列表
	 */
	public static ArrayList<MessageDialogue> parseJsonArray(String s)
	{
		ArrayList<MessageDialogue> result = null;
		try
		{
			// Text that is not a valid array is logged and gives null rather than an empty list.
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
	 * @return MessageDialogue对象列表
	 */
	public static ArrayList<MessageDialogue> parseJsonArray(JSONArray jsonArray)
	{
		ArrayList<MessageDialogue> v = null;
		if (jsonArray == null)
		{
			v = null;
		} else
		{
			v = new ArrayList<MessageDialogue>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				MessageDialogue t = null;
				try
				{
					t = MessageDialogue.parseJson(jsonArray.getJSONObject(i));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Only elements whose getJSONObject call threw reach this check as null.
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
			map.put("DialogueId", this.DialogueId);
			map.put("UserId", this.UserId);
			map.put("OppositeId", this.OppositeId);
			map.put("OppositeNick", this.OppositeNick);
			map.put("OppositeIcon", this.OppositeIcon);
			map.put("Content", this.Content);
			map.put("LastTime", this.LastTime);
			map.put("LastUserId", this.LastUserId);
			map.put("UserLevel", this.UserLevel);
			map.put("GroupName", this.GroupName);
			map.put("Vip", this.Vip);
			map.put("ContentType", this.ContentType);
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
