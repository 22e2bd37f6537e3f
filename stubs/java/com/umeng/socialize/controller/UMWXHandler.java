/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the WeChat (or WeChat moments) platform added by SocializeConfig.supportWX*Platform.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMWXHandler {
	public final SHARE_MEDIA platform;
	public final String appId;
	public final String targetUrl;

	public UMWXHandler(SHARE_MEDIA platform, String appId, String targetUrl) {
		this.platform = platform;
		this.appId = appId;
		this.targetUrl = targetUrl;
	}
}
