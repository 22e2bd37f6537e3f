/*
 * Holds a photo error code with a price and a remaining count, which Gson converts to and from
 * JSON by reflection.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

public class PhotoError  {
		public Integer Code;
		public Integer Price;
		public Integer Remain;
	    public PhotoError()
	    {
	    	
	    }
		/**
		 * @描述 解析Json字符串
		 * @param s json字符串
		 * @return PhotoError对象
		 */
		public static PhotoError parseJsonArrary(String s)
		{
			// Reads one object, not an array, and gives the same result as parseJson; a null
			// string gives null.
			Gson gson = new Gson();
			 PhotoError bean = gson.fromJson(s, PhotoError.class);  
			return bean;
		}
		public static PhotoError parseJson(String s)
		{
			Gson gson = new Gson();
			 PhotoError photo = gson.fromJson(s, PhotoError.class);  
			return photo;
		}
		public static String GsonJsonPhoto(PhotoError photo)
		{
			// Matches toJson; by default Gson leaves null fields out of the output.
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
