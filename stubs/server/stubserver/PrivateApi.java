/*
 * Part of the stub API server (stubs/server): private chat and the goddess's shortcut words.
 * Private messages go between a fan and a goddess (or two goddesses), one dialogue per pair. A fan
 * may write to a goddess while his private chat privilege (item 100, bought for 30 days) is valid,
 * free of charge, or while he is her VIP, at a price per message (code 600 without the coins);
 * otherwise he is refused with code 601. Each message is pushed as Type 4 to the receiver's tag
 * UserId<id>, with the dialogue's id as its Room.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class PrivateApi {
	/** A VIP fan's price of one private text, picture and voice message. */
	static final int TEXT_PRICE = 10, PICTURE_PRICE = 20, VOICE_PRICE = 20;
	static final long DAY = 24L * 3600 * 1000;

	final StubServer s;
	final Data d;
	/** Dialogues by id: Id, A, B (the two user ids), and the last message's Content, ContentType, LastTime, LastUserId. */
	public final Map<Long, JsonObject> dialogues = new LinkedHashMap<Long, JsonObject>();
	/** Each dialogue's messages, oldest first, as the app's ChatLog reads them. */
	public final Map<Long, List<JsonObject>> logs = new HashMap<Long, List<JsonObject>>();
	/** The goddesses' shortcut words (as the app's wordsEnty reads them), by RecordId. */
	public final Map<Integer, JsonObject> words = new LinkedHashMap<Integer, JsonObject>();
	/** Private chat privileges: "userId:goddessId" to {PrivilegeBegin, PrivilegeEnd}. */
	public final Map<String, long[]> privileges = new HashMap<String, long[]>();

	PrivateApi(final StubServer s) {
		this.s = s;
		this.d = s.data;
		final ChatApi chat = ChatApi.of(s);
		chat.privateApi = this;
		// the private chat privilege that /finance/buy_item sells as item 100
		JsonObject item = new JsonObject();
		item.addProperty("Price", "300");
		item.addProperty("GiftOrignMoney", "200");
		item.addProperty("OrignPrice", "500");
		item.addProperty("PhotoNums", "0");
		item.addProperty("GiftPriateChatDays", "30");
		d.seed.getAsJsonObject("appSettings").add("Item100", item);

		chat.privateSends.put("/send_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return send(c, 1, c.need("message"), null);
			}
		});
		chat.privateSends.put("/send_picture_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return send(c, 2, s.url(chat.keep(c, "picFile", ".jpg")), null);
			}
		});
		chat.privateSends.put("/send_voice_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return send(c, 3, s.url(chat.keep(c, "voiceFile", ".spx")), c.num("duration"));
			}
		});
		s.api("/get_shortcutwords", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject word : words.values()) if (Data.num(word, "UserId") == userId) mine.add(word);
				java.util.Collections.sort(mine, new java.util.Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Integer.compare(Data.num(a, "OrderNum"), Data.num(b, "OrderNum"));
					}
				});
				JsonArray result = new JsonArray();
				for (JsonObject word : mine) result.add(word);
				return result;
			}
		});
		s.api("/create_shortcutword", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				if (!d.isGoddess(userId)) throw new Refusal(403, "只有女神可以设置快捷短语");
				long now = System.currentTimeMillis();
				JsonObject word = new JsonObject();
				word.addProperty("RecordId", d.nextId());
				word.addProperty("UserId", userId);
				word.addProperty("Content", text(c));
				word.addProperty("OrderNum", c.num("orderNum", 0));
				word.addProperty("UpdateTime", now);
				word.addProperty("CreateTime", now);
				words.put(Data.num(word, "RecordId"), word);
				return word;
			}
		});
		s.api("/modify_shortcutword", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject word = word(c);
				word.addProperty("Content", text(c));
				word.addProperty("UpdateTime", System.currentTimeMillis());
				return "";
			}
		});
		s.api("/delete_shortcutword", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				words.remove(Data.num(word(c), "RecordId"));
				return "";
			}
		});
		s.api("/get_private_chatlogs", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				List<JsonObject> log = logs.get(dialogueId(userId, c.num("toUserId")));
				JsonArray page = new JsonArray();
				if (log == null) return page;
				int logId = c.num("logId", 0);
				int pageSize = c.num("pageSize", 20);
				if (c.num("after", 0) == 1) {
					for (JsonObject row : log) if (Data.num(row, "LogId") > logId && page.size() < pageSize) page.add(row);
					return page;
				}
				return ChatApi.olderThan(log, logId, pageSize);
			}
		});
		s.api("/get_message_dialogue_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				long before = c.longNum("beforeTime", Long.MAX_VALUE);
				int type = c.num("type", 0);
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject dialogue : dialogues.values()) {
					if (Data.num(dialogue, "A") != userId && Data.num(dialogue, "B") != userId) continue;
					JsonObject view = view(dialogue, userId);
					if (view.get("LastTime").getAsLong() >= before) continue;
					if (type == 1 && Data.num(view, "Vip") > 0 || type == 2 && Data.num(view, "Vip") == 0) continue;
					mine.add(view);
				}
				java.util.Collections.sort(mine, new java.util.Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(b.get("LastTime").getAsLong(), a.get("LastTime").getAsLong());
					}
				});
				JsonArray page = new JsonArray();
				for (JsonObject view : mine) if (page.size() < c.num("pageSize", 20)) page.add(view);
				return page;
			}
		});
		// the settings and the shop are other areas' paths: these extend them with private chat
		final StubServer.Api[] settings = new StubServer.Api[1];
		settings[0] = s.api("/get_app_settings", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				Object answer = settings[0].handle(c);
				JsonObject config = (answer instanceof JsonObject ? (JsonObject) answer : d.seed.getAsJsonObject("appSettings")).deepCopy();
				int userId = c.num("userId", 0);
				int goddessId = c.num("goddessId", 0);
				if (d.users.containsKey(userId) && d.users.containsKey(goddessId)) {
					JsonObject privilege = new JsonObject();
					long[] time = privileges.get(userId + ":" + goddessId);
					privilege.addProperty("GoddessId", goddessId);
					privilege.addProperty("PrivilegeBegin", time == null ? 0 : time[0]);
					privilege.addProperty("PrivilegeEnd", time == null ? 0 : time[1]);
					privilege.addProperty("Valid", d.isGoddess(userId) || !d.isGoddess(goddessId) || privileged(userId, goddessId));
					privilege.addProperty("IsAcitivity", 0);
					config.add("PrivateChat", privilege);
				}
				return config;
			}
		});
		final StubServer.Api[] buy = new StubServer.Api[1];
		buy[0] = s.api("/finance/buy_item", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				if (c.num("itemId") != 100) {
					if (buy[0] == null) throw new Refusal(404, "没有这个商品");
					return buy[0].handle(c);
				}
				int userId = c.num("userId");
				int goddessId = c.num("goddessId");
				d.user(userId);
				d.goddess(goddessId);
				JsonObject item = d.seed.getAsJsonObject("appSettings").getAsJsonObject("Item100");
				int price = Integer.parseInt(Data.str(item, "Price"));
				String intro = "私聊特权" + Data.str(item, "GiftPriateChatDays") + "天";
				int balance = d.charge(userId, price, 6, goddessId, 100, intro);
				d.earn(goddessId, userId, price, 6, intro);
				long now = System.currentTimeMillis();
				long[] time = privileges.get(userId + ":" + goddessId);
				long from = time != null && time[1] > now ? time[1] : now;
				privileges.put(userId + ":" + goddessId, new long[] { time != null && time[1] > now ? time[0] : now,
						from + Integer.parseInt(Data.str(item, "GiftPriateChatDays")) * DAY });
				JsonObject answer = new JsonObject();
				answer.addProperty("ItemId", 100);
				answer.addProperty("Money", price);
				answer.addProperty("Balance", balance);
				return answer;
			}
		});
	}

	JsonObject word(Call c) throws Refusal {
		JsonObject word = words.get(c.num("recordId"));
		if (word == null) throw new Refusal(404, "短语不存在");
		return word;
	}

	/** A shortcut word's text: not blank. */
	static String text(Call c) throws Refusal {
		String content = c.str("content") == null ? "" : c.str("content").trim();
		if (content.isEmpty()) throw new Refusal(400, "短语不能为空");
		return content;
	}

	boolean privileged(int userId, int goddessId) {
		long[] time = privileges.get(userId + ":" + goddessId);
		return time != null && time[1] > System.currentTimeMillis();
	}

	/** The id of the dialogue between two users. */
	public static long dialogueId(int a, int b) {
		return (long) Math.min(a, b) * 100000L + Math.max(a, b);
	}

	/** A dialogue as one of its two users sees it (the app's MessageDialogue). */
	JsonObject view(JsonObject dialogue, int userId) throws Refusal {
		int other = Data.num(dialogue, "A") == userId ? Data.num(dialogue, "B") : Data.num(dialogue, "A");
		JsonObject opposite = d.user(other);
		JsonObject view = new JsonObject();
		view.add("DialogueId", dialogue.get("Id"));
		view.addProperty("UserId", userId);
		view.addProperty("OppositeId", other);
		view.addProperty("OppositeNick", Data.str(opposite, "UserNick"));
		view.addProperty("OppositeIcon", s.url(Data.str(opposite, "UserIcon")));
		view.addProperty("UserLevel", Data.num(opposite, d.isGoddess(other) ? "GoddessLevel" : "Level"));
		view.add("Content", dialogue.get("Content"));
		view.add("ContentType", dialogue.get("ContentType"));
		view.add("LastTime", dialogue.get("LastTime"));
		view.add("LastUserId", dialogue.get("LastUserId"));
		view.addProperty("Vip", d.isGoddess(userId) ? d.vip(other, userId) : 0);
		view.addProperty("IsReaded", 1);
		return view;
	}

	/**
	 * A private message from the request's user to "to": the privilege, VIP and coin checks, the
	 * dialogue and its log, the push to the receiver; answers as the app's send paths read it.
	 */
	JsonObject send(Call c, int type, String content, Integer seconds) throws Refusal {
		int userId = c.num("userId");
		int to = c.num("to");
		JsonObject user = d.user(userId);
		d.user(to);
		if (userId == to || !d.isGoddess(userId) && !d.isGoddess(to)) throw new Refusal(403, "只能和女神私聊");
		JsonObject answer = new JsonObject();
		if (!d.isGoddess(userId) && !privileged(userId, to)) {
			if (d.vip(userId, to) <= 0) throw new Refusal(601, "开通私聊特权后才能和女神私聊");
			int price = type == 1 ? TEXT_PRICE : type == 2 ? PICTURE_PRICE : VOICE_PRICE;
			d.charge(userId, price, 6, to, null, "私聊");
			d.earn(to, userId, price, 6, "私聊");
			answer.addProperty("Consume", price);
		}
		answer.addProperty("TextPrice", TEXT_PRICE);
		answer.addProperty("PicturePrice", PICTURE_PRICE);
		answer.addProperty("VoicePrice", VOICE_PRICE);

		long dialogueId = dialogueId(userId, to);
		JsonObject dialogue = dialogues.get(dialogueId);
		if (dialogue == null) {
			dialogue = new JsonObject();
			dialogue.addProperty("Id", dialogueId);
			dialogue.addProperty("A", userId);
			dialogue.addProperty("B", to);
			dialogues.put(dialogueId, dialogue);
			logs.put(dialogueId, new ArrayList<JsonObject>());
		}
		ChatApi chat = ChatApi.of(s);
		JsonObject row = chat.line(user, userId, type, content, -1, to, d.isGoddess(userId) ? 0 : d.vip(userId, to), seconds);
		logs.get(dialogueId).add(row);
		dialogue.addProperty("Content", content);
		dialogue.addProperty("ContentType", type);
		dialogue.add("LastTime", row.get("Pubtime"));
		dialogue.addProperty("LastUserId", userId);

		JsonObject push = chat.linePush(row, String.valueOf(dialogueId), 2, seconds);
		push.addProperty("Vip", d.isGoddess(to) ? d.vip(userId, to) : 0);
		s.pushes.send("UserId" + to, 4, push);

		answer.add("LogId", row.get("LogId"));
		answer.addProperty("DialogueId", dialogueId);
		return answer;
	}
}
