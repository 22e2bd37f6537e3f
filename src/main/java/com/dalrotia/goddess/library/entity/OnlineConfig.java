/*
 * Holds online settings, four PrivilegeUser entries and gain counts, which Gson maps to and from
 * JSON by reflection on the public fields.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

public class OnlineConfig {
	    public PrivilegeUser PrivateChat;

	    public PrivilegeUser Item100;

	    public PrivilegeUser Item101;

	    public PrivilegeUser Item102;

	    public Integer GainPhoto;

	    public Integer GainChatLoby;

	    public Integer GainChatPrivate;

	    public Integer GainGift;

	    public Boolean HasBuyPhoto;
	    
	    /**
	     * Gson builds instances through this no-argument constructor, so gain values and
	     * HasBuyPhoto that are absent from the JSON keep these defaults; for example, {} parses to
	     * GainPhoto 10 and GainChatPrivate 20.
	     */
	    public OnlineConfig()
	    {
	    	GainPhoto=10;
	    	GainChatLoby=10;
	    	GainChatPrivate=20;
	    	GainGift=20;
	    	HasBuyPhoto=false;
	    }
	    /**
		 * @描述 解析Json字符串
		 * @param s json字符串
		 * @return OnlineConfig对象
		 */
		public static OnlineConfig parseJson(String s)
		{
			// Malformed text makes Gson throw an unchecked exception, which is not caught here.
			Gson gson = new Gson();
			 OnlineConfig  room = gson.fromJson(s, OnlineConfig.class);  
			return room;
		}
		public static String GsonJsonOnlineConfig(OnlineConfig room)
		{
			Gson gson = new Gson();
			return gson.toJson(room);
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
