/*
 * Holds per-category photo counters and last-seen ids and times, with a wrapper that pairs a
 * goddess id and a user id with a list of these entries; Gson handles all conversion.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PhotoStauses {
    public class PhotoStausesList{
    	public Integer GoddessId;
    	public Integer UserId;
    	public ArrayList<PhotoStauses> Statuses;
    }
    public Integer CategoryId;
    public Integer LastId;
    public Long LastPubtime;
    public Integer BuyLastId;
    public Long BuyLasttime;
    public Integer Total;
    public Integer BuyTotal;
    /**
	 * @描述 解析Json字符串
	 * @param s json字符串
	 * @return PhotoStausesList对象
	 */
	public static PhotoStausesList parseJsonArrary(String s)
	{
		// Reads the wrapper object, whose Statuses array becomes a list of PhotoStauses, rather
		// than a bare JSON array.
		Gson gson = new Gson();
		 PhotoStausesList bean = gson.fromJson(s, PhotoStausesList.class);  
		return bean;
	}
	public static PhotoStauses parseJson(String s)
	{
		Gson gson = new Gson();
		 // Reads a single status entry; malformed text makes Gson throw an unchecked exception.
		 PhotoStauses photo = gson.fromJson(s, PhotoStauses.class);  
		return photo;
	}
	public static String GsonJsonPhoto(PhotoStauses photo)
	{
		Gson gson = new Gson();
		return gson.toJson(photo);
	}
	/**
	 * 类对象转换为Json字符串
	 * @return json字符串
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	@Override
	public String toString()
	{
		return toJson();
	}
}
