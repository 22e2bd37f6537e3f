/*
 * Part of the stub API server (stubs/server): the start, home and goddess screens' paths, the
 * daily login task, and the JPush poll.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

class HomeApi {
	/** Per user: the days they opened the app in a row and the last such day (epoch day). */
	final Map<Integer, int[]> streaks = new HashMap<Integer, int[]>();
	/** Per user: the ids of the tasks they claimed. */
	final Map<Integer, List<Integer>> claimedTasks = new HashMap<Integer, List<Integer>>();

	HomeApi(final StubServer s) {
		final Data d = s.data;
		s.api("/jpush/poll", new StubServer.Api() {
			public Object handle(Call c) {
				return s.pushes.poll(c.str("alias"), c.str("tags") == null ? "" : c.str("tags"));
			}
		});
		s.api("/get_goddess_random_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				List<JsonObject> result = new ArrayList<JsonObject>();
				for (int id : d.goddesses.keySet()) result.add(d.goddessView(id, 0));
				Collections.shuffle(result);
				return Data.list(result, result.size());
			}
		});
		s.api("/get_goddessinfo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return d.goddessView(c.num("goddessId"), c.num("userId", 0));
			}
		});
		s.api("/get_gifts", new StubServer.Api() {
			public Object handle(Call c) {
				if (c.longNum("modified", 0) > d.started) return "[]";
				JsonArray sets = d.seed.getAsJsonArray("gifts").deepCopy();
				for (JsonElement set : sets) {
					for (JsonElement gift : set.getAsJsonObject().getAsJsonArray("Result")) {
						JsonObject g = gift.getAsJsonObject();
						g.addProperty("Icon", s.url(Data.str(g, "Icon")));
					}
				}
				return sets;
			}
		});
		s.api("/follow", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int goddessId = c.num("goddessId");
				d.user(userId);
				d.goddess(goddessId);
				if (!d.follows.containsKey(userId)) d.follows.put(userId, new LinkedHashSet<Integer>());
				d.follows.get(userId).add(goddessId);
				return "";
			}
		});
		s.api("/get_followed_goddesses", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				String[] fields = (c.str("fields") == null ? "GoddessId" : c.str("fields")).split(",");
				List<JsonObject> result = new ArrayList<JsonObject>();
				if (d.follows.containsKey(userId)) {
					for (int goddessId : d.follows.get(userId)) {
						result.add(project(d.goddessView(goddessId, userId), fields));
					}
				}
				return Data.list(result, result.size());
			}
		});
		s.api("/get_vips", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				JsonArray result = new JsonArray();
				for (int goddessId : d.goddesses.keySet()) {
					if (c.num("goddessId", goddessId) != goddessId) continue;
					JsonObject vip = new JsonObject();
					vip.addProperty("GoddessId", goddessId);
					vip.addProperty("Vip", d.vip(userId, goddessId));
					result.add(vip);
				}
				return result;
			}
		});
		s.api("/get_userinfo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return d.info(c.num("userId"));
			}
		});
		s.api("/get_app_settings", new StubServer.Api() {
			public Object handle(Call c) {
				JsonObject settings = d.seed.getAsJsonObject("appSettings").deepCopy();
				// HasBuyPhoto: the user bought photos of this goddess (buy log type 3)
				for (JsonObject log : d.buyLogs) if (Data.num(log, "Type") == 3 && Data.num(log, "UserId") == c.num("userId", 0) && Data.num(log, "GoddessId") == c.num("goddessId", 0)) settings.addProperty("HasBuyPhoto", true);
				return settings;
			}
		});
		s.api("/post_device_log", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				d.deviceLogs.add(c.need("deviceLog"));
				return "";
			}
		});
		s.api("/check_version", new StubServer.Api() {
			public Object handle(Call c) {
				JsonObject version = d.seed.getAsJsonObject("version").deepCopy();
				if (Integer.parseInt(Data.str(version, "VersionCode")) <= c.num("versionCode", 0)) return "";
				version.addProperty("Url", s.url(Data.str(version, "Url")));
				return version;
			}
		});
		s.api("/market/get_logindays_task_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				int today = (int) LocalDate.now().toEpochDay();
				int[] streak = streaks.get(userId);
				if (streak == null || streak[1] < today - 1) streak = new int[] { 0, 0 };
				if (streak[1] != today) streak = new int[] { streak[0] + 1, today };
				streaks.put(userId, streak);
				JsonArray tasks = d.seed.getAsJsonArray("loginTasks");
				int todayIndex = (streak[0] - 1) % tasks.size();
				if (todayIndex == 0 && streak[0] > 1) claimed(userId).removeAll(dailyIds(d));
				List<JsonObject> result = new ArrayList<JsonObject>();
				for (int i = 0; i < tasks.size(); i++) {
					JsonObject task = tasks.get(i).getAsJsonObject().deepCopy();
					task.addProperty("TaskProgress", i <= todayIndex ? 1 : 0);
					task.addProperty("Isclaim", claimed(userId).contains(Data.num(task, "TaskId")) ? 1 : 0);
					task.addProperty("ProgressInfo", (i <= todayIndex ? 1 : 0) + "/1");
					result.add(task);
				}
				JsonObject answer = Data.list(result, result.size());
				answer.addProperty("allExpired", false);
				answer.addProperty("todayIndex", todayIndex);
				return answer;
			}
		});
		s.api("/market/receive_task_reward", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int taskId = c.num("taskId");
				JsonObject user = d.user(userId);
				JsonObject task = null;
				int[] streak = streaks.get(userId);
				JsonArray daily = d.seed.getAsJsonArray("loginTasks");
				for (int i = 0; i < daily.size(); i++) {
					JsonObject t = daily.get(i).getAsJsonObject();
					if (Data.num(t, "TaskId") == taskId && streak != null && i <= (streak[0] - 1) % daily.size()) task = t;
				}
				if (task == null) task = GoddessApi.newUserTask(d, userId, taskId);
				if (task == null) throw new Refusal(404, "任务未完成");
				if (claimed(userId).contains(taskId)) throw new Refusal(409, "奖励已领取");
				claimed(userId).add(taskId);
				Data.add(user, "Money", Data.num(task, "Money"));
				JsonObject answer = new JsonObject();
				answer.addProperty("claimMoney", Data.num(task, "Money"));
				return answer;
			}
		});
	}

	List<Integer> claimed(int userId) {
		if (!claimedTasks.containsKey(userId)) claimedTasks.put(userId, new ArrayList<Integer>());
		return claimedTasks.get(userId);
	}

	static List<Integer> dailyIds(Data d) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement task : d.seed.getAsJsonArray("loginTasks")) ids.add(Data.num(task.getAsJsonObject(), "TaskId"));
		return ids;
	}

	/** Keeps only the named fields; "A.B" keeps field B of the nested object A. */
	static JsonObject project(JsonObject from, String[] fields) {
		JsonObject to = new JsonObject();
		for (String field : fields) {
			String[] path = field.trim().split("\\.");
			JsonElement value = from;
			for (String key : path) value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
			if (value == null) continue;
			JsonObject into = to;
			for (int i = 0; i < path.length - 1; i++) {
				if (!into.has(path[i])) into.add(path[i], new JsonObject());
				into = into.getAsJsonObject(path[i]);
			}
			into.add(path[path.length - 1], value);
		}
		return to;
	}
}
