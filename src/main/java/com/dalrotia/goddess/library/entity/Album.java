/*
 * Album record converted to and from JSON with Gson; toString returns the same JSON text as
 * toJson.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class Album extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 2772831183507230217L;
	public Integer AlbumId;
	public String Name;
	public Integer Type;
	public String[] Thumb;
	public Integer GoddessId;
	public Integer Total;
	public Integer UserId;

	/**
	 * Expects an object wrapper such as {"count":3,"result":[...]} and returns only the result
	 * list, dropping count.
	 */
	public static ArrayList<Album> parseJsonArrary(String s) {
		Gson gson = new Gson();
		Albums albums = gson.fromJson(s, Albums.class);
		
		
		return albums.result;
	}

	public static Album parseJson(String s) {
		Gson gson = new Gson();
		Album album = gson.fromJson(s, Album.class);
		
		
		return album;
	}
	

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public String toString() {

		return this.toJson();
	}
	
	public class Albums{
		public Integer count;
		public ArrayList<Album> result;
	}
}
