/*
 * Holds one name and value string pair, built through the two-argument constructor or parsed from
 * JSON. Parsing goes from text to JSONObject to instance, or from a JSON array to a list, and
 * toJson writes both keys back.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：名称与值
 */
public class NameValue extends BaseEntity implements Serializable{

	/**@描述 名称*/
	public String Name;
	/**@描述 值 */
	public String Value;
	
	/**
	 * Stores the arguments as given, with no null check.
	 */
	public NameValue(String name,String value)
	{
		Name = name;
		Value = value;
	}
	
	public NameValue()
	{
		
	}
	
	/**
	 * @描述 解析Json字符串
	 * @param s json字符串
	 * @return NameValue对象
	 */
	public static NameValue parseJson(String s)
	{
		NameValue result = null;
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
	 * @return NameValue对象
	 */
	public static NameValue parseJson(JSONObject jsonObject)
	{
		NameValue v = null;
		if (jsonObject == null)
		{
			v = null;
		} else
		{
			v = new NameValue();
			try
			{
				// An absent or JSON-null Name becomes the placeholder "<Undefine>", so a parsed
				// object has a name even when the input lacks one; a missing Value is left null.
				if (!jsonObject.isNull("Name"))
					v.Name = jsonObject.getString("Name");
				else
					v.Name = "<Undefine>";
				if (!jsonObject.isNull("Value"))
					v.Value = jsonObject.getString("Value");
				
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
	 * @return NameValue对象列表
	 */
	public static ArrayList<NameValue> parseJsonArray(String s)
	{
		ArrayList<NameValue> result = null;
		try
		{
			// Text that is not a JSON array is logged, and null is returned.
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
	 * @return NameValue对象列表
	 */
	public static ArrayList<NameValue> parseJsonArray(JSONArray jsonArray)
	{
		ArrayList<NameValue> v = null;
		if (jsonArray == null)
		{
			v = null;
		} else
		{
			v = new ArrayList<NameValue>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				NameValue t = null;
				try
				{
					// Elements that are not objects throw here and are skipped.
					t = NameValue.parseJson(jsonArray.getJSONObject(i));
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
			// A Name that parsing set to "<Undefine>" is written back as that literal text.
			map.put("Name", this.Name);
			map.put("Value", this.Value);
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
