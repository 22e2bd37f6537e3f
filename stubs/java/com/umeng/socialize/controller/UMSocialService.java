/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry): only
 * the members the app calls. Nothing leaves this machine.
 * Sign-in: the identity is made here. uid = system property "umeng.sns.uid", else a random id made
 * once per platform and kept in the app's default SharedPreferences ("umeng_sns_uid_<PLATFORM>");
 * the access token is kept the same way ("umeng_sns_token_<PLATFORM>") until deleteOauth forgets it.
 * The profile's screen_name is system property "umeng.sns.name", else "本机用户"; profile_image_url
 * is "umeng.sns.icon", else ""; gender is "umeng.sns.gender", else "".
 * Share: there is no share panel; openShare shares to the first platform of the configured order,
 * directShare to the one given. Each share is added to the log "shared" as one line
 * "<PLATFORM> <what was shared>" and reported as done (200) to the listeners.
 * Listeners hear onStart at once and onComplete on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.QZoneSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	/** Every share made, oldest first: "<PLATFORM> <what was shared>". */
	public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity;
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private final Map<SHARE_MEDIA, String> appWebSites = new HashMap<SHARE_MEDIA, String>();
	private String shareContent;
	private UMImage shareImage;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	// ------------------------------------------------------------------ sign-in

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		value.putString("access_token", token(context, platform));
		onMainThread(new Runnable() {
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = uid(context, platform);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("openid", uid);
		info.put("screen_name", System.getProperty("umeng.sns.name", "本机用户"));
		info.put("profile_image_url", System.getProperty("umeng.sns.icon", ""));
		info.put("gender", System.getProperty("umeng.sns.gender", ""));
		info.put("access_token", token(context, platform));
		onMainThread(new Runnable() {
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		prefs(context).edit().remove("umeng_sns_token_" + platform).commit();
		listener.onStart();
		onMainThread(new Runnable() {
			public void run() {
				listener.onComplete(200, entity);
			}
		});
	}

	private static String uid(Context context, SHARE_MEDIA platform) {
		String uid = System.getProperty("umeng.sns.uid");
		return uid != null ? uid : kept(context, "umeng_sns_uid_" + platform);
	}

	private static String token(Context context, SHARE_MEDIA platform) {
		return kept(context, "umeng_sns_token_" + platform);
	}

	/** The random value kept under key, made the first time it is asked for. */
	private static synchronized String kept(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		String value = prefs.getString(key, null);
		if (value == null) {
			value = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, value).commit();
		}
		return value;
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	// ------------------------------------------------------------------ share

	public synchronized void setShareContent(String content) {
		shareContent = content;
	}

	/** An image becomes the default image (null clears it); a platform's content is kept for that platform. */
	public synchronized void setShareMedia(UMediaObject media) {
		if (media instanceof BaseShareContent) {
			BaseShareContent content = (BaseShareContent) media;
			contents.put(content.getTargetPlatform(), content);
		} else {
			shareImage = (UMImage) media;
		}
	}

	public synchronized void setAppWebSite(SHARE_MEDIA platform, String url) {
		appWebSites.put(platform, url);
	}

	public synchronized void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		if (!platforms.isEmpty()) {
			share(platforms.get(0), null);
		}
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	private void share(final SHARE_MEDIA platform, SocializeListeners.SnsPostListener extra) {
		final List<SocializeListeners.SnsPostListener> told;
		synchronized (this) {
			shared.add(platform + " " + describe(platform));
			told = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		}
		if (extra != null && !told.contains(extra)) {
			told.add(extra);
		}
		for (SocializeListeners.SnsPostListener listener : told) {
			listener.onStart();
		}
		onMainThread(new Runnable() {
			public void run() {
				for (SocializeListeners.SnsPostListener listener : told) {
					listener.onComplete(platform, 200, entity);
				}
			}
		});
	}

	private String describe(SHARE_MEDIA platform) {
		BaseShareContent content = contents.get(platform);
		if (content != null) {
			return content.toString();
		}
		String site = appWebSites.get(platform);
		if (site == null) {
			site = platform == SHARE_MEDIA.QZONE ? QZoneSsoHandler.getTargetUrl() : config.getTargetUrl(platform);
		}
		return "text=" + shareContent + " image=" + shareImage + " site=" + site;
	}

	private static void onMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// ------------------------------------------------------------------ like

	/** Likes when not liked yet, else takes the like back; reports 200. */
	public void likeChange(Context context, final SocializeListeners.SocializeClientListener listener) {
		synchronized (this) {
			entity.liked = !entity.liked;
			entity.likeCount += entity.liked ? 1 : -1;
		}
		if (listener != null) {
			listener.onStart();
			onMainThread(new Runnable() {
				public void run() {
					listener.onComplete(200, entity);
				}
			});
		}
	}
}
