/*
 * Part of the stub API server (stubs/server): accounts: log in, register, codes, passwords, mobile, email, profiles.
 * SMS codes and mails are not sent anywhere: they are printed and kept in smsCodes and mails, for a
 * person at the console or a test to read.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class AccountApi {
	private static final Map<StubServer, AccountApi> byServer = Collections.synchronizedMap(new WeakHashMap<StubServer, AccountApi>());

	/** The codes sent and not used yet, by "action:mobile" (actions reg_user, retrieve_pwd, reset_mobile). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** The mails sent, oldest first: "to subject". */
	public final List<String> mails = new ArrayList<String>();
	/** The sign-in token of each user who came through QQ or Sina, by user id. */
	public final Map<Integer, String> snsTokens = new HashMap<Integer, String>();
	/** What /users/post_qq_open_info last posted, per user. */
	public final Map<Integer, JsonObject> qqOpenInfo = new HashMap<Integer, JsonObject>();
	private final Random random = new Random();

	/** The account part of a server. */
	public static AccountApi of(StubServer server) {
		return byServer.get(server);
	}

	AccountApi(final StubServer s) {
		byServer.put(s, this);
		final Data d = s.data;
		s.api("/login", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String name = c.need("userName");
				JsonObject user = find(d, "UserName", name);
				if (user == null) user = find(d, "Mobile", name);
				if (user == null) user = find(d, "Email", name);
				if (user == null || Data.str(user, "Password") == null || !Data.str(user, "Password").equalsIgnoreCase(c.need("password"))) {
					throw new Refusal(401, "用户名或密码错误");
				}
				JsonObject answer = new JsonObject();
				answer.add("UserInfo", d.info(user));
				return answer;
			}
		});
		s.api("/sns_login", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String uid = c.need("userName");
				String platform = c.need("platform");
				JsonObject user = null;
				for (JsonObject u : d.users.values()) {
					if (platform.equals(Data.str(u, "Platform")) && uid.equals(Data.str(u, "UserName"))) user = u;
				}
				if (user == null) {
					user = newUser(d, uid, c.str("userNick") == null ? uid : c.str("userNick"));
					user.addProperty("Platform", platform);
					String icon = c.str("userIcon");
					if (icon != null && icon.startsWith("http")) {
						user.addProperty("UserIcon", icon);
						user.addProperty("GoddessIcon", icon);
					}
					if ("man".equals(c.str("gender")) || "woman".equals(c.str("gender"))) user.addProperty("Gender", c.str("gender"));
				}
				snsTokens.put(Data.num(user, "UserId"), c.str("token"));
				JsonObject answer = new JsonObject();
				answer.add("UserInfo", d.info(user));
				return answer;
			}
		});
		s.api("/users/post_qq_open_info", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				JsonObject info = new JsonObject();
				for (String key : new String[] { "uid", "openid", "nick", "gender", "imageUrl", "token", "platform" }) {
					info.addProperty(key, c.str(key));
				}
				qqOpenInfo.put(userId, info);
				return "";
			}
		});
		s.api("/send_sms_vercode", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String action = c.need("action");
				String mobile = mobile(c);
				JsonObject owner = find(d, "Mobile", mobile);
				if (action.equals("reg_user") || action.equals("reset_mobile")) {
					if (owner != null) throw new Refusal(409, "该手机号已被注册");
				} else if (action.equals("retrieve_pwd")) {
					if (owner == null) throw new Refusal(404, "该手机号未注册");
				} else {
					throw new Refusal(400, "参数错误action");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(action + ":" + mobile, code);
				System.out.println("[stub sms] to " + mobile + " (" + action + "): 验证码 " + code);
				return "";
			}
		});
		s.api("/check_sms_vercode", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				check(c.need("action"), mobile(c), c.str("vercode"));
				return "";
			}
		});
		s.api("/quick_reg_user", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String mobile = mobile(c);
				String nick = c.need("userNick");
				check("reg_user", mobile, c.str("vercode"));
				if (find(d, "Mobile", mobile) != null || find(d, "UserName", mobile) != null) throw new Refusal(409, "该手机号已被注册");
				if (find(d, "UserNick", nick) != null) throw new Refusal(409, "昵称已被使用");
				JsonObject user = newUser(d, mobile, nick);
				user.addProperty("Mobile", mobile);
				user.addProperty("Password", c.need("password").toLowerCase());
				smsCodes.remove("reg_user:" + mobile);
				return d.info(user);
			}
		});
		s.api("/reset_password", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String mobile = mobile(c);
				check("retrieve_pwd", mobile, c.str("vercode"));
				JsonObject user = find(d, "Mobile", mobile);
				if (user == null) throw new Refusal(404, "该手机号未注册");
				user.addProperty("Password", c.need("password").toLowerCase());
				smsCodes.remove("retrieve_pwd:" + mobile);
				return d.info(user);
			}
		});
		s.api("/send_reset_password_email", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String email = email(c);
				if (find(d, "Email", email) == null) throw new Refusal(404, "该邮箱未绑定账号");
				mail(email, "重设密码");
				return "";
			}
		});
		s.api("/reset_mobile", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String mobile = mobile(c);
				JsonObject user = d.user(c.num("userId"));
				check("reset_mobile", mobile, c.str("vercode"));
				JsonObject owner = find(d, "Mobile", mobile);
				if (owner != null && owner != user) throw new Refusal(409, "该手机号已被注册");
				user.addProperty("Mobile", mobile);
				smsCodes.remove("reset_mobile:" + mobile);
				return "";
			}
		});
		s.api("/reset_email", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				String email = email(c);
				JsonObject user = d.user(c.num("userId"));
				JsonObject owner = find(d, "Email", email);
				if (owner != null && owner != user) throw new Refusal(409, "该邮箱已被使用");
				user.addProperty("Email", email);
				mail(email, "邮箱已绑定");
				return "";
			}
		});
		s.api("/modify_userinfo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject user = d.user(c.num("userId"));
				String nick = c.need("userNick");
				JsonObject owner = find(d, "UserNick", nick);
				if (owner != null && owner != user) throw new Refusal(409, "昵称已被使用");
				user.addProperty("UserNick", nick);
				user.addProperty("City", c.str("city"));
				user.addProperty("Birthday", c.str("birthday"));
				user.addProperty("Constellation", c.str("constellation"));
				user.addProperty("Gender", "woman".equals(c.str("gender")) ? "woman" : "man");
				if (c.files.containsKey("userIcon")) {
					try {
						String icon = s.keep(c.files.get("userIcon"), ".jpg");
						user.addProperty("UserIcon", icon);
						user.addProperty("GoddessIcon", icon);
					} catch (java.io.IOException e) {
						throw new Refusal(500, "头像保存失败");
					}
				}
				return d.info(user);
			}
		});
	}

	/** Throws unless code is the one sent for this action to this mobile. */
	void check(String action, String mobile, String code) throws Refusal {
		String sent = smsCodes.get(action + ":" + mobile);
		if (sent == null || !sent.equals(code == null ? null : code.trim())) throw new Refusal(410, "验证码错误");
	}

	void mail(String to, String subject) {
		mails.add(to + " " + subject);
		System.out.println("[stub mail] to " + to + ": " + subject);
	}

	static String mobile(Call c) throws Refusal {
		String mobile = c.need("mobile").trim();
		if (!mobile.matches("^0?1[0-9]{10}$")) throw new Refusal(400, "手机号码格式不正确");
		return mobile;
	}

	static String email(Call c) throws Refusal {
		String email = c.need("email").trim();
		if (!email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) throw new Refusal(400, "邮箱格式不正确");
		return email;
	}

	/** The user whose field key equals value (case-insensitive), or null. */
	static JsonObject find(Data d, String key, String value) {
		for (JsonObject user : d.users.values()) {
			if (value.equalsIgnoreCase(Data.str(user, key))) return user;
		}
		return null;
	}

	/** A new fan's account with the fields the app reads. */
	static JsonObject newUser(Data d, String userName, String nick) {
		int userId = d.nextId();
		JsonObject user = new JsonObject();
		user.addProperty("UserId", userId);
		user.addProperty("UserName", userName);
		user.addProperty("UserNick", nick);
		user.addProperty("Gender", "man");
		user.addProperty("Constellation", "");
		user.addProperty("City", "");
		user.addProperty("IsGoddess", false);
		user.addProperty("Level", 1);
		user.addProperty("Money", 0);
		user.addProperty("Charm", 0);
		user.addProperty("Role", "user");
		user.addProperty("Regdate", System.currentTimeMillis());
		d.users.put(userId, user);
		return user;
	}
}
