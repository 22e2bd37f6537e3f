/*
 * Part of the stub API server (stubs/server): settings: the Umeng feedback conversations (the
 * version check and the device log are HomeApi's; the help page and the update package are files
 * under /s/help/ and /s/apk/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class SettingApi {
	private static final Map<StubServer, SettingApi> byServer = new WeakHashMap<StubServer, SettingApi>();

	/** Per device id (the feedback SDK's uid): the user's messages in the order they came. */
	public final Map<String, List<String>> feedbacks = new LinkedHashMap<String, List<String>>();
	/** Per device id: the developer's replies. */
	public final Map<String, List<String>> replies = new LinkedHashMap<String, List<String>>();
	private final Data data;

	SettingApi(final StubServer s) {
		data = s.data;
		synchronized (byServer) {
			byServer.put(s, this);
		}
		// the feedback SDK's sync: takes the user's new messages, answers all the developer's replies
		s.api("/umeng_fb/sync", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String uid = c.need("uid");
				JsonElement sent;
				try {
					sent = JsonParser.parseString(c.str("replies") == null ? "[]" : c.str("replies"));
				} catch (RuntimeException e) {
					throw new Refusal(400, "参数错误replies");
				}
				if (!sent.isJsonArray()) throw new Refusal(400, "参数错误replies");
				for (JsonElement text : sent.getAsJsonArray()) list(feedbacks, uid).add(text.getAsString());
				JsonArray answer = new JsonArray();
				for (String text : list(replies, uid)) answer.add(text);
				return answer;
			}
		});
	}

	/** The settings part of this server. */
	public static SettingApi of(StubServer s) {
		synchronized (byServer) {
			return byServer.get(s);
		}
	}

	/** The developer answers this device's feedback; its next sync receives it. */
	public void reply(String uid, String text) {
		// the server answers requests holding its data's lock
		synchronized (data) {
			list(replies, uid).add(text);
		}
	}

	private static List<String> list(Map<String, List<String>> map, String uid) {
		if (!map.containsKey(uid)) map.put(uid, new ArrayList<String>());
		return map.get(uid);
	}
}
