/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the Sina Weibo single sign-on handler.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5650;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
