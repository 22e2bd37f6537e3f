/*
 * Part of the stub API server (stubs/server): the goddess chat: her lobby (history, who is in it,
 * messages with pictures and voice, moderation, online state) and her paid timed rooms. Every
 * message, room event and state change is also queued as the JPush custom message the app reads:
 * chat lines as Type 2 ({"Room","RoomType","ChatId","Content","From","Type","To","T","User",...}),
 * commands as Type 3 ({"Cmd":"27","Data":{...}}), for the tags the app sets (Lobby<goddess>,
 * Room<room>, UserId<user>).
 * Private chat (type=1 on the shared send paths) is PrivateApi's: it registers its handlers in
 * privateSends.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class ChatApi {
	/** Most rooms a goddess may have waiting or open at once. */
	static final int MAX_ROOMS = 5;

	final StubServer s;
	final Data d;
	/** Each goddess's lobby messages, oldest first. */
	public final Map<Integer, List<JsonObject>> lobbyLogs = new HashMap<Integer, List<JsonObject>>();
	/** Who is in each lobby: their device ids (the app's JPush alias) and user ids (-1: not logged in). */
	public final Map<Integer, Map<String, Integer>> inLobby = new HashMap<Integer, Map<String, Integer>>();
	/** Users muted in each goddess's lobby. */
	public final Map<Integer, Set<Integer>> muted = new HashMap<Integer, Set<Integer>>();
	/** Reports of messages: OperatorId, UserId, LogId, Type, GoddessId. */
	public final List<JsonObject> reports = new ArrayList<JsonObject>();
	/** Rooms by id, as the app's Room reads them. */
	public final Map<Integer, JsonObject> rooms = new LinkedHashMap<Integer, JsonObject>();
	/** Each room's messages, oldest first. */
	public final Map<Integer, List<JsonObject>> roomLogs = new HashMap<Integer, List<JsonObject>>();
	/** The private chat part (it registers itself). */
	public PrivateApi privateApi;
	/** Handlers of the private (type=1) sends, by path; PrivateApi fills it. */
	final Map<String, StubServer.Api> privateSends = new HashMap<String, StubServer.Api>();

	private static final Map<StubServer, ChatApi> OF = new WeakHashMap<StubServer, ChatApi>();

	/** The chat part of a server (for PrivateApi and the tests). */
	public static ChatApi of(StubServer s) {
		synchronized (OF) {
			return OF.get(s);
		}
	}

	ChatApi(final StubServer s) {
		this.s = s;
		this.d = s.data;
		synchronized (OF) {
			OF.put(s, this);
		}
		s.api("/enter_lobby", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("lobbyId");
				d.goddess(goddessId);
				int userId = c.num("userId", -1);
				JsonObject user = d.users.get(userId);
				String device = c.str("deviceId") != null ? c.str("deviceId") : "user:" + userId;
				if (user != null && userId != goddessId) {
					JsonObject data = who(user);
					data.addProperty("GoddessId", String.valueOf(goddessId));
					data.addProperty("Time", System.currentTimeMillis());
					for (String other : inLobby(goddessId).keySet()) {
						if (!other.equals(device)) command(other, "23", data);
					}
				}
				inLobby(goddessId).put(device, user != null ? userId : -1);
				List<JsonObject> log = lobby(goddessId);
				int records = Math.max(0, c.num("inrecord", 100));
				JsonArray history = new JsonArray();
				JsonArray voices = new JsonArray();
				for (int i = log.size() - 1; i >= 0 && history.size() < records; i--) {
					history.add(log.get(i));
					if (Data.num(log.get(i), "Type") == 3 && Data.num(log.get(i), "UserId") == goddessId && voices.size() < 10) voices.add(log.get(i));
				}
				JsonObject lobby = new JsonObject();
				lobby.addProperty("Fans", inLobby(goddessId).size());
				lobby.add("ChatLog", history);
				lobby.add("TodayMax", todayMax(goddessId));
				lobby.add("Voices", voices);
				return lobby;
			}
		});
		s.api("/leave_lobby", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("lobbyId");
				inLobby(goddessId).remove(c.str("deviceId") != null ? c.str("deviceId") : "user:" + c.num("userId", -1));
				return "";
			}
		});
		s.api("/send_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				if ("1".equals(c.str("type"))) return privateSends.get("/send_message").handle(c);
				JsonObject row = say(c, 1, c.need("message"), null);
				if (c.str("atId") != null && d.users.containsKey(c.num("atId", 0)) && Data.num(row, "RoomId") == 0) {
					row.addProperty("AtId", c.num("atId"));
					JsonObject data = who(d.user(Data.num(row, "UserId")));
					data.addProperty("GoddessId", String.valueOf(Data.num(row, "GoddessId")));
					data.addProperty("Content", Data.str(row, "Content"));
					data.addProperty("Time", System.currentTimeMillis());
					command("UserId" + c.num("atId"), "36", data);
				}
				return logId(row);
			}
		});
		s.api("/send_picture_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				if ("1".equals(c.str("type"))) return privateSends.get("/send_picture_message").handle(c);
				return logId(say(c, 2, s.url(keep(c, "picFile", ".jpg")), null));
			}
		});
		s.api("/send_voice_message", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				if ("1".equals(c.str("type"))) return privateSends.get("/send_voice_message").handle(c);
				return logId(say(c, 3, s.url(keep(c, "voiceFile", ".spx")), c.num("duration")));
			}
		});
		s.api("/get_chatlogs", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				List<JsonObject> log;
				if (c.num("roomType", 0) == 0) {
					log = lobby(c.num("goddessId"));
				} else {
					log = roomLogs.get(c.num("roomId"));
					if (log == null) throw new Refusal(404, "房间不存在");
				}
				return olderThan(log, c.num("logId", 0), c.num("pageSize", 20));
			}
		});
		s.api("/get_onlinestatus", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject user = d.user(c.num("userId"));
				JsonObject state = new JsonObject();
				state.addProperty("OnlineStatus", Data.num(user, "OnlineStatus"));
				state.addProperty("StatusText", Data.str(user, "StatusText"));
				return state;
			}
		});
		s.api("/set_onlinestatus", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				JsonObject user = d.user(userId);
				int status = c.num("onlineStatus") == 1 ? 1 : 0;
				boolean cameOnline = status == 1 && Data.num(user, "OnlineStatus") != 1;
				user.addProperty("OnlineStatus", status);
				user.addProperty("StatusText", c.str("statusText") == null ? "" : c.str("statusText"));
				if (cameOnline && d.isGoddess(userId)) {
					for (int fan : d.followers(userId)) {
						JsonObject data = new JsonObject();
						data.addProperty("GoddessId", String.valueOf(userId));
						data.addProperty("GoddessNick", Data.str(user, "UserNick"));
						data.addProperty("Say", "%s，我上线了，快来大厅找我聊天吧");
						data.addProperty("Time", System.currentTimeMillis());
						command("UserId" + fan, "31", data);
					}
				}
				return "";
			}
		});
		s.api("/replay", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("lobbyId");
				d.goddess(goddessId);
				JsonObject data = new JsonObject();
				data.addProperty("GoddessId", String.valueOf(goddessId));
				data.addProperty("Time", System.currentTimeMillis());
				if (c.num("type") == 1) {
					moderator(c.num("userId"), goddessId);
					JsonObject gift = gift(c.num("giftId"));
					data.addProperty("GiftId", String.valueOf(c.num("giftId")));
					data.addProperty("GiftIcon", s.url(Data.str(gift, "Icon")));
					data.addProperty("Num", c.num("giftSum"));
					data.addProperty("Money", Data.num(gift, "Money"));
					data.addProperty("AnimType", Data.num(gift, "AnimType"));
					command("Lobby" + goddessId, "34", data);
				} else {
					data.addProperty("Money", c.num("giftSum"));
					command("Lobby" + goddessId, "35", data);
				}
				return "";
			}
		});
		s.api("/api/c/chat/warn", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				d.user(c.num("operatorId"));
				JsonObject report = new JsonObject();
				for (String key : new String[] { "operatorId", "userId", "logId", "type", "goddessId" }) report.addProperty(key, c.num(key));
				reports.add(report);
				return "";
			}
		});
		s.api("/api/c/chat/disable", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				moderator(c.num("operatorId"), goddessId);
				int userId = c.num("userId");
				if (userId == goddessId) throw new Refusal(403, "不能禁言女神");
				d.user(userId);
				if (!muted.containsKey(goddessId)) muted.put(goddessId, new HashSet<Integer>());
				muted.get(goddessId).add(userId);
				return "";
			}
		});
		s.api("/api/c/chat/delete", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				moderator(c.num("operatorId"), goddessId);
				int logId = c.num("logId");
				for (JsonObject row : lobby(goddessId)) {
					if (Data.num(row, "LogId") == logId) {
						lobby(goddessId).remove(row);
						return "";
					}
				}
				throw new Refusal(404, "消息不存在");
			}
		});

		// ---- rooms ----
		s.api("/create_room", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				JsonObject goddess = d.user(goddessId);
				d.goddess(goddessId);
				int duration = c.num("duration");
				int money = c.num("money");
				if (duration <= 0 || money <= 0) throw new Refusal(400, "参数错误");
				if (live(goddessId).size() >= MAX_ROOMS) throw new Refusal(409, "同时只能开" + MAX_ROOMS + "间房");
				JsonObject room = new JsonObject();
				int roomId = d.nextId();
				room.addProperty("RoomId", String.valueOf(roomId));
				room.addProperty("UserId", "0");
				room.addProperty("GoddessId", String.valueOf(goddessId));
				room.addProperty("Status", "0");
				room.addProperty("Money", String.valueOf(money));
				room.addProperty("Duration", String.valueOf(duration));
				room.addProperty("GoddessIcon", s.url(Data.str(goddess, "UserIcon")));
				room.addProperty("GoddessNick", Data.str(goddess, "UserNick"));
				rooms.put(roomId, room);
				roomLogs.put(roomId, new ArrayList<JsonObject>());
				for (int fan : d.followers(goddessId)) {
					JsonObject data = new JsonObject();
					data.addProperty("GoddessId", String.valueOf(goddessId));
					data.addProperty("GoddessNick", Data.str(goddess, "UserNick"));
					data.addProperty("RoomId", String.valueOf(roomId));
					data.addProperty("Say", "%s，我开了一个包间，快来和我聊天吧");
					data.addProperty("Time", System.currentTimeMillis());
					command("UserId" + fan, "25", data);
				}
				return view(room);
			}
		});
		s.api("/get_room_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				Set<String> statuses = new HashSet<String>();
				for (String status : (c.str("status") == null ? "0,1" : c.str("status")).split(",")) statuses.add(status.trim());
				int goddessId = c.num("goddessId", 0);
				int userId = c.num("userId", 0);
				List<JsonObject> result = new ArrayList<JsonObject>();
				List<JsonObject> all = new ArrayList<JsonObject>(rooms.values());
				for (int i = all.size() - 1; i >= 0; i--) {
					JsonObject room = all.get(i);
					expire(room);
					if (goddessId != 0 && Data.num(room, "GoddessId") != goddessId) continue;
					if (goddessId == 0 && Data.num(room, "UserId") != userId) continue;
					if (statuses.contains(Data.str(room, "Status"))) result.add(view(room));
				}
				return Data.page(result, "RoomId", c.longNum("roomId", 0), c.num("pageSize", 0));
			}
		});
		s.api("/get_room", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject room = room(c.num("roomId"));
				if (Data.num(room, "GoddessId") != c.num("goddessId")) throw new Refusal(404, "房间不存在");
				return view(room);
			}
		});
		s.api("/open_room", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				int userId = c.num("userId");
				JsonObject user = d.user(userId);
				JsonObject room = room(c.num("roomId"));
				if (Data.num(room, "GoddessId") != goddessId) throw new Refusal(404, "房间不存在");
				if (!"0".equals(Data.str(room, "Status"))) throw new Refusal(409, "房间已被别人开启");
				int money = Data.num(room, "Money");
				int roomId = Data.num(room, "RoomId");
				d.charge(userId, money, 4, goddessId, roomId, "包间" + Data.num(room, "Duration") / 60 + "分钟");
				d.earn(goddessId, userId, money, 4, "包间" + Data.num(room, "Duration") / 60 + "分钟");
				long now = System.currentTimeMillis();
				room.addProperty("Status", "1");
				room.addProperty("UserId", String.valueOf(userId));
				room.addProperty("UserNick", Data.str(user, "UserNick"));
				room.addProperty("UserIcon", s.url(Data.str(user, "UserIcon")));
				room.addProperty("UserIconSuffix", "s.png");
				room.addProperty("BuyId", String.valueOf(Data.num(d.buyLogs.get(0), "LogId")));
				room.addProperty("StartTime", String.valueOf(now));
				room.addProperty("EndTime", String.valueOf(now + Data.num(room, "Duration") * 1000L));
				JsonObject data = who(user);
				data.addProperty("GoddessId", String.valueOf(goddessId));
				data.addProperty("RoomId", String.valueOf(roomId));
				data.addProperty("Time", now);
				command("UserId" + goddessId, "27", data);
				return view(room);
			}
		});
		s.api("/close_room", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject room = room(c.num("roomId"));
				int goddessId = c.num("goddessId");
				if (Data.num(room, "GoddessId") != goddessId) throw new Refusal(404, "房间不存在");
				if ("2".equals(Data.str(room, "Status"))) return "";
				room.addProperty("Status", "2");
				room.addProperty("EndTime", String.valueOf(System.currentTimeMillis()));
				JsonObject data = new JsonObject();
				data.addProperty("UserNick", Data.str(d.user(goddessId), "UserNick"));
				data.addProperty("GoddessId", String.valueOf(goddessId));
				data.addProperty("RoomId", Data.str(room, "RoomId"));
				data.addProperty("Time", System.currentTimeMillis());
				command("Room" + Data.num(room, "RoomId"), "28", data);
				return "";
			}
		});
	}

	Map<String, Integer> inLobby(int goddessId) {
		if (!inLobby.containsKey(goddessId)) inLobby.put(goddessId, new LinkedHashMap<String, Integer>());
		return inLobby.get(goddessId);
	}

	List<JsonObject> lobby(int goddessId) {
		if (!lobbyLogs.containsKey(goddessId)) lobbyLogs.put(goddessId, new ArrayList<JsonObject>());
		return lobbyLogs.get(goddessId);
	}

	JsonObject room(int roomId) throws Refusal {
		JsonObject room = rooms.get(roomId);
		if (room == null) throw new Refusal(404, "房间不存在");
		expire(room);
		return room;
	}

	/** An open room whose time is up is closed. */
	static void expire(JsonObject room) {
		if ("1".equals(Data.str(room, "Status")) && Long.parseLong(Data.str(room, "EndTime")) <= System.currentTimeMillis()) room.addProperty("Status", "2");
	}

	/** A goddess's rooms that are waiting or open. */
	List<JsonObject> live(int goddessId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject room : rooms.values()) {
			expire(room);
			if (Data.num(room, "GoddessId") == goddessId && !"2".equals(Data.str(room, "Status"))) result.add(room);
		}
		return result;
	}

	/** A room as answered: with its last message and the server's clock. */
	JsonObject view(JsonObject room) {
		JsonObject view = room.deepCopy();
		List<JsonObject> log = roomLogs.get(Data.num(room, "RoomId"));
		if (log != null && !log.isEmpty()) {
			view.addProperty("LastContent", Data.str(log.get(log.size() - 1), "Content"));
			view.addProperty("LastContentType", Data.num(log.get(log.size() - 1), "Type"));
		}
		view.addProperty("Curtime", (int) (System.currentTimeMillis() / 1000));
		return view;
	}

	/** Only the goddess herself or a user with Role "sa" may moderate her lobby. */
	void moderator(int userId, int goddessId) throws Refusal {
		JsonObject user = d.user(userId);
		if (userId != goddessId && !"sa".equals(Data.str(user, "Role"))) throw new Refusal(403, "没有权限");
	}

	JsonObject gift(int giftId) throws Refusal {
		for (JsonElement set : d.seed.getAsJsonArray("gifts")) {
			for (JsonElement gift : set.getAsJsonObject().getAsJsonArray("Result")) {
				if (Data.num(gift.getAsJsonObject(), "GiftId") == giftId) return gift.getAsJsonObject();
			}
		}
		throw new Refusal(404, "礼物不存在");
	}

	String keep(Call c, String field, String suffix) throws Refusal {
		File file = c.files.get(field);
		if (file == null) throw new Refusal(400, "缺少文件" + field);
		try {
			return s.keep(file, suffix);
		} catch (java.io.IOException e) {
			throw new Refusal(500, "保存文件失败");
		}
	}

	/** The user fields the pushes and logs carry. */
	JsonObject who(JsonObject user) {
		JsonObject who = new JsonObject();
		boolean goddess = d.isGoddess(Data.num(user, "UserId"));
		who.addProperty("UserId", String.valueOf(Data.num(user, "UserId")));
		who.addProperty("UserNick", Data.str(user, "UserNick"));
		who.addProperty("UserIcon", s.url(Data.str(user, "UserIcon")));
		who.addProperty("Level", Data.num(user, goddess ? "GoddessLevel" : "Level"));
		who.addProperty("IsGoddess", goddess);
		return who;
	}

	/**
	 * A lobby or room message from the request's user: checks that they may speak there, stores
	 * it and pushes it to the lobby's or room's tag.
	 */
	JsonObject say(Call c, int type, String content, Integer seconds) throws Refusal {
		int userId = c.num("userId");
		JsonObject user = d.user(userId);
		int goddessId = c.num("to");
		JsonObject goddess = d.goddess(goddessId);
		int roomId = c.num("room", 0);
		List<JsonObject> log;
		if (roomId == 0) {
			if (Data.num(goddess, "IsOpenLobby") == 0 || goddess.has("IsClosed") && goddess.get("IsClosed").getAsBoolean()) {
				throw new Refusal(501, "女神的大厅已关闭");
			}
			if (muted.containsKey(goddessId) && muted.get(goddessId).contains(userId)) throw new Refusal(403, "你已被禁言");
			log = lobby(goddessId);
		} else {
			JsonObject room = room(roomId);
			if (Data.num(room, "GoddessId") != goddessId) throw new Refusal(404, "房间不存在");
			if (userId != goddessId && userId != Data.num(room, "UserId")) throw new Refusal(403, "这不是你的包间");
			if (!"1".equals(Data.str(room, "Status"))) throw new Refusal(501, "房间已关闭");
			log = roomLogs.get(roomId);
		}
		JsonObject row = line(user, userId, type, content, roomId, goddessId, d.vip(userId, goddessId), seconds);
		log.add(row);
		JsonObject push = linePush(row, String.valueOf(roomId), roomId == 0 ? 0 : 1, seconds);
		push.add("Vip", row.get("Vip"));
		s.pushes.send(roomId == 0 ? "Lobby" + goddessId : "Room" + roomId, 2, push);
		return row;
	}

	/** A chat line as the app's ChatLog reads it (RoomId -1: private). */
	JsonObject line(JsonObject user, int userId, int type, String content, int roomId, int goddessId, int vip, Integer seconds) {
		JsonObject row = who(user);
		row.addProperty("UserId", userId);
		row.addProperty("LogId", d.nextId());
		row.addProperty("Type", type);
		row.addProperty("Content", content);
		row.addProperty("RoomId", roomId);
		row.addProperty("GoddessId", goddessId);
		row.addProperty("Pubtime", System.currentTimeMillis());
		row.addProperty("Vip", vip);
		if (seconds != null) row.addProperty("timeCount", seconds);
		return row;
	}

	/** The push of a chat line, as the app's ChatReceiverBody reads it (without its Vip). */
	JsonObject linePush(JsonObject row, String room, int roomType, Integer seconds) {
		JsonObject push = new JsonObject();
		push.addProperty("Room", room);
		push.addProperty("RoomType", roomType);
		push.add("ChatId", row.get("LogId"));
		push.add("Content", row.get("Content"));
		push.addProperty("From", String.valueOf(Data.num(row, "UserId")));
		push.addProperty("Type", String.valueOf(Data.num(row, "Type")));
		push.addProperty("To", String.valueOf(Data.num(row, "GoddessId")));
		push.addProperty("T", seconds == null ? null : String.valueOf(seconds));
		push.add("User", row.get("UserNick"));
		push.add("Icon", row.get("UserIcon"));
		push.add("Pubtime", row.get("Pubtime"));
		push.addProperty("IconSuf", ".png");
		push.add("Level", row.get("Level"));
		push.add("IsGoddess", row.get("IsGoddess"));
		return push;
	}

	static JsonObject logId(JsonObject row) {
		JsonObject answer = new JsonObject();
		answer.addProperty("LogId", Data.num(row, "LogId"));
		return answer;
	}

	/** Queues a command push {"Cmd":cmd,"Data":data}. */
	void command(String target, String cmd, JsonObject data) {
		JsonObject body = new JsonObject();
		body.addProperty("Cmd", cmd);
		body.add("Data", data);
		s.pushes.send(target, 3, body);
	}

	/** Up to pageSize messages older than logId (0: the newest), newest first. */
	static JsonArray olderThan(List<JsonObject> log, int logId, int pageSize) {
		JsonArray page = new JsonArray();
		for (int i = log.size() - 1; i >= 0 && page.size() < pageSize; i--) {
			if (logId == 0 || Data.num(log.get(i), "LogId") < logId) page.add(log.get(i));
		}
		return page;
	}

	/** Today's biggest gift or tip to this goddess, as the app's TodayGift reads it; null if none. */
	JsonObject todayMax(int goddessId) {
		JsonObject max = null;
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JsonObject> given = new ArrayList<JsonObject>(d.giftGivings);
		given.addAll(d.rewards);
		for (JsonObject g : given) {
			if (Data.num(g, "GoddessId") != goddessId || !today(g.get("CreateTime"), today)) continue;
			if (max != null && Data.num(g, "Money") <= Integer.parseInt(Data.str(max, "Money"))) continue;
			boolean gift = g.has("GiftId") && !g.get("GiftId").isJsonNull();
			max = new JsonObject();
			max.addProperty("GoddessId", String.valueOf(goddessId));
			max.addProperty("UserId", String.valueOf(Data.num(g, "UserId")));
			max.addProperty("UserNick", Data.str(g, "UserNick"));
			max.addProperty("UserIcon", s.url(Data.str(g, "UserIcon")));
			max.addProperty("IsGoddess", String.valueOf(d.isGoddess(Data.num(g, "UserId"))));
			max.addProperty("Money", String.valueOf(Data.num(g, "Money")));
			max.addProperty("Type", gift ? "2" : "1");
			max.addProperty("Num", String.valueOf(gift ? Math.max(1, Data.num(g, "Num")) : 1));
			if (gift) {
				max.addProperty("GiftId", String.valueOf(Data.num(g, "GiftId")));
				max.addProperty("GiftName", Data.str(g, "GiftName"));
				max.addProperty("GiftIcon", s.url(Data.str(g, "GiftIcon")));
				max.addProperty("AnimType", String.valueOf(Math.max(1, Data.num(g, "AnimType"))));
			}
		}
		return max;
	}

	/** Whether a ledger's CreateTime (ms, or a date text) is today; a missing one counts as today. */
	static boolean today(JsonElement time, String today) {
		if (time == null || time.isJsonNull()) return true;
		String text = time.getAsString();
		if (text.matches("\\d{10,}")) return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(text))).equals(today);
		return text.startsWith(today);
	}
}
