/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the settings of one UMSocialService: which platforms the share goes to, in which order, and the
 * single sign-on handlers by request code.
 */
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final Map<SHARE_MEDIA, String> targetUrls = new HashMap<SHARE_MEDIA, String>();

	public synchronized void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	/** The given platforms come first, in this order; the others keep theirs after them. */
	public synchronized void setPlatformOrder(SHARE_MEDIA... order) {
		for (int i = order.length - 1; i >= 0; i--) {
			if (platforms.remove(order[i])) {
				platforms.add(0, order[i]);
			}
		}
	}

	/** The platforms the share goes to, in order. */
	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}

	public synchronized String getTargetUrl(SHARE_MEDIA platform) {
		return targetUrls.get(platform);
	}

	public synchronized void supportQQPlatform(Activity activity, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.QQ, targetUrl);
	}

	public synchronized UMWXHandler supportWXPlatform(Activity activity, String appId, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.WEIXIN, targetUrl);
		return new UMWXHandler(SHARE_MEDIA.WEIXIN, appId, targetUrl);
	}

	public synchronized UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.WEIXIN_CIRCLE, targetUrl);
		return new UMWXHandler(SHARE_MEDIA.WEIXIN_CIRCLE, appId, targetUrl);
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public void setSinaSsoHandler(SinaSsoHandler handler) {
		setSsoHandler(handler);
	}

	public void setQZoneSsoHandler(QZoneSsoHandler handler) {
		setSsoHandler(handler);
	}

	/** The handler set for this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
