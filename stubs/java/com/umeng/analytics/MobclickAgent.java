/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app calls.
 * Online parameters come from this machine's settings: the system property "umeng.<key>", else the
 * environment variable "UMENG_<key>". Nothing is sent anywhere; page resumes and pauses are counted.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static int resumed;

	public static String getConfigParams(Context context, String key) {
		String value = System.getProperty("umeng." + key);
		return value != null ? value : System.getenv("UMENG_" + key);
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
