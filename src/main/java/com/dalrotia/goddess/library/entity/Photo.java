package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class Photo extends BaseEntity implements Serializable{
		/**
		 * A fixed UID keeps serialized Photo instances readable when fields are added.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * @描述 图片ID
		 */
		public Integer PhotoId;
		/**
		 * @描述 用户Id
		 */
		public Integer UserId;
		/**
		 * @描述 简介
		 */
		public String Intro;
		/**
		 * Gson maps JSON keys to these field names exactly, so renaming a field changes the key it
		 * reads and writes.
		 */
		public String Title;
		public Long Pubtime;
		/**
		 * @描述 url
		 */
		public String Url;
		/**
		 * @描述  预览url
		 */
		public String Thumb;
		/**
		 * @描述 大小	
		 */
		public Integer Size;
		/**
		 * @描述 宽
		 */
		public Integer Width;
		/**
		 * @描述 高
		 */
		public Integer Height;
		/**
		 * @描述 分类
		 */
		public Integer CategoryId;
		/**
		 * @描述 订单ID
		 */
		public Integer OrderId;
		/**
		 * @描述 大图
		 */
		public String HdImage;
		/**
		 * @描述 购买ID
		 */
		public Integer BuyId;
		
		public Photo()
		{
			
		}
		
		/**
		 * Wraps one page of photos: remain, count and the result list, each null if its key is
		 * absent.
		 */
		public class Photos{
			public Integer remain;
			public Integer count;
			public ArrayList<Photo> result;
		}
		/**
		 * Decodes a single object whose result key holds the array. A bare JSON array does not fit
		 * this type.
		 */
		public static Photos parseJsonArrary(String s)
		{
			Gson gson = new Gson();
			 Photos bean = gson.fromJson(s, Photos.class);  
			return bean;
		}
		
		/**
		 * @描述 解析Json字符串
		 * @param s json字符串
		 * @return Photo对象
		 */
		public static Photo parseJson(String s)
		{
			Gson gson = new Gson();
			 Photo photo = gson.fromJson(s, Photo.class);  
			 
			return photo;
		}
		public static String GsonJsonPhoto(Photo photo)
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
