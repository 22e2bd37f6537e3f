/*
 * Stand-in for the JPush SDK (a push service, not served by any registry): only the members the app
 * calls. init() starts one background poller that asks the API server named by the online parameter
 * "WebServerHost" for the custom messages queued for this device's alias and tags
 * (GET /jpush/poll), and hands each to the app as the MESSAGE_RECEIVED broadcast its receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/** Milliseconds between two polls. */
	public static long pollInterval = 300;

	private static volatile Context context;
	private static volatile String alias;
	private static volatile Set<String> tags = new HashSet<String>();
	private static volatile boolean stopped;
	private static Thread poller;

	public static void setDebugMode(boolean debug) {
	}

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		stopped = false;
		if (poller == null) {
			poller = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(pollInterval);
							poll();
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							// no server reachable: try again later
						}
					}
				}
			}, "jpush-stand-in");
			poller.setDaemon(true);
			poller.start();
		}
	}

	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags == null ? new HashSet<String>() : new HashSet<String>(newTags);
		if (callback != null) callback.gotResult(0, newAlias, newTags);
	}

	public static boolean getConnectionState(Context ctx) {
		return poller != null && !stopped;
	}

	public static void resumePush(Context ctx) {
		stopped = false;
	}

	public static void stopPush(Context ctx) {
		stopped = true;
	}

	public static boolean isPushStopped(Context ctx) {
		return stopped;
	}

	/** Fetches the messages queued for this device and delivers them; returns how many came. */
	public static int poll() throws Exception {
		final Context ctx = context;
		String host = ctx == null ? null : MobclickAgent.getConfigParams(ctx, "WebServerHost");
		if (ctx == null || stopped || alias == null || host == null) return 0;
		StringBuilder tagList = new StringBuilder();
		for (String tag : tags) tagList.append(tagList.length() > 0 ? "," : "").append(tag);
		URL url = new URL("http://" + host + "/jpush/poll?alias=" + URLEncoder.encode(alias, "UTF-8")
				+ "&tags=" + URLEncoder.encode(tagList.toString(), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(2000);
		connection.setReadTimeout(5000);
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		in.close();
		final JSONArray messages = new JSONArray(body.toString("UTF-8"));
		if (messages.length() == 0) return 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (int i = 0; i < messages.length(); i++) {
					Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
					intent.putExtra(EXTRA_MESSAGE, messages.optString(i));
					intent.addCategory(ctx.getPackageName());
					intent.setPackage(ctx.getPackageName());
					ctx.sendBroadcast(intent);
				}
			}
		});
		return messages.length();
	}
}
