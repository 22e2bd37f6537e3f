/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the QQ zone single sign-on handler; it also keeps the link QQ zone shares point to.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5651;

	private static String targetUrl;

	private final Activity activity;

	public QZoneSsoHandler(Activity activity) {
		this.activity = activity;
	}

	public static void setTargetUrl(String url) {
		targetUrl = url;
	}

	public static String getTargetUrl() {
		return targetUrl;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
