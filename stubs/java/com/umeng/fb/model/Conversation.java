/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): only the members the app calls.
 * One conversation per device id (Settings.Secure ANDROID_ID, else a random id kept in the
 * SharedPreferences file "umeng_fb"), kept in memory and in that file so it survives a restart.
 * sync() runs on a background thread: it POSTs the user replies not sent yet to
 * http://<WebServerHost>/umeng_fb/sync as the form uid=<device id>&replies=<JSON array of strings>;
 * the server answers a JSON array of all the developer's replies for that uid, of which the ones
 * beyond those already kept are new. Then, on the main thread, onSendUserReply gets the replies
 * just sent and onReceiveDevReply the new developer replies. On a network error neither is called
 * and the replies stay unsent for the next sync.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private static final String PREFS = "umeng_fb";
	private static final Map<String, Conversation> conversations = new HashMap<String, Conversation>();

	private final Object syncLock = new Object();
	private final Context context;
	private final String deviceId;
	private final List<Reply> userReplies = new ArrayList<Reply>();
	/** The first sentCount user replies have reached the server. */
	private int sentCount;
	private final List<DevReply> devReplies = new ArrayList<DevReply>();

	private Conversation(Context context, String deviceId) {
		this.context = context;
		this.deviceId = deviceId;
		load();
	}

	/** The conversation of this device, read back from the preferences the first time. */
	public static synchronized Conversation forDevice(Context context) {
		String deviceId = deviceId(context);
		Conversation conversation = conversations.get(deviceId);
		if (conversation == null) {
			conversation = new Conversation(context, deviceId);
			conversations.put(deviceId, conversation);
		}
		return conversation;
	}

	public synchronized void addUserReply(String content) {
		userReplies.add(new Reply(content, new Date()));
		save();
	}

	public void sync(final SyncListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final List<Reply> sent;
				final List<DevReply> received = new ArrayList<DevReply>();
				// one sync at a time; the conversation itself is locked only around its changes
				synchronized (syncLock) {
					int seen;
					synchronized (Conversation.this) {
						sent = new ArrayList<Reply>(userReplies.subList(sentCount, userReplies.size()));
						seen = devReplies.size();
					}
					JSONArray all;
					try {
						all = post(sent);
					} catch (Exception e) {
						return;
					}
					for (int i = seen; i < all.length(); i++) {
						received.add(new DevReply(all.optString(i), new Date()));
					}
					synchronized (Conversation.this) {
						sentCount += sent.size();
						devReplies.addAll(received);
						save();
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onSendUserReply(sent);
							listener.onReceiveDevReply(received);
						}
					}
				});
			}
		}, "umeng-fb-sync").start();
	}

	private JSONArray post(List<Reply> replies) throws Exception {
		String host = MobclickAgent.getConfigParams(context, "WebServerHost");
		if (host == null) {
			throw new IllegalStateException("no WebServerHost");
		}
		JSONArray texts = new JSONArray();
		for (Reply reply : replies) {
			texts.put(reply.getContent());
		}
		byte[] form = ("uid=" + URLEncoder.encode(deviceId, "UTF-8") + "&replies="
				+ URLEncoder.encode(texts.toString(), "UTF-8")).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/umeng_fb/sync").openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form);
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return new JSONArray(body.toString("UTF-8"));
	}

	private static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	private void load() {
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("conversation_" + deviceId, null);
		if (saved == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(saved);
			JSONArray user = json.getJSONArray("user");
			for (int i = 0; i < user.length(); i++) {
				JSONObject reply = user.getJSONObject(i);
				userReplies.add(new Reply(reply.getString("content"), new Date(reply.getLong("date"))));
			}
			JSONArray dev = json.getJSONArray("dev");
			for (int i = 0; i < dev.length(); i++) {
				JSONObject reply = dev.getJSONObject(i);
				devReplies.add(new DevReply(reply.getString("content"), new Date(reply.getLong("date"))));
			}
			sentCount = Math.min(json.getInt("sent"), userReplies.size());
		} catch (Exception e) {
			// unreadable: start a new conversation
			userReplies.clear();
			devReplies.clear();
			sentCount = 0;
		}
	}

	private void save() {
		try {
			JSONObject json = new JSONObject();
			json.put("sent", sentCount);
			json.put("user", toJson(userReplies));
			json.put("dev", toJson(devReplies));
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString("conversation_" + deviceId, json.toString()).commit();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONArray toJson(List<? extends Reply> replies) throws Exception {
		JSONArray array = new JSONArray();
		for (Reply reply : replies) {
			JSONObject json = new JSONObject();
			json.put("content", reply.getContent());
			json.put("date", reply.getDatetime().getTime());
			array.put(json);
		}
		return array;
	}
}
