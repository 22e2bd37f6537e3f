/*
 * Part of the stub API server (stubs/server): gifts and rewards. A gift or reward takes the user's
 * coins (code 600 when too few), credits the goddess (gifts counted in 朵 also to her Flowers), is
 * recorded in Data's ledgers, makes the user her VIP (a paid gift, any reward, as the app marks
 * it) and is pushed as a chat command (Cmd 12 gift, 11 reward) to her lobby, or to the receiver's
 * private chat (type 1). A user's first gift fulfils the new-user gift task: appSettings.GainGift
 * coins, told to the app by TaskGainTitle/TaskGainMoney.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

class GiftApi {
	GiftApi(final StubServer s) {
		final Data d = s.data;
		s.api("/gift", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int goddessId = c.num("goddessId");
				int num = c.num("num", 1);
				if (num < 1) throw new Refusal(400, "参数错误num");
				JsonObject gift = gift(d, c.num("giftId"));
				JsonObject user = d.user(userId);
				JsonObject goddess = d.goddess(goddessId);
				JsonObject from = d.info(userId);
				JsonObject to = d.info(goddessId);
				int money = Data.num(gift, "Money") * num;
				String intro = "送给" + Data.str(to, "UserNick") + num + Data.str(gift, "Unit") + Data.str(gift, "Name");
				if (money > 0) {
					d.charge(userId, money, 2, goddessId, Data.num(gift, "GiftId"), intro);
					d.earn(goddessId, userId, money, 2, intro);
					if (d.vip(userId, goddessId) < 1) d.setVip(userId, goddessId, 1);
				}
				boolean first = true;
				for (JsonObject given : d.giftGivings) {
					if (Data.num(given, "UserId") == userId) first = false;
				}
				JsonObject row = new JsonObject();
				row.addProperty("GiftGivingId", d.nextId());
				sender(row, from);
				row.addProperty("GoddessId", goddessId);
				row.addProperty("GoddessNick", Data.str(to, "UserNick"));
				row.addProperty("GoddessIcon", icon(to));
				row.addProperty("GiftId", Data.num(gift, "GiftId"));
				row.addProperty("GiftName", Data.str(gift, "Name"));
				row.addProperty("Unit", Data.str(gift, "Unit"));
				row.addProperty("Num", num);
				row.addProperty("GiftIcon", s.url(Data.str(gift, "Icon")));
				row.addProperty("Message", c.str("message"));
				row.addProperty("Money", money);
				row.addProperty("CreateTime", System.currentTimeMillis());
				row.addProperty("IsRead", false);
				d.giftGivings.add(0, row);
				Data.add(goddess, "GiftNum", num);
				Data.add(goddess, "GiftFee", money);
				if ("朵".equals(Data.str(gift, "Unit"))) Data.add(goddess, "Flowers", num);

				JsonObject body = push(d, row, from, c);
				body.addProperty("GiftId", String.valueOf(Data.num(gift, "GiftId")));
				body.addProperty("Name", Data.str(gift, "Name"));
				body.addProperty("Unit", Data.str(gift, "Unit"));
				body.addProperty("Num", num);
				body.addProperty("GiftIcon", s.url(Data.str(gift, "Icon")));
				body.addProperty("AnimType", Data.num(gift, "AnimType"));
				body.addProperty("GiftGivingId", Data.num(row, "GiftGivingId"));
				send(s, "12", body, c);

				int gain = Data.num(d.seed.getAsJsonObject("appSettings"), "GainGift");
				JsonObject answer = new JsonObject();
				if (!first || gain <= 0) return answer;
				Data.add(user, "Money", gain);
				answer.addProperty("TaskGainTitle", "首次送礼");
				answer.addProperty("TaskGainMoney", gain);
				return answer;
			}
		});
		s.api("/reward", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int goddessId = c.num("goddessId");
				int money = c.num("money");
				if (money < 1) throw new Refusal(400, "参数错误money");
				JsonObject goddess = d.goddess(goddessId);
				JsonObject from = d.info(userId);
				JsonObject to = d.info(goddessId);
				String intro = "打赏" + Data.str(to, "UserNick");
				d.charge(userId, money, 1, goddessId, null, intro);
				d.earn(goddessId, userId, money, 1, intro);
				if (d.vip(userId, goddessId) < 1) d.setVip(userId, goddessId, 1);
				JsonObject row = new JsonObject();
				row.addProperty("RewardId", d.nextId());
				sender(row, from);
				row.addProperty("GoddessId", goddessId);
				row.addProperty("GoddessNick", Data.str(to, "UserNick"));
				row.addProperty("GoddessIcon", icon(to));
				row.addProperty("Money", money);
				row.addProperty("Message", c.str("message"));
				row.addProperty("CreateTime", System.currentTimeMillis());
				row.addProperty("IsRead", false);
				d.rewards.add(0, row);
				Data.add(goddess, "Reward", 1);
				send(s, "11", push(d, row, from, c), c);
				return new JsonObject();
			}
		});
	}

	/** A gift of the catalogue (seed "gifts"). */
	static JsonObject gift(Data d, int giftId) throws Refusal {
		for (JsonElement set : d.seed.getAsJsonArray("gifts")) {
			for (JsonElement gift : set.getAsJsonObject().getAsJsonArray("Result")) {
				if (Data.num(gift.getAsJsonObject(), "GiftId") == giftId) return gift.getAsJsonObject();
			}
		}
		throw new Refusal(404, "礼物不存在");
	}

	static String icon(JsonObject info) {
		return Data.str(info, "GoddessIcon") != null ? Data.str(info, "GoddessIcon") : Data.str(info, "UserIcon");
	}

	static void sender(JsonObject row, JsonObject from) {
		row.addProperty("UserId", Data.num(from, "UserId"));
		row.addProperty("UserNick", Data.str(from, "UserNick"));
		row.addProperty("UserIcon", Data.str(from, "UserIcon"));
	}

	/** The Data of a gift or reward command, as the app's Body reads it (ids as text). */
	static JsonObject push(Data d, JsonObject row, JsonObject from, Call c) {
		int userId = Data.num(row, "UserId");
		int goddessId = Data.num(row, "GoddessId");
		JsonObject body = new JsonObject();
		body.addProperty("UserId", String.valueOf(userId));
		body.addProperty("UserNick", Data.str(from, "UserNick"));
		body.addProperty("UserIcon", Data.str(from, "UserIcon"));
		body.addProperty("Level", Data.num(from, "Level"));
		body.addProperty("IsGoddess", d.isGoddess(userId));
		body.addProperty("Vip", d.vip(userId, goddessId));
		body.addProperty("GoddessId", String.valueOf(goddessId));
		body.addProperty("GoddessNick", Data.str(row, "GoddessNick"));
		body.addProperty("GoddessIcon", Data.str(row, "GoddessIcon"));
		body.addProperty("RoomId", String.valueOf(Math.max(c.num("room", 0), 0)));
		body.addProperty("Money", Data.num(row, "Money"));
		body.addProperty("Say", Data.str(row, "Message"));
		body.addProperty("Time", row.get("CreateTime").getAsLong());
		return body;
	}

	/** Lobby gifts go to the goddess's lobby (Type 2); private ones (type 1) to the receiver (Type 4). */
	static void send(StubServer s, String cmd, JsonObject data, Call c) {
		JsonObject body = new JsonObject();
		body.addProperty("Cmd", cmd);
		body.add("Data", data);
		if (c.num("type", 0) == 1) s.pushes.send("UserId" + data.get("GoddessId").getAsString(), 4, body);
		else s.pushes.send("Lobby" + data.get("GoddessId").getAsString(), 2, body);
	}
}
