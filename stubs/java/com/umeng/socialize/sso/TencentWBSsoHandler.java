/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the Tencent Weibo single sign-on handler.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5652;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
