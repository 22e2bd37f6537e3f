/*
 * Photo-check summary per category converted with Gson, both singly and as a bare JSON array.
 */
package com.dalrotia.goddess.library.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CheckPhoto {

	public Integer CategoryId;
	public Long Modified;
	public Integer Total;
	public Integer All;

	public static ArrayList<CheckPhoto> parseJsonArrary(String s) {
		Gson gson = new Gson();
		ArrayList<CheckPhoto> checkPhotos = gson.fromJson(s,
				new TypeToken<ArrayList<CheckPhoto>>() {
				}.getType());
		return checkPhotos;
	}

	public static CheckPhoto parseJson(String s) {
		Gson gson = new Gson();
		CheckPhoto checkPhoto = gson.fromJson(s, CheckPhoto.class);

		return checkPhoto;
	}

	/**
	 * Static form of toJson for a given instance; Gson writes the text null for a null argument.
	 */
	public static String GsonJsonPhoto(CheckPhoto checkPhoto) {
		Gson gson = new Gson();
		return gson.toJson(checkPhoto);
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public String toString() {
		return this.toJson();
	}
}
