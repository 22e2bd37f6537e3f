/*
 * Part of the stub API server (stubs/server): pay, the pay and buy logs, earnings and withdrawals.
 * No payment can be made on this machine: the web (Alipay WAP) and SMS charge pages take orders and
 * leave them unpaid, so the pay log holds only the earlier charges of seed-pay.json. A goddess's
 * earnings are summed by month from Data.earnings: the current month is not yet settled, earlier
 * months can be withdrawn once they reach 100 yuan together.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class PayApi {
	/** Coins a yuan buys, and the ShenDou a goddess earns for a yuan. */
	static final int COINS_PER_YUAN = 100;
	/** The least balance (yuan) that can be withdrawn, as the app checks too. */
	static final int WITHDRAW_MIN = 100;

	/** Completed charges, newest first, as the app's PayLog reads them. */
	public final List<JsonObject> payLogs = new ArrayList<JsonObject>();
	/** Charge orders by id: OrderId, UserId, Method, Mobile, Amount, ShenBi, Status, CreateTime, VerifyCode. */
	public final Map<Integer, JsonObject> orders = new LinkedHashMap<Integer, JsonObject>();
	/** Withdrawals applied for: WithdrawId, GoddessId, Money, Months, ApplyTime. */
	public final List<JsonObject> withdrawals = new ArrayList<JsonObject>();
	private final JsonObject seed;
	private final Data d;
	private final Random random = new Random();

	PayApi(final StubServer s) throws IOException {
		d = s.data;
		File file = new File(new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getParentFile(), "seed-pay.json");
		seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement log : seed.getAsJsonArray("payLogs")) payLogs.add(0, log.getAsJsonObject());

		s.api("/get_paylog_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return pageOf(payLogs, c, "UserId", c.num("userId"), "LogId");
			}
		});
		s.api("/get_buylog_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return pageOf(d.buyLogs, c, "UserId", c.num("userId"), "LogId");
			}
		});

		// 支付宝网页支付: the page the app's WebView opens; it takes the order, which stays unpaid
		s.pages.add("/prepare_charge.php");
		s.api("/prepare_charge.php", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject order = order(c.num("userId"), c.need("method"), null, c.num("amount"));
				return "<html><head><meta charset=\"UTF-8\"><title>支付宝网页支付</title></head><body>"
						+ "<h3>订单号：" + Data.num(order, "OrderId") + "</h3>"
						+ "<p>充值金额：" + Data.num(order, "Amount") + "元（" + Data.num(order, "ShenBi") + "神币）</p>"
						+ "<p>订单状态：未支付</p><p>本机没有支付宝网关，这笔订单无法付款。</p>"
						+ "<script>window.onload = function() { PayWebListener.clickOnAndroidErro(); };</script>"
						+ "</body></html>";
			}
		});

		// 短信充值: an SMS from the phone, or a verification code, by the number's operator
		s.api("/sms_charge/get_charge_method.php", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String mobile = c.need("mobile");
				if (!mobile.matches("1\\d{10}")) throw new Refusal(400, "手机号码不正确");
				JsonObject order = order(c.num("userId"), "sms", mobile, c.num("amount"));
				int id = Data.num(order, "OrderId");
				JsonObject answer = new JsonObject();
				answer.addProperty("orderid", id);
				for (JsonElement prefix : seed.getAsJsonArray("smsMobilePrefixes")) {
					if (mobile.startsWith(prefix.getAsString())) {
						answer.addProperty("channel", Data.str(seed, "smsChannel"));
						answer.addProperty("smschargetext", "NS" + id + "#" + Data.num(order, "Amount"));
						return answer;
					}
				}
				String code = String.format("%06d", random.nextInt(1000000));
				order.addProperty("VerifyCode", code);
				System.out.println("stub SMS to " + mobile + ": 充值验证码 " + code);
				answer.addProperty("client_action", "SUBMIT_VERIFYCODE");
				answer.addProperty("mobile", mobile);
				answer.addProperty("amount", Data.num(order, "Amount"));
				return answer;
			}
		});
		s.api("/sms_charge/submit_verifycode.php", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject order = userOrder(c);
				if (!c.need("verifycode").equals(Data.str(order, "VerifyCode"))) throw new Refusal(401, "验证码错误");
				// no operator bills a phone here: the order fails and nothing is credited
				order.addProperty("Status", "failed");
				return "0";
			}
		});
		s.api("/sms_charge/get_smsorder.php", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject order = userOrder(c);
				JsonObject answer = new JsonObject();
				answer.addProperty("id", Data.num(order, "OrderId"));
				answer.addProperty("status", Data.str(order, "Status"));
				answer.addProperty("amount", Data.num(order, "Amount"));
				answer.addProperty("shenbi", Data.num(order, "ShenBi"));
				answer.addProperty("createdat", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.get("CreateTime").getAsLong())));
				return answer;
			}
		});

		// 收益
		s.api("/get_earningreport_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				List<JsonObject> reports = reports(goddessId);
				JsonObject answer = Data.list(Data.page(reports, "ReportId", c.longNum("startId", 0), c.num("pageSize", 0)), reports.size());
				answer.addProperty("Money", balance(reports));
				answer.addProperty("ShenDou", Data.num(d.goddess(goddessId), "ShenDou"));
				return answer;
			}
		});
		s.api("/get_earningreport_detail", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("goddessId");
				int month = c.num("month");
				d.goddess(goddessId);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				int total = 0;
				for (int i = d.earnings.size() - 1; i >= 0; i--) {
					JsonObject e = d.earnings.get(i);
					if (Data.num(e, "GoddessId") != goddessId || month(e) != month) continue;
					JsonObject user = d.users.get(Data.num(e, "UserId"));
					JsonObject row = new JsonObject();
					row.addProperty("LogId", i + 1);
					row.addProperty("Type", Data.num(e, "Type"));
					row.addProperty("GoddessId", goddessId);
					row.addProperty("UserId", Data.num(e, "UserId"));
					row.addProperty("UserNick", user == null ? null : Data.str(user, "UserNick"));
					row.addProperty("UserIcon", user == null ? null : s.url(Data.str(user, "UserIcon")));
					row.addProperty("Intro", Data.str(e, "Intro"));
					row.addProperty("Money", Data.num(e, "ShenDou"));
					row.addProperty("PayTime", e.get("CreateTime").getAsLong());
					rows.add(row);
					total += Data.num(e, "ShenDou");
				}
				JsonObject answer = Data.list(Data.page(rows, "LogId", c.longNum("startId", 0), c.num("pageSize", 0)), rows.size());
				answer.addProperty("Money", total);
				return answer;
			}
		});
		s.api("/apply_withdraw", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int goddessId = c.num("userId");
				List<JsonObject> reports = reports(goddessId);
				double money = balance(reports);
				if (money < WITHDRAW_MIN) throw new Refusal(601, "可提现余额不足" + WITHDRAW_MIN + "元");
				JsonArray months = new JsonArray();
				for (JsonObject report : reports) {
					if (Data.num(report, "Status") == 1) months.add(Data.num(report, "Month"));
				}
				JsonObject withdrawal = new JsonObject();
				withdrawal.addProperty("WithdrawId", d.nextId());
				withdrawal.addProperty("GoddessId", goddessId);
				withdrawal.addProperty("Money", money);
				withdrawal.add("Months", months);
				withdrawal.addProperty("ApplyTime", System.currentTimeMillis());
				withdrawals.add(withdrawal);
				return withdrawal;
			}
		});
	}

	/** The rows of one owner (ownerKey = ownerId), newest first, paged by idKey as the app's startId asks. */
	static JsonObject pageOf(List<JsonObject> all, Call c, String ownerKey, int ownerId, String idKey) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : all) {
			if (Data.num(row, ownerKey) == ownerId) rows.add(row);
		}
		return Data.list(Data.page(rows, idKey, c.longNum("startId", 0), c.num("pageSize", 0)), rows.size());
	}

	/** A new unpaid charge order. */
	JsonObject order(int userId, String method, String mobile, int amount) throws Refusal {
		d.user(userId);
		if (amount <= 0) throw new Refusal(400, "充值金额不正确");
		JsonObject order = new JsonObject();
		order.addProperty("OrderId", d.nextId());
		order.addProperty("UserId", userId);
		order.addProperty("Method", method);
		order.addProperty("Mobile", mobile);
		order.addProperty("Amount", amount);
		order.addProperty("ShenBi", amount * COINS_PER_YUAN);
		order.addProperty("Status", "unpaid");
		order.addProperty("CreateTime", System.currentTimeMillis());
		orders.put(Data.num(order, "OrderId"), order);
		return order;
	}

	/** The order named by orderid, if it is the calling user's. */
	JsonObject userOrder(Call c) throws Refusal {
		JsonObject order = orders.get(c.num("orderid"));
		if (order == null || Data.num(order, "UserId") != c.num("userId")) throw new Refusal(404, "订单不存在");
		return order;
	}

	static int month(JsonObject earning) {
		return Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date(earning.get("CreateTime").getAsLong())));
	}

	/**
	 * A goddess's earnings by month, newest first, as the app's EarningReport reads them. Status:
	 * 0 this month (not settled), 1 settled, 3 in a withdrawal being handled.
	 */
	List<JsonObject> reports(int goddessId) throws Refusal {
		d.goddess(goddessId);
		TreeMap<Integer, Integer> byMonth = new TreeMap<Integer, Integer>();
		for (JsonObject e : d.earnings) {
			if (Data.num(e, "GoddessId") != goddessId) continue;
			Integer sum = byMonth.get(month(e));
			byMonth.put(month(e), (sum == null ? 0 : sum) + Data.num(e, "ShenDou"));
		}
		int thisMonth = Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date()));
		List<JsonObject> reports = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, Integer> m : byMonth.descendingMap().entrySet()) {
			int status = m.getKey() >= thisMonth ? 0 : 1;
			for (JsonObject w : withdrawals) {
				if (Data.num(w, "GoddessId") == goddessId && w.getAsJsonArray("Months").contains(new JsonPrimitive(m.getKey()))) status = 3;
			}
			JsonObject report = new JsonObject();
			report.addProperty("ReportId", m.getKey());
			report.addProperty("Month", m.getKey());
			report.addProperty("UserId", goddessId);
			report.addProperty("ShenDou", m.getValue());
			report.addProperty("Money", m.getValue() / (double) COINS_PER_YUAN);
			report.addProperty("Status", status);
			reports.add(report);
		}
		return reports;
	}

	/** The yuan of the settled months not yet withdrawn. */
	static double balance(List<JsonObject> reports) {
		double money = 0;
		for (JsonObject report : reports) {
			if (Data.num(report, "Status") == 1) money += report.get("Money").getAsDouble();
		}
		return Math.round(money * 100) / 100.0;
	}
}
