/*
 * Part of the stub API server (stubs/server): goddess profiles, rankings, contributions, messages, coin tasks.
 * Rewards and gifts are read from Data's ledgers (written where they are given); ranks are sorted by
 * the figures the server keeps; the message centre holds the notices this class writes (a reward
 * replied) and those of seed-goddess.json.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

class GoddessApi {
	/** The new-user coin tasks: TaskId, TaskName, Money; whether one is done is worked out from the state. */
	static final Object[][] NEW_USER_TASKS = {
			{ 201, "完善个人资料（生日、城市、签名）", 20 },
			{ 202, "绑定手机号码", 20 },
			{ 203, "关注一位女神", 10 },
			{ 204, "第一次送礼物", 30 },
			{ 205, "第一次打赏女神", 30 } };
	/** The message centre's notices, newest first, as the app's MessageCenter reads them (plus "ToUserId"). */
	final List<JsonObject> notices = new ArrayList<JsonObject>();

	GoddessApi(final StubServer s) throws IOException {
		final Data d = s.data;
		File seed = new File(new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getParentFile(), "seed-goddess.json");
		if (seed.isFile()) {
			JsonObject area = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement notice : area.getAsJsonArray("notices")) {
				JsonObject n = notice.getAsJsonObject();
				notice(d, Data.num(n, "ToUserId"), Data.num(n, "UserId"), Data.str(n, "Title"), Data.str(n, "Content"), Data.str(n, "Action"), n.get("Data").isJsonObject() ? n.getAsJsonObject("Data") : null);
			}
		}
		s.api("/get_reward_list", new StubServer.Api() {
			public Object handle(Call c) {
				return ledger(s, d.rewards, c, "RewardId");
			}
		});
		s.api("/get_giftgiving_list", new StubServer.Api() {
			public Object handle(Call c) {
				return ledger(s, d.giftGivings, c, "GiftGivingId");
			}
		});
		s.api("/reply_reward", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				int rewardId = c.num("rewardId");
				String reply = c.need("reply");
				if (!d.isGoddess(goddessId)) throw new Refusal(403, "只有女神才能回复打赏");
				JsonObject reward = null;
				for (JsonObject r : d.rewards) {
					if (Data.num(r, "RewardId") == rewardId) reward = r;
				}
				if (reward == null) throw new Refusal(404, "打赏记录不存在");
				if (Data.num(reward, "GoddessId") != goddessId) throw new Refusal(403, "只能回复给自己的打赏");
				if (Data.str(reward, "Reply") != null) throw new Refusal(409, "已经回复过了");
				reward.addProperty("Reply", reply);
				reward.addProperty("ReplyTime", System.currentTimeMillis());
				notice(d, Data.num(reward, "UserId"), goddessId, Data.str(d.user(goddessId), "UserNick") + "回复了你的打赏：", reply, "Coin", null);
				return "";
			}
		});
		s.api("/get_goddess_charm_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return goddessRank(d, c, "Charm");
			}
		});
		s.api("/get_goddess_treasure_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return goddessRank(d, c, "ShenDou");
			}
		});
		s.api("/get_goddess_flowers_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return goddessRank(d, c, "Flowers");
			}
		});
		// fans of a goddess: 0 the charm (ShenDou) they brought her, 1 the coins they spent on her,
		// 2 rewards, 3 gifts (coins), 4 flowers (the gifts counted in 朵)
		s.api("/get_fans_charm_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				Map<Integer, Integer> scores = new LinkedHashMap<Integer, Integer>();
				for (int fan : d.followers(goddessId)) scores.put(fan, 0);
				for (JsonObject e : d.earnings) {
					if (Data.num(e, "GoddessId") == goddessId) sum(scores, Data.num(e, "UserId"), Data.num(e, "ShenDou"));
				}
				return fansRank(d, c, scores);
			}
		});
		s.api("/get_fans_buyed_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return fansRank(d, c, totals(d.buyLogs, c.num("goddessId"), "Money", null));
			}
		});
		s.api("/get_reward_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return fansRank(d, c, totals(d.rewards, c.num("goddessId"), "Money", null));
			}
		});
		s.api("/get_giftgiving_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return fansRank(d, c, totals(d.giftGivings, c.num("goddessId"), "Money", null));
			}
		});
		s.api("/get_flowers_ranklist", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return fansRank(d, c, totals(d.giftGivings, c.num("goddessId"), "Num", "朵"));
			}
		});
		s.api("/modify_goddessinfo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				JsonObject goddess = d.goddess(goddessId);
				for (Map.Entry<String, String> p : c.params.entrySet()) {
					String key = p.getKey();
					if (key.equals("userSign")) {
						d.user(goddessId).addProperty("Sign", p.getValue());
					} else if (!key.equals("goddessId") && !key.equals("v") && !key.equals("timestamp") && !key.equals("sign")) {
						goddess.addProperty(Character.toUpperCase(key.charAt(0)) + key.substring(1), p.getValue());
					}
				}
				return d.goddessView(goddessId, goddessId);
			}
		});
		s.api("/notices/my", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject n : notices) {
					if (Data.num(n, "ToUserId") == userId) mine.add(n);
				}
				List<JsonObject> result = new ArrayList<JsonObject>();
				for (JsonObject n : Data.page(mine, "MessageId", c.num("startId", 0), c.num("pageSize", 20))) {
					JsonObject row = n.deepCopy();
					row.remove("ToUserId");
					row.addProperty("UserIcon", s.url(Data.str(row, "UserIcon")));
					result.add(row);
				}
				return Data.list(result, mine.size());
			}
		});
		s.api("/market/get_newuser_task_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				List<JsonObject> result = new ArrayList<JsonObject>();
				for (Object[] t : NEW_USER_TASKS) {
					boolean done = done(d, userId, (Integer) t[0]);
					JsonObject task = task(t);
					task.addProperty("TaskProgress", done ? 1 : 0);
					task.addProperty("Isclaim", s.home.claimed(userId).contains(t[0]) ? 1 : 0);
					task.addProperty("ProgressInfo", s.home.claimed(userId).contains(t[0]) ? "已领取" : done ? "已完成" : "未完成");
					result.add(task);
				}
				return Data.list(result, result.size());
			}
		});
	}

	/** The new-user task with this id when the user has done it (for /market/receive_task_reward), else null. */
	static JsonObject newUserTask(Data d, int userId, int taskId) throws Refusal {
		for (Object[] t : NEW_USER_TASKS) {
			if ((Integer) t[0] == taskId && done(d, userId, taskId)) return task(t);
		}
		return null;
	}

	private static JsonObject task(Object[] t) {
		JsonObject task = new JsonObject();
		task.addProperty("TaskId", (Integer) t[0]);
		task.addProperty("TaskName", (String) t[1]);
		task.addProperty("Money", (Integer) t[2]);
		return task;
	}

	private static boolean done(Data d, int userId, int taskId) throws Refusal {
		JsonObject user = d.user(userId);
		switch (taskId) {
		case 201:
			return filled(user, "Birthday") && filled(user, "City") && filled(user, "Sign");
		case 202:
			return filled(user, "Mobile");
		case 203:
			return d.follows.containsKey(userId) && !d.follows.get(userId).isEmpty();
		case 204:
			return byUser(d.giftGivings, userId);
		case 205:
			return byUser(d.rewards, userId);
		default:
			return false;
		}
	}

	private static boolean filled(JsonObject o, String key) {
		return Data.str(o, key) != null && Data.str(o, key).length() > 0;
	}

	private static boolean byUser(List<JsonObject> ledger, int userId) {
		for (JsonObject row : ledger) {
			if (Data.num(row, "UserId") == userId) return true;
		}
		return false;
	}

	void notice(Data d, int toUserId, int fromUserId, String title, String content, String action, JsonObject data) {
		JsonObject from = d.users.get(fromUserId);
		JsonObject n = new JsonObject();
		n.addProperty("MessageId", d.nextId());
		n.addProperty("ToUserId", toUserId);
		n.addProperty("UserId", fromUserId);
		n.addProperty("UserNick", Data.str(from, "UserNick"));
		n.addProperty("UserIcon", Data.str(from, "UserIcon"));
		n.addProperty("Title", title);
		n.addProperty("Content", content);
		n.addProperty("Action", action);
		n.add("Data", data);
		n.addProperty("Time", System.currentTimeMillis());
		notices.add(0, n);
	}

	/** A page of a goddess's (goddessId) or a user's (userId) rows of a ledger, newest first. */
	static JsonObject ledger(StubServer s, List<JsonObject> ledger, Call c, String idKey) {
		int goddessId = c.num("goddessId", 0);
		int userId = c.num("userId", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : ledger) {
			if (goddessId != 0 ? Data.num(row, "GoddessId") == goddessId : Data.num(row, "UserId") == userId) rows.add(row);
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject row : Data.page(rows, idKey, c.longNum("startId", 0), c.num("pageSize", 10))) {
			JsonObject copy = row.deepCopy();
			for (String key : new String[] { "UserIcon", "GoddessIcon", "GiftIcon" }) {
				if (Data.str(copy, key) != null) copy.addProperty(key, s.url(Data.str(copy, key)));
			}
			result.add(copy);
		}
		return Data.list(result, rows.size());
	}

	/** The goddesses by a figure of theirs (a field of hers, or of her user), highest first; RankNo is the place. */
	static JsonObject goddessRank(Data d, Call c, final String figure) throws Refusal {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (int id : d.goddesses.keySet()) all.add(d.goddessView(id, 0));
		Collections.sort(all, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(figure(b, figure), figure(a, figure));
			}
		});
		return ranked(all, c);
	}

	private static double figure(JsonObject goddess, String figure) {
		JsonElement value = goddess.has(figure) ? goddess.get(figure) : goddess.getAsJsonObject("UserInfo").get(figure);
		try {
			return value == null || value.isJsonNull() ? 0 : Double.parseDouble(value.getAsString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Numbers the rows 1.. and answers those after place startId (0 or Integer.MAX_VALUE: from the top). */
	private static JsonObject ranked(List<JsonObject> rows, Call c) {
		long startId = c.longNum("startId", 0);
		if (startId == Integer.MAX_VALUE) startId = 0;
		int pageSize = c.num("pageSize", 20);
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (int i = (int) Math.min(startId, rows.size()); i < rows.size() && result.size() < pageSize; i++) {
			rows.get(i).addProperty("RankNo", i + 1);
			result.add(rows.get(i));
		}
		return Data.list(result, rows.size());
	}

	private static void sum(Map<Integer, Integer> scores, int userId, int amount) {
		scores.put(userId, (scores.containsKey(userId) ? scores.get(userId) : 0) + amount);
	}

	/** Per user, the sum of a figure of a ledger's rows for this goddess (only the gifts in that unit, when given). */
	private static Map<Integer, Integer> totals(List<JsonObject> ledger, int goddessId, String figure, String unit) {
		Map<Integer, Integer> scores = new LinkedHashMap<Integer, Integer>();
		for (JsonObject row : ledger) {
			if (Data.num(row, "GoddessId") != goddessId || (unit != null && !unit.equals(Data.str(row, "Unit")))) continue;
			sum(scores, Data.num(row, "UserId"), Data.num(row, figure));
		}
		return scores;
	}

	/** The fans by score, highest first, as the app's FansRank reads them. */
	private static JsonObject fansRank(Data d, Call c, final Map<Integer, Integer> scores) throws Refusal {
		d.goddess(c.num("goddessId"));
		List<Integer> ids = new ArrayList<Integer>(scores.keySet());
		Collections.sort(ids, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int byScore = scores.get(b).compareTo(scores.get(a));
				return byScore != 0 ? byScore : a.compareTo(b);
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int id : ids) {
			JsonObject user = d.users.get(id);
			if (user == null) continue;
			JsonObject row = new JsonObject();
			row.addProperty("UserId", id);
			row.addProperty("UserNick", Data.str(user, "UserNick"));
			row.addProperty("UserIcon", d.server.url(Data.str(user, "UserIcon")));
			row.addProperty("Score", scores.get(id));
			row.addProperty("IsGoddess", d.isGoddess(id));
			row.addProperty("Level", Data.num(user, d.isGoddess(id) ? "GoddessLevel" : "Level"));
			rows.add(row);
		}
		return ranked(rows, c);
	}
}
