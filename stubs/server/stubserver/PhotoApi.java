/*
 * Part of the stub API server (stubs/server): photos: categories, purchases, favourites, comments, albums, uploads.
 *
 * Every user's photos are kept here (a goddess's are made at start, a user's come from uploads). Categories:
 * 1 life (free), 2 private and 3 bathing (paid per photo; the first photo of each is a free cover). A user
 * sees the free photos, his own, and those he bought; paging stops before the first photo he has not bought,
 * and a page that would start there is answered with the purchase prompt {"Code","Price","Remain"}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class PhotoApi {
	static final String[] CATEGORY = { "", "生活照", "私房照", "出浴照" };
	/** Coins per photo by category (life photos are free). */
	static final int[] PRICE = { 0, 0, 5, 3 };
	/** How many photos each goddess has at start, by category. */
	static final int[] SEEDED = { 0, 12, 9, 6 };
	/** The code of the purchase prompt (a paid photo comes next). */
	static final int NEED_BUY = 602;
	/** Buy log type of photos (the app's BuyLog). */
	static final int BUY_PHOTO = 3;

	/** Every photo, in ascending PhotoId; Url, Thumb and HdImage are paths on this server. */
	public final List<JsonObject> photos = new ArrayList<JsonObject>();
	/** Per user: the photos bought, PhotoId -> OrderId. */
	public final Map<Integer, Map<Integer, Integer>> bought = new LinkedHashMap<Integer, Map<Integer, Integer>>();
	/** Per user: the favourite photos, PhotoId -> OrderId. */
	public final Map<Integer, Map<Integer, Integer>> favorites = new LinkedHashMap<Integer, Map<Integer, Integer>>();
	/** Photo comments, newest first, as the app's Comment reads them. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** Photo views posted by the app: {GoddessId, UserId, PhotoId, Time}. */
	public final List<JsonObject> views = new ArrayList<JsonObject>();
	private final Data d;
	private final StubServer s;
	private int nextPhotoId = 5000;
	private int nextOrderId = 0;

	PhotoApi(final StubServer s) {
		this.s = s;
		final Data d = s.data;
		this.d = d;
		seed();
		s.api("/category_photo_list", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int owner = c.num("goddessId");
				int category = c.num("categoryId");
				int userId = c.num("userId", -1);
				int pageSize = c.num("pageSize", 10);
				d.user(owner);
				List<JsonObject> rows = category(owner, category);
				int total = rows.size();
				if ("true".equals(c.str("reverse"))) {
					Collections.reverse(rows);
					int lowerId = c.num("lowerId", Integer.MAX_VALUE);
					for (int i = rows.size() - 1; i >= 0; i--) if (Data.num(rows.get(i), "PhotoId") >= lowerId) rows.remove(i);
				} else {
					int upperId = c.num("upperId", 0);
					for (int i = rows.size() - 1; i >= 0; i--) if (Data.num(rows.get(i), "PhotoId") <= upperId) rows.remove(i);
				}
				List<JsonObject> page = new ArrayList<JsonObject>();
				for (JsonObject row : rows) {
					if (page.size() >= pageSize || !visible(row, userId)) break;
					page.add(out(row, null));
				}
				if (page.isEmpty() && !rows.isEmpty()) {
					JsonObject prompt = new JsonObject();
					prompt.addProperty("Code", NEED_BUY);
					prompt.addProperty("Price", PRICE[category]);
					prompt.addProperty("Remain", unbought(rows, userId).size());
					return prompt;
				}
				JsonObject answer = Data.list(page, total);
				answer.addProperty("remain", rows.size() - page.size());
				return answer;
			}
		});
		s.api("/get_goddess_photo_statuses", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int owner = c.num("goddessId");
				int userId = c.num("userId", -1);
				d.user(owner);
				JsonArray statuses = new JsonArray();
				for (int category = 1; category <= 3; category++) {
					JsonObject status = new JsonObject();
					status.addProperty("CategoryId", category);
					int total = 0, seen = 0;
					for (JsonObject row : category(owner, category)) {
						total++;
						status.addProperty("LastId", Data.num(row, "PhotoId"));
						status.addProperty("LastPubtime", row.get("Pubtime").getAsLong());
						if (!visible(row, userId)) continue;
						seen++;
						status.addProperty("BuyLastId", Data.num(row, "PhotoId"));
						status.addProperty("BuyLasttime", row.get("Pubtime").getAsLong());
					}
					status.addProperty("Total", total);
					status.addProperty("BuyTotal", seen);
					statuses.add(status);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("GoddessId", owner);
				answer.addProperty("UserId", userId);
				answer.add("Statuses", statuses);
				return answer;
			}
		});
		s.api("/check_new_photo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int owner = c.num("goddessId");
				long lastTime = c.longNum("lastTime", 0);
				d.user(owner);
				JsonArray answer = new JsonArray();
				for (int category = 1; category <= 3; category++) {
					if (c.num("categoryId", category) != category) continue;
					JsonObject check = new JsonObject();
					long modified = 0;
					int newer = 0, all = 0;
					for (JsonObject row : category(owner, category)) {
						all++;
						modified = Math.max(modified, row.get("Pubtime").getAsLong());
						if (row.get("Pubtime").getAsLong() > lastTime) newer++;
					}
					check.addProperty("CategoryId", category);
					check.addProperty("Modified", modified);
					check.addProperty("Total", newer);
					check.addProperty("All", all);
					answer.add(check);
				}
				return answer;
			}
		});
		s.api("/post_photo_view_history", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				for (String record : c.need("history").split("\\|")) {
					String[] f = record.split(",");
					if (f.length < 4) continue;
					JsonObject view = new JsonObject();
					view.addProperty("GoddessId", Integer.parseInt(f[0].trim()));
					view.addProperty("UserId", Integer.parseInt(f[1].trim()));
					view.addProperty("PhotoId", Integer.parseInt(f[2].trim()));
					view.addProperty("Time", Long.parseLong(f[3].trim()));
					views.add(view);
				}
				return "";
			}
		});
		s.api("/buy_photos", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int owner = c.num("goddessId");
				int category = c.num("categoryId");
				int count = c.num("count");
				d.user(userId);
				d.goddess(owner);
				if (category < 2 || category > 3) throw new Refusal(400, "这个分类的照片不用购买");
				List<JsonObject> rows = category(owner, category);
				int upperId = c.num("upperId", 0);
				for (int i = rows.size() - 1; i >= 0; i--) if (Data.num(rows.get(i), "PhotoId") <= upperId) rows.remove(i);
				List<JsonObject> wanted = unbought(rows, userId);
				if (count <= 0 || wanted.isEmpty()) throw new Refusal(404, "没有可以购买的照片");
				wanted = wanted.subList(0, Math.min(count, wanted.size()));
				int money = wanted.size() * PRICE[category];
				String intro = "购买" + wanted.size() + "张" + CATEGORY[category];
				int balance = d.charge(userId, money, BUY_PHOTO, owner, Data.num(wanted.get(0), "PhotoId"), intro);
				d.earn(owner, userId, money, BUY_PHOTO, intro);
				grant(userId, wanted);
				// a purchase makes the buyer her VIP (the app marks it too)
				if (d.vip(userId, owner) <= 0) d.setVip(userId, owner, 1);
				return bill(wanted.size(), money, balance);
			}
		});
		s.api("/finance/buy_item", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				int owner = c.num("goddessId");
				int itemId = c.num("itemId");
				d.user(userId);
				d.goddess(owner);
				JsonObject item = d.seed.getAsJsonObject("appSettings").getAsJsonObject("Item" + itemId);
				if (item == null || itemId < 101 || itemId > 102) throw new Refusal(404, "没有这个商品");
				int category = itemId == 101 ? 2 : 3;
				List<JsonObject> wanted = unbought(category(owner, category), userId);
				if (wanted.isEmpty()) throw new Refusal(404, "没有可以购买的照片");
				wanted = wanted.subList(0, Math.min(Integer.parseInt(Data.str(item, "PhotoNums")), wanted.size()));
				int money = Integer.parseInt(Data.str(item, "Price"));
				String intro = CATEGORY[category] + "特惠包(" + wanted.size() + "张)";
				int balance = d.charge(userId, money, BUY_PHOTO, owner, itemId, intro);
				d.earn(owner, userId, money, BUY_PHOTO, intro);
				grant(userId, wanted);
				JsonObject answer = bill(wanted.size(), money, balance);
				answer.addProperty("ItemId", itemId);
				return answer;
			}
		});
		s.api("/favorite_photo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				JsonObject photo = photo(c.num("photoId"));
				if (!visible(photo, userId)) throw new Refusal(403, "购买后才能收藏");
				if (!of(favorites, userId).containsKey(Data.num(photo, "PhotoId"))) of(favorites, userId).put(Data.num(photo, "PhotoId"), ++nextOrderId);
				return "";
			}
		});
		s.api("/get_buy_albums", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return albums(c.num("userId"), bought, 1);
			}
		});
		s.api("/get_favorited_albums", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return albums(c.num("userId"), favorites, 2);
			}
		});
		s.api("/get_buy_photos", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return album(c, bought);
			}
		});
		s.api("/get_favorited_photos", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				return album(c, favorites);
			}
		});
		s.api("/get_photo_comments", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int photoId = Data.num(photo(c.num("photoId")), "PhotoId");
				int startId = c.num("startId", Integer.MAX_VALUE);
				int pageSize = c.num("PageSize", 10);
				List<JsonObject> page = new ArrayList<JsonObject>();
				int count = 0;
				for (JsonObject comment : comments) {
					if (Data.num(comment, "PhotoId") != photoId) continue;
					count++;
					if (Data.num(comment, "CommentId") < startId && page.size() < pageSize) page.add(comment);
				}
				return Data.list(page, count);
			}
		});
		s.api("/post_photo_comment", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				JsonObject user = d.user(c.num("userId"));
				JsonObject photo = photo(c.num("photoId"));
				String message = c.need("message");
				if (message.replaceAll("\\s", "").length() < 5) throw new Refusal(400, "评论至少要5个字");
				JsonObject comment = new JsonObject();
				comment.addProperty("CommentId", d.nextId());
				comment.addProperty("PhotoId", Data.num(photo, "PhotoId"));
				comment.addProperty("UserId", Data.num(user, "UserId"));
				comment.addProperty("UserNick", Data.str(user, "UserNick"));
				comment.addProperty("UserIcon", s.url(Data.str(user, "UserIcon")));
				comment.addProperty("Content", message);
				comment.addProperty("Status", 1);
				comment.addProperty("Pubtime", System.currentTimeMillis());
				comments.add(0, comment);
				return comment;
			}
		});
		s.api("/upload_photo", new StubServer.Api() {
			public Object handle(Call c) throws Refusal {
				int userId = c.num("userId");
				d.user(userId);
				if (c.files.get("photoFile") == null) throw new Refusal(400, "缺少参数photoFile");
				String path;
				try {
					path = s.keep(c.files.get("photoFile"), ".png");
				} catch (java.io.IOException e) {
					throw new Refusal(500, "保存照片失败");
				}
				JsonObject photo = make(userId, 1, c.str("title"), path, System.currentTimeMillis());
				return out(photo, null);
			}
		});
	}

	/** Each goddess's photos at start: her seed images in turn, one a day up to now. */
	private void seed() {
		JsonObject settings = d.seed.getAsJsonObject("appSettings");
		// the bundles that the photo pager offers (items 101 private, 102 bathing); Price + GiftOrignMoney = the photos' own price
		settings.add("Item101", item(12, 8, 4));
		settings.add("Item102", item(8, 4, 4));
		long day = 24L * 3600 * 1000;
		for (JsonObject goddess : d.goddesses.values()) {
			if (goddess.has("IsClosed") && goddess.get("IsClosed").getAsBoolean()) continue;
			int id = Data.num(goddess, "GoddessId");
			int images = goddess.getAsJsonArray("Images").size();
			for (int category = 1; category <= 3; category++) {
				for (int i = 0; i < SEEDED[category]; i++) {
					String image = goddess.getAsJsonArray("Images").get((i + category) % images).getAsString();
					make(id, category, CATEGORY[category] + (i + 1), image, d.started - (SEEDED[category] - i) * day);
				}
			}
		}
	}

	private static JsonObject item(int price, int giftOrignMoney, int photoNums) {
		JsonObject item = new JsonObject();
		item.addProperty("Price", String.valueOf(price));
		item.addProperty("GiftOrignMoney", String.valueOf(giftOrignMoney));
		item.addProperty("OrignPrice", String.valueOf(price + giftOrignMoney));
		item.addProperty("PhotoNums", String.valueOf(photoNums));
		return item;
	}

	JsonObject make(int owner, int category, String title, String path, long pubtime) {
		JsonObject photo = new JsonObject();
		photo.addProperty("PhotoId", ++nextPhotoId);
		photo.addProperty("UserId", owner);
		photo.addProperty("CategoryId", category);
		photo.addProperty("Title", title);
		photo.addProperty("Intro", title);
		photo.addProperty("Pubtime", pubtime);
		photo.addProperty("Url", path);
		photo.addProperty("Thumb", path);
		photo.addProperty("HdImage", path);
		photo.addProperty("Width", 480);
		photo.addProperty("Height", 640);
		photo.addProperty("Size", 0);
		photos.add(photo);
		return photo;
	}

	public JsonObject photo(int photoId) throws Refusal {
		for (JsonObject photo : photos) if (Data.num(photo, "PhotoId") == photoId) return photo;
		throw new Refusal(404, "照片不存在");
	}

	/** A user's photos of one category, oldest first. */
	public List<JsonObject> category(int owner, int category) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject photo : photos) {
			if (Data.num(photo, "UserId") == owner && Data.num(photo, "CategoryId") == category) rows.add(photo);
		}
		return rows;
	}

	/** Free (life photos, the first of a paid category), the viewer's own, or bought by him. */
	boolean visible(JsonObject photo, int userId) {
		int owner = Data.num(photo, "UserId");
		int category = Data.num(photo, "CategoryId");
		if (category == 1 || owner == userId || of(bought, userId).containsKey(Data.num(photo, "PhotoId"))) return true;
		return category(owner, category).get(0) == photo;
	}

	List<JsonObject> unbought(List<JsonObject> rows, int userId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject row : rows) if (!visible(row, userId)) result.add(row);
		return result;
	}

	private void grant(int userId, List<JsonObject> wanted) {
		for (JsonObject photo : wanted) of(bought, userId).put(Data.num(photo, "PhotoId"), ++nextOrderId);
	}

	private static JsonObject bill(int count, int money, int balance) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Count", count);
		answer.addProperty("Money", money);
		answer.addProperty("Balance", balance);
		return answer;
	}

	static Map<Integer, Integer> of(Map<Integer, Map<Integer, Integer>> ledger, int userId) {
		if (!ledger.containsKey(userId)) ledger.put(userId, new LinkedHashMap<Integer, Integer>());
		return ledger.get(userId);
	}

	/** A photo as the app reads it: absolute image URLs, and the order (purchase or favourite) it was listed by. */
	public JsonObject out(JsonObject photo, Integer orderId) {
		JsonObject out = photo.deepCopy();
		for (String key : new String[] { "Url", "Thumb", "HdImage" }) out.addProperty(key, s.url(Data.str(photo, key)));
		out.addProperty("OrderId", orderId == null ? Data.num(photo, "PhotoId") : orderId);
		return out;
	}

	/** One album per goddess whose photos the user bought (type 1) or made favourites (type 2), latest first. */
	JsonObject albums(int userId, Map<Integer, Map<Integer, Integer>> ledger, int type) throws Refusal {
		d.user(userId);
		Map<Integer, List<JsonObject>> byOwner = new LinkedHashMap<Integer, List<JsonObject>>();
		List<Integer> ids = new ArrayList<Integer>(of(ledger, userId).keySet());
		Collections.reverse(ids);
		for (int photoId : ids) {
			JsonObject photo = photo(photoId);
			int owner = Data.num(photo, "UserId");
			if (!byOwner.containsKey(owner)) byOwner.put(owner, new ArrayList<JsonObject>());
			byOwner.get(owner).add(photo);
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, List<JsonObject>> e : byOwner.entrySet()) {
			JsonObject album = new JsonObject();
			album.addProperty("AlbumId", e.getKey());
			album.addProperty("Name", Data.str(d.user(e.getKey()), "UserNick"));
			album.addProperty("Type", type);
			album.addProperty("GoddessId", e.getKey());
			album.addProperty("UserId", userId);
			album.addProperty("Total", e.getValue().size());
			JsonArray thumbs = new JsonArray();
			for (int i = 0; i < e.getValue().size() && i < 3; i++) thumbs.add(s.url(Data.str(e.getValue().get(i), "Thumb")));
			album.add("Thumb", thumbs);
			result.add(album);
		}
		return Data.list(result, result.size());
	}

	/** A page of one album: the goddess's photos in the ledger, latest first, with OrderId below startId. */
	JsonObject album(Call c, Map<Integer, Map<Integer, Integer>> ledger) throws Refusal {
		int userId = c.num("userId");
		int owner = c.num("albumId");
		int startId = c.num("startId", Integer.MAX_VALUE);
		int pageSize = c.num("pageSize", 20);
		d.user(userId);
		List<Map.Entry<Integer, Integer>> entries = new ArrayList<Map.Entry<Integer, Integer>>(of(ledger, userId).entrySet());
		Collections.reverse(entries);
		List<JsonObject> page = new ArrayList<JsonObject>();
		int count = 0;
		for (Map.Entry<Integer, Integer> e : entries) {
			JsonObject photo = photo(e.getKey());
			if (Data.num(photo, "UserId") != owner) continue;
			count++;
			if (e.getValue() < startId && page.size() < pageSize) page.add(out(photo, e.getValue()));
		}
		return Data.list(page, count);
	}
}
