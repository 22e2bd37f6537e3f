/*
 * Stores and reads small app settings, flags and cached strings in Android SharedPreferences, with
 * each group of related values kept in its own private preferences file. Each writer opens an
 * Editor, puts one or two values and calls commit, which writes synchronously. Each reader returns
 * a fixed default (false, 0, -2 or null) when the key is absent. Many keys join a fixed prefix
 * with a user or goddess id, so a getter finds a value only when it is given the same id text the
 * matching putter used. No state is held in memory; every call opens the named preferences file
 * again.
 */
package com.dalrotia.goddess.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {

	/**
	 * Sets the one-time flag in file "FistLoginSendPrivate"; no method in this class ever sets it
	 * back to false.
	 */
	public static void putFistLoginSendPrivate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"FistLoginSendPrivate", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("flag", true);
		editor.commit();
	}

	/**
	 * Reads the same flag that putFistLoginSendPrivate writes, and returns false until that method
	 * has run once; the result is never null.
	 */
	public static Boolean FistLoginSendPrivate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"FistLoginSendPrivate", Context.MODE_PRIVATE);
		Boolean flag = prefs.getBoolean("flag", false);
		if (flag) {
			return true;
		}
		return false;
	}

	/**
	 * The file name "GuideLgoin" must stay spelled exactly as GetGuideLogin spells it, or the two
	 * methods would read and write different files.
	 */
	public static void PutGuideLogin(Context context, int Type) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GuideLgoin", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("Type", Type);
		editor.commit();
	}

	/**
	 * Returns 0 when PutGuideLogin has never stored a type.
	 */
	public static int GetGuideLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GuideLgoin", Context.MODE_PRIVATE);
		int Type = prefs.getInt("Type", 0);
		return Type;
	}

	/**
	 * The key is "count" followed by the id, so user 5 reads "count5" from file "Consume"; the
	 * default of -2 lets callers tell a count that was never stored apart from a stored 0.
	 */
	public static int getConsumeCount(Context context, int userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Consume", Context.MODE_PRIVATE);
		int Type = prefs.getInt("count" + userId, -2);
		return Type;
	}
	/**
	 * Returns false until putfirstChat has run; no method here clears the flag.
	 */
	public static Boolean getfirstChat(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"chatFirst", Context.MODE_PRIVATE);
		Boolean Type = prefs.getBoolean("flag", false);
		return Type;
	}
	public static void putfirstChat(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"chatFirst", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("flag", true);
		editor.commit();
	}

	/**
	 * Writes the per-user key that getConsumeCount reads, for example "count5" for userId 5.
	 */
	public static void putConsumeCount(Context context, int count, int userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Consume", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("count" + userId, count);
		editor.commit();
	}

	/**
	 * priceType is used directly as the key, so getPrice must be called with the identical string;
	 * a missing price reads as 0.
	 */
	public static void putPrice(Context context, String priceType, int price) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Price", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(priceType, price);
		editor.commit();
	}

	public static int getPrice(Context context, String priceType) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Price", Context.MODE_PRIVATE);
		int price = prefs.getInt(priceType, 0);
		return price;
	}

	/**
	 * Returns null until PutStartBackground has stored a url.
	 */
	public static String getStartBackground(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(
				"start", Context.MODE_PRIVATE);
		String url = prefs.getString("url", null);
		return url;

	}

	/**
	 * Returns the length stored alongside the url, or 0 when none has been stored.
	 */
	public static int getStartBackgroundLeng(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"start", Context.MODE_PRIVATE);
		int url = prefs.getInt("leng", 0);
		return url;
	}

	/**
	 * Both values go into one Editor and a single commit, so url and leng are saved together.
	 */
	public static void PutStartBackground(Context context, String url, int leng) {
		SharedPreferences prefs = context.getSharedPreferences(
				"start", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("url", url);
		editor.putInt("leng", leng);
		editor.commit();

	}

	/**
	 * Reads the flag written by PutResver, defaulting to false.
	 */
	public static boolean IsResver(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"isResver", Context.MODE_PRIVATE);
		Boolean result = prefs.getBoolean("flag", false);
		return result;

	}
	/**
	 * The key joins the literal text "goddessId" with the id, so id 42 gives "flaggoddessId42";
	 * PutVideoFlag builds the same key.
	 */
	public static boolean IsVideoFlag(Context context,Integer goddessId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoFlag", Context.MODE_PRIVATE);
		Boolean result = prefs.getBoolean("flag"+"goddessId"+goddessId, false);
		return result;

	}

	public static void PutVideoFlag(Context context, boolean Resver,Integer goddessId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoFlag", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("flag"+"goddessId"+goddessId, Resver);
		editor.commit();

	}
	
	/**
	 * Unlike the one-way flags in this class, this can store false as well as true.
	 */
	public static void PutResver(Context context, boolean Resver) {
		SharedPreferences prefs = context.getSharedPreferences(
				"isResver", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("flag", Resver);
		editor.commit();

	}

	/**
	 * The context comes last here, and the userId string itself is the key that getVideoUrl reads.
	 */
	public static void PutVideoUrl(String userId, String url, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoUrl", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(userId, url);
		editor.commit();

	}

	/**
	 * Returns the config string saved by putOnline, or null when none has been stored.
	 */
	public static String getOnline(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"OnlineConfig", Context.MODE_PRIVATE);
		String url = prefs.getString("config", null);
		return url;

	}

	public static void putOnline(Context context, String config) {
		SharedPreferences prefs = context.getSharedPreferences(
				"OnlineConfig", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("config", config);
		editor.commit();

	}

	/**
	 * Returns null when no url has been stored for this id.
	 */
	public static String getVideoUrl(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoUrl", Context.MODE_PRIVATE);
		String url = prefs.getString(userId, null);
		return url;

	}

	/**
	 * Sets the flag that IsVideoUrlFlag reads; nothing in this class clears it.
	 */
	public static void putVideoUrlFlag(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoUrlFlag", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("flag", true);
		editor.commit();

	}

	/**
	 * Marks the id as followed under key "flag" plus the id; there is no matching method here that
	 * removes the mark.
	 */
	public static void putFollowedGoddesses(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Followed", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		
		editor.putBoolean("flag" + userId, true);
		editor.commit();

	}

	public static boolean IsFollowedGoddesses(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Followed", Context.MODE_PRIVATE);
		Boolean result = prefs.getBoolean("flag" + userId, false);
		return result;

	}

	/**
	 * Returns false until putVideoUrlFlag has been called.
	 */
	public static boolean IsVideoUrlFlag(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"VideoUrlFlag", Context.MODE_PRIVATE);
		Boolean result = prefs.getBoolean("flag", false);
		return result;

	}
	/**
	 * Reads the key that PutGoddessInfor writes, "GoddessInfor" plus the id, so the userId passed
	 * here must be the goddessId used when storing.
	 */
	public static String IsGoddessInfor(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GoddessInfor", Context.MODE_PRIVATE);
		String result = prefs.getString("GoddessInfor" + userId, null);
		return result;

	}
	public static void PutGoddessInfor(Context context,String goddessId,String info) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GoddessInfor", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("GoddessInfor" + goddessId, info);
		editor.commit();

	}
	
	
	/**
	 * The stored value comes first and the id second, the reverse of the order in
	 * GetGoddessChatPlayId.
	 */
	public static void PutGoddessChatPlayId(Context context,String info,String goddessId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GoddessChatPlayId", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("Id" + goddessId, info);
		editor.commit();

	}
	
	public static String GetGoddessChatPlayId(Context context, String goddessId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GoddessChatPlayId", Context.MODE_PRIVATE);
		String result = prefs.getString("Id" + goddessId, null);
		return result;
	}

	/**
	 * Key layout is "Goddessvip", the goddess id, "vip:", then the user id, so goddess 7 and user
	 * 3 give "Goddessvip7vip:3"; the default is 0.
	 */
	public static int GetUserIsGoddessVip(Context context, String goddessId,
			String userId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Goddessvip", Context.MODE_PRIVATE);
		int result = prefs.getInt("Goddessvip" + goddessId + "vip:"
				+ userId, 0);
		return result;

	}

	/**
	 * Takes userId before goddessId, the opposite order from GetUserIsGoddessVip, but builds the
	 * key in the same order as the getter.
	 */
	public static void PutUserIsGoddessVip(Context context, String userId,
			String goddessId, int isVip) {
		SharedPreferences prefs = context.getSharedPreferences(
				"Goddessvip", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("Goddessvip" + goddessId + "vip:" + userId, isVip);
		editor.commit();
	}
}
