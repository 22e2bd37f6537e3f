/*
 * Part of the stub API server (stubs/server): its state in memory, seeded from seed.json. Users and
 * goddess profiles are kept as JSON objects with the field names the app's entities read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Data {
	public final StubServer server;
	public final JsonObject seed;
	/** Users by id; "Password" holds the MD5 the app sends and is never answered. */
	public final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	/** Goddess profiles by id (the goddess's own user has the same id). */
	public final Map<Integer, JsonObject> goddesses = new LinkedHashMap<Integer, JsonObject>();
	/** Goddess ids each user follows. */
	public final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
	/** VIP level per "userId:goddessId". */
	public final Map<String, Integer> vips = new HashMap<String, Integer>();
	public final List<String> deviceLogs = new ArrayList<String>();
	/** Gifts given, newest first, as the app's GiftGiving reads them. */
	public final List<JsonObject> giftGivings = new ArrayList<JsonObject>();
	/** Rewards (tips), newest first, as the app's Reward reads them. */
	public final List<JsonObject> rewards = new ArrayList<JsonObject>();
	/** What users spent coins on, newest first, as the app's BuyLog reads them. */
	public final List<JsonObject> buyLogs = new ArrayList<JsonObject>();
	/** What goddesses earned, oldest first: GoddessId, UserId, ShenDou, Type (as BuyLog's), Intro, CreateTime. */
	public final List<JsonObject> earnings = new ArrayList<JsonObject>();
	public final long started = System.currentTimeMillis();
	private int nextId = 1000;

	static Data load(File seedFile, StubServer server) throws IOException {
		return new Data(JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject(), server);
	}

	Data(JsonObject seed, StubServer server) {
		this.seed = seed;
		this.server = server;
		for (JsonElement u : seed.getAsJsonArray("users")) {
			JsonObject user = u.getAsJsonObject();
			users.put(user.get("UserId").getAsInt(), user);
		}
		for (JsonElement g : seed.getAsJsonArray("goddesses")) {
			JsonObject goddess = g.getAsJsonObject();
			goddesses.put(goddess.get("GoddessId").getAsInt(), goddess);
		}
	}

	public synchronized int nextId() {
		return ++nextId;
	}

	public JsonObject user(int userId) throws StubServer.Refusal {
		JsonObject user = users.get(userId);
		if (user == null) throw new StubServer.Refusal(404, "用户不存在");
		return user;
	}

	public JsonObject goddess(int goddessId) throws StubServer.Refusal {
		JsonObject goddess = goddesses.get(goddessId);
		if (goddess == null) throw new StubServer.Refusal(404, "女神不存在");
		return goddess;
	}

	public static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public static void add(JsonObject o, String key, int amount) {
		o.addProperty(key, num(o, key) + amount);
	}

	/**
	 * Takes coins from a user for something bought (type as the app's BuyLog: 1 reward, 2 gift,
	 * 3 photo, 4 room, 6 other) and records it in the buy log; code 600 when the user has too few.
	 *
	 * @return the user's balance after the charge
	 */
	public int charge(int userId, int money, int type, Integer goddessId, Integer targetId, String intro) throws StubServer.Refusal {
		JsonObject user = user(userId);
		if (num(user, "Money") < money) throw new StubServer.Refusal(600, "您的神币不足，请先充值");
		add(user, "Money", -money);
		add(user, "Expenditure", money);
		JsonObject log = new JsonObject();
		log.addProperty("LogId", nextId());
		log.addProperty("Type", type);
		log.addProperty("GoddessId", goddessId);
		log.addProperty("GoddessIcon", goddessId == null || !users.containsKey(goddessId) ? null : server.url(str(users.get(goddessId), "UserIcon")));
		log.addProperty("TargetId", targetId);
		log.addProperty("UserId", userId);
		log.addProperty("UserNick", str(user, "UserNick"));
		log.addProperty("Intro", intro);
		log.addProperty("Money", money);
		log.addProperty("PayTime", System.currentTimeMillis());
		buyLogs.add(0, log);
		return num(user, "Money");
	}

	/** Credits a goddess with what a user spent on her (1 coin = 1 ShenDou), for her earnings and ranks. */
	public void earn(int goddessId, int userId, int shenDou, int type, String intro) throws StubServer.Refusal {
		add(goddess(goddessId), "ShenDou", shenDou);
		add(user(goddessId), "Charm", shenDou);
		JsonObject earning = new JsonObject();
		earning.addProperty("GoddessId", goddessId);
		earning.addProperty("UserId", userId);
		earning.addProperty("ShenDou", shenDou);
		earning.addProperty("Type", type);
		earning.addProperty("Intro", intro);
		earning.addProperty("CreateTime", System.currentTimeMillis());
		earnings.add(earning);
	}

	public void setVip(int userId, int goddessId, int vip) {
		vips.put(userId + ":" + goddessId, vip);
	}

	/** A user as the app's UserInfo reads it: no password, absolute icon URLs, the VIP flag for the current goddess. */
	public JsonObject info(JsonObject user) {
		JsonObject info = user.deepCopy();
		info.remove("Password");
		for (String key : new String[] { "UserIcon", "GoddessIcon" }) {
			if (str(info, key) != null) info.addProperty(key, server.url(str(info, key)));
		}
		return info;
	}

	public JsonObject info(int userId) throws StubServer.Refusal {
		return info(user(userId));
	}

	public boolean isGoddess(int userId) {
		return goddesses.containsKey(userId);
	}

	public Set<Integer> followers(int goddessId) {
		Set<Integer> result = new LinkedHashSet<Integer>();
		for (Map.Entry<Integer, Set<Integer>> f : follows.entrySet()) {
			if (f.getValue().contains(goddessId)) result.add(f.getKey());
		}
		return result;
	}

	public int vip(int userId, int goddessId) {
		Integer vip = vips.get(userId + ":" + goddessId);
		return vip == null ? 0 : vip;
	}

	/** The profile fields that the app's goddess profile shows as text: "" when unset. */
	private static final String[] PROFILE = { "Hometown", "Height", "Threed", "Weight", "LoveStatus", "School", "Weibo",
			"Hobby", "Idol", "Happy", "Sad", "Hubby", "Ideal", "Romantic", "Afraid", "ToCook", "LoveFood", "Honor",
			"Sexuality", "IsLoveSleepNaked", "LovePerfume", "DressStyle", "IsLoveDingBants", "LoveBraColor", "BraSize",
			"LoveCities", "BeenCities", "ActivityRange", "FirstLove", "LoveTimes", "Profession" };

	/** A goddess as the app's Goddess entity reads it, as seen by viewerId (0 = nobody logged in). */
	public JsonObject goddessView(int goddessId, int viewerId) throws StubServer.Refusal {
		JsonObject view = goddess(goddessId).deepCopy();
		view.add("UserInfo", info(goddessId));
		view.addProperty("Fans", followers(goddessId).size());
		view.addProperty("IsVip", viewerId == goddessId ? 1 : vip(viewerId, goddessId));
		for (String key : PROFILE) {
			if (str(view, key) == null) view.addProperty(key, "");
		}
		for (String key : new String[] { "Banner", "RankImage", "VideoIntro" }) {
			if (str(view, key) != null) view.addProperty(key, server.url(str(view, key)));
		}
		JsonArray images = new JsonArray();
		if (view.has("Images")) {
			for (JsonElement image : view.getAsJsonArray("Images")) images.add(server.url(image.getAsString()));
		}
		view.add("Images", images);
		return view;
	}

	/** {"result":[...],"count":n}, the app's list answer. */
	public static JsonObject list(List<? extends JsonElement> items, int count) {
		JsonObject answer = new JsonObject();
		JsonArray result = new JsonArray();
		for (JsonElement item : items) result.add(item);
		answer.add("result", result);
		answer.addProperty("count", count);
		return answer;
	}

	/** One page of rows: those after the row whose idKey equals startId (0 or Integer.MAX_VALUE: the first page). */
	public static <T extends JsonElement> List<T> page(List<T> rows, String idKey, long startId, int pageSize) {
		int from = 0;
		if (startId != 0 && startId != Integer.MAX_VALUE) {
			for (int i = 0; i < rows.size(); i++) {
				if (num(rows.get(i).getAsJsonObject(), idKey) == startId) from = i + 1;
			}
		}
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + (pageSize <= 0 ? rows.size() : pageSize), rows.size())));
	}

	/** The file served for a path under /s/ that is not stored: a user's icon falls back to the default one. */
	File fallbackFile(String path, File filesDir) {
		if (path.startsWith("/s/icon/lg/") || path.startsWith("/s/icon/lu/")) return new File(filesDir, path.substring(3, 10) + ".png");
		if (path.startsWith("/s/icon/u/")) {
			String[] parts = path.split("/");
			String id = parts[parts.length - 1].replaceAll("\\D.*", "");
			JsonObject user = id.isEmpty() ? null : users.get(Integer.parseInt(id));
			String icon = user == null ? null : str(user, "UserIcon");
			if (icon != null && icon.startsWith("/s/up/")) return new File(server.uploadDir, icon.substring(6));
			return new File(filesDir, "icon/user.png");
		}
		return null;
	}
}
