/*
 * Reads and changes the device's network setup: the preferred APN through the telephony content
 * provider, plus connection state, type name and Wi-Fi MAC through ConnectivityManager and
 * WifiManager. Each method is static, stands alone and takes the Context it needs.
 */
package com.dalrotia.goddess.library.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	public static final String APN_ID = "apn_id";
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Change the user APN
	 * 
	 * @param apnId
	 */
	public static void setSelectedApnKey(Context context, String apnId) {
		ContentResolver resolver = context.getContentResolver();

		// Create a new values object to update the selected APN ID
		ContentValues values = new ContentValues();
		values.put(APN_ID, apnId);
		// The update has no selection, so it applies to whatever the preferred-APN URI resolves
		// to.
		resolver.update(PREFERRED_APN_URI, values, null, null);
	}
	  
	 /**
	  * Returns the lowercased APN name only when the first row with current=1 names cmwap or
	  * uniwap, compared case-insensitively; otherwise, or when there is no cursor or row, it
	  * returns null.
	  */
	 public static String getWapAPN(Context context){
		 String result = null;
		    Cursor cursor_current = context.getContentResolver().query(
		    		PREFERRED_APN_URI, null,
					"current=1", null, null);
		    if(cursor_current != null)
		    {
			    if (cursor_current.moveToFirst()) 
			    {
			    	
			    	// Only apn decides the result; proxy, port and current are read just for the
			    	// log line.
			    	String proxy = cursor_current.getString(cursor_current.getColumnIndex("proxy"));
			    	
			    	String apn = cursor_current.getString(cursor_current.getColumnIndex("apn"));
			    	String port = cursor_current.getString(cursor_current.getColumnIndex("port"));
			    	String current = cursor_current.getString(cursor_current.getColumnIndex("current"));
			    	Utility.println("apn="+apn+",proxy="+proxy+",port="+port+", current="+current);
			    	if(apn != null && (apn.toLowerCase().equals("cmwap")
			    			|| apn.toLowerCase().equals("uniwap"))){
				    	// 当前为wap接入点
				    	result = apn.toLowerCase();
			    	}
			    	
			    }
			    // Closed whether or not a row was found, but only when the query returned a
			    // cursor.
			    cursor_current.close();
		    }
		    return result;
	 }

	/**
	 * Counts CONNECTING as using Wi-Fi, so this can be true before traffic can flow.
	 */
	public static boolean usingWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = cm.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();

		return (NetworkInfo.State.CONNECTED.equals(wifi) || NetworkInfo.State.CONNECTING.equals(wifi)) ? true
				: false;
	}
  
	 public static boolean isNetworkConnected(Context mContext) {  
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	        // False when there is no active network, and also when one is present but not
	        // available or not connected.
	        return mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();  
	    }  
	 
	 public static String getNetworkTypeName(Context mContext) {  
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	        String name = null;
	        // Type name, plus the subtype after a slash when it is non-empty: MOBILE with subtype
	        // LTE gives MOBILE/LTE, WIFI with an empty subtype gives WIFI, and no active network
	        // gives null.
	        if (mNetworkInfo != null) {
	        	name = mNetworkInfo.getTypeName();
	        	if (mNetworkInfo.getSubtypeName() != null && mNetworkInfo.getSubtypeName().length() > 0 )
	        		name += "/" + mNetworkInfo.getSubtypeName();
	        }
	        return name;
	    }  

	 public static String getWifiMacAddress(Context mContext) {
		 WifiManager wifi = (WifiManager) mContext.getSystemService( Context.WIFI_SERVICE );
		 WifiInfo info = wifi.getConnectionInfo();
		 // Null when no connection info is available.
		 return ( info != null ) ? info.getMacAddress() : null;
	 }
}
