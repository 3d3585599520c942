// Stand-in for the app's server: the endpoints of the offer and shop screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints of the shop screens: offers (data shop-offsale), flash-sale goods
 * (data shop-goods; "endsIn"/"startedAgo" are seconds from the server's start), orders (table
 * "order") and the order's pay URL (a trade number for platfm=android, else a payment page that
 * takes no payment).
 */
final class ShopEndpoints {
	/** Seconds an unpaid order stays open. */
	static final int PAY_SECONDS = 30 * 60;
	private static final long START = System.currentTimeMillis() / 1000;

	private ShopEndpoints() {
	}

	static void register(final StubServer s) {
		// cities that have offers
		s.on("v2/jiaju/offsale/city_recommend.json", req -> offsale(s).get("cities"));
		// offers of a city (all-country code 1000 = every offer), paged by size
		s.on("v2/jiaju/offsale/list.json", req -> {
			String city = req.get("city");
			List<JsonElement> all = new ArrayList<JsonElement>();
			for (JsonElement e : offsale(s).getAsJsonArray("offers")) {
				if (city == null || "1000".equals(city) || city.equals(Endpoints.str(e, "city"))) {
					all.add(e);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", all.size());
			d.add("list", StubServer.GSON.toJsonTree(StubServer.page(all, req, "size", 10)));
			return d;
		});
		// one offer
		s.on("v2/jiaju/offsale/detail.json", req -> offer(s, req.need("id")));
		// sign-up for an offer, kept in table "offsale_apply" (the offer id under "offer")
		s.on("v2/jiaju/offsale/apply.json", req -> {
			offer(s, req.need("id"));
			req.need("name");
			if (!req.need("phone").matches("1\\d{10}")) {
				throw new StubServer.Fail("bad phone");
			}
			if (!"m".equals(req.get("gender")) && !"f".equals(req.get("gender"))) {
				throw new StubServer.Fail("bad gender");
			}
			Map<String, String> row = s.store("offsale_apply", req);
			row.put("offer", req.get("id"));
			return Endpoints.id(row);
		});
		// goods list, by type when given, "limit" a page
		s.on("v1/jiaju_shop/bklist.json", req -> {
			String type = req.get("type");
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : s.data("shop-goods").getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject().getAsJsonObject("baseInfo");
				if (type == null || type.equals(b.get("type").getAsString())) {
					JsonObject g = new JsonObject();
					int id = e.getAsJsonObject().get("id").getAsInt();
					g.addProperty("id", id);
					g.addProperty("source_goods_id", id);
					g.addProperty("goods_id", id);
					g.add("markePrice", b.get("marketPrice"));
					for (String k : new String[] { "nowPrice", "discount", "type", "status", "unit", "title", "src" }) {
						g.add(k, b.get(k));
					}
					g.add("url", e.getAsJsonObject().get("url"));
					all.add(g);
				}
			}
			int size = Math.max(1, req.getInt("limit", 5));
			JsonObject d = new JsonObject();
			d.addProperty("curPage", Math.max(1, req.getInt("page", 1)));
			d.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
			d.add("list", StubServer.GSON.toJsonTree(StubServer.page(all, req, "limit", 5)));
			return d;
		});
		// goods detail: the parts "type" names (base,detail,record); times from now
		s.on("v1/jiaju_shop/detail.json", req -> {
			JsonObject g = goods(s, req.need("id"));
			String type = req.get("type") == null ? "base,detail,record" : req.get("type");
			JsonObject d = new JsonObject();
			d.add("id", g.get("id"));
			d.add("url", g.get("url"));
			if (type.contains("base")) {
				JsonObject b = g.getAsJsonObject("baseInfo").deepCopy();
				b.addProperty("start_time", START - b.remove("startedAgo").getAsLong());
				b.addProperty("endTime", START + b.remove("endsIn").getAsLong());
				d.add("baseInfo", b);
			}
			if (type.contains("detail")) {
				d.add("detailInfo", g.get("detailInfo"));
			}
			if (type.contains("record")) {
				d.add("recordInfo", g.get("recordInfo"));
			}
			return d;
		});
		// create an order: goods on sale with stock, amount, consignee, mobile, address; the row keeps
		// every param sent, the delivery city (goods2city, province, city, district codes) too
		s.on("v1/jiaju_order/create.json", req -> {
			String ticket = req.need("ticket");
			synchronized (s) {
				JsonObject g = goods(s, req.need("goods"));
				JsonObject b = g.getAsJsonObject("baseInfo");
				int amount = req.getInt("amount", 0), stock = b.get("stock").getAsInt();
				if (START + b.get("endsIn").getAsLong() <= System.currentTimeMillis() / 1000) {
					throw new StubServer.Fail("活动已结束");
				}
				if (amount < 1 || amount > stock || amount > b.get("limit").getAsInt()) {
					throw new StubServer.Fail("购买数量不正确");
				}
				if (req.get("consignee") == null || req.get("address") == null) {
					throw new StubServer.Fail("请填写收货人和收货地址");
				}
				if (req.get("telephone") == null || !req.get("telephone").matches("1\\d{10}")) {
					throw new StubServer.Fail("手机号码不正确");
				}
				Map<String, String> row = s.store("order", req);
				long now = System.currentTimeMillis() / 1000;
				float price = b.get("nowPrice").getAsFloat(), md = number(b, "mobilediscount");
				float fee = price * amount * (md > 0 && md < 10 ? md / 10 : 1);
				row.put("sn", String.format("%d%06d", now, Integer.parseInt(row.get("id"))));
				row.put("fee", String.format("%.2f", fee));
				row.put("price", b.get("nowPrice").getAsString());
				row.put("passtime", String.valueOf(now + PAY_SECONDS));
				b.addProperty("stock", stock - amount);
				b.addProperty("purchaser", b.get("purchaser").getAsInt() + 1);
				JsonObject r = new JsonObject();
				r.add("price", b.get("nowPrice"));
				r.addProperty("nickName", req.get("consignee"));
				r.add("goodsName", b.get("title"));
				r.addProperty("amount", amount);
				r.addProperty("add_time", now);
				g.getAsJsonArray("recordInfo").add(r);
				JsonObject d = Endpoints.id(row);
				d.addProperty("sn", row.get("sn"));
				d.addProperty("ticket", ticket);
				return d;
			}
		});
		// the delivery address of the user's last order ({} when none), keys as UserBean's fields
		s.on("v1/jiaju_order/address.json", req -> {
			String ticket = req.need("ticket");
			JsonObject d = new JsonObject();
			for (Map<String, String> o : orders(s, ticket)) {
				String[][] keys = { { "consignee", "consignee" }, { "telephone", "phonenum" },
						{ "province", "provinceCityCode" }, { "city", "cityCode" }, { "district", "townCode" },
						{ "address", "address" }, { "zipcode", "zipcode" } };
				for (String[] k : keys) {
					d.addProperty(k[1], o.get(k[0]));
				}
				break;
			}
			return d;
		});
		// the user's orders, newest first (raw envelope; result 0 "空的订单列表" when none)
		s.on("v1/jiaju_order/lists.json", req -> {
			String ticket = req.get("ticket");
			if (ticket == null) {
				return envelope(0, "请先登录", new JsonObject());
			}
			List<Map<String, String>> mine = orders(s, ticket);
			if (mine.isEmpty()) {
				return envelope(0, "空的订单列表", new JsonObject());
			}
			JsonArray list = new JsonArray();
			for (Map<String, String> o : StubServer.page(mine, req, "perpage", 20)) {
				list.add(order(s, o));
			}
			JsonObject d = new JsonObject();
			d.addProperty("recordcount", mine.size());
			d.add("orders", list);
			return envelope(1, "ok", d);
		});
		// the pay URL: a trade number for the SDK (platfm=android, kept in table "trade");
		// anything else gets the web payment page, which takes no payment
		s.on("v1/jiaju_order/pay.json", req -> {
			Map<String, String> o = null;
			synchronized (s) {
				for (Map<String, String> row : s.records("order")) {
					if (row.get("sn").equals(req.get("order_pay"))) {
						o = row;
					}
				}
			}
			if (!"android".equals(req.get("platfm"))) {
				String text = o == null ? "订单不存在" : "网页支付暂不可用，订单 " + o.get("sn") + " 未支付";
				return new StubServer.Raw(200, "text/html; charset=UTF-8",
						("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
			if (o == null) {
				throw new StubServer.Fail("订单不存在");
			}
			if (!"STATUS_UNPAID".equals(status(o))) {
				throw new StubServer.Fail("订单已关闭");
			}
			Map<String, String> trade = s.store("trade", req);
			JsonObject d = new JsonObject();
			d.addProperty("out_trade_no", o.get("sn") + "-" + trade.get("id"));
			return d;
		});
	}

	private static JsonObject offsale(StubServer s) {
		return s.data("shop-offsale").getAsJsonObject();
	}

	private static JsonObject offer(StubServer s, String id) {
		for (JsonElement e : offsale(s).getAsJsonArray("offers")) {
			if (id.equals(Endpoints.str(e, "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.Fail("no such offer");
	}

	private static JsonObject goods(StubServer s, String id) {
		for (JsonElement e : s.data("shop-goods").getAsJsonArray()) {
			if (id.equals(Endpoints.str(e, "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.Fail("no such goods");
	}

	private static float number(JsonObject o, String name) {
		String v = o.get(name).getAsString().trim();
		return v.isEmpty() ? 0 : Float.parseFloat(v);
	}

	/** The ticket's orders, newest first. */
	private static List<Map<String, String>> orders(StubServer s, String ticket) {
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		synchronized (s) {
			for (Map<String, String> o : s.records("order")) {
				if (ticket.equals(o.get("ticket"))) {
					mine.add(0, o);
				}
			}
		}
		return mine;
	}

	/** Unpaid until its pay time has passed, then closed (payment is never confirmed). */
	private static String status(Map<String, String> o) {
		return Long.parseLong(o.get("passtime")) > System.currentTimeMillis() / 1000 ? "STATUS_UNPAID" : "STATUS_CLOSED";
	}

	private static JsonObject order(StubServer s, Map<String, String> o) {
		JsonObject g = goods(s, o.get("goods")), b = g.getAsJsonObject("baseInfo");
		JsonObject d = new JsonObject();
		for (String k : new String[] { "id", "sn", "fee", "passtime", "invoice" }) {
			d.addProperty(k, o.get(k));
		}
		d.addProperty("createtime", o.get("time"));
		d.addProperty("paytime", "0");
		d.addProperty("endtime", "0");
		d.addProperty("paymentid", "");
		d.addProperty("statusdesc", status(o));
		d.addProperty("address", o.get("consignee") + " " + o.get("telephone") + " " + o.get("address"));
		d.addProperty("ship_detail", "");
		JsonObject pay = new JsonObject();
		pay.addProperty("order_pay", o.get("sn"));
		pay.addProperty("payUrl", s.host() + "/api/v1/jiaju_order/pay.json");
		pay.addProperty("notifyUrl", s.host() + "/api/v1/jiaju_order/notify.json");
		d.add("paymentInfo", pay);
		JsonObject item = new JsonObject();
		item.add("id", g.get("id"));
		item.add("name", b.get("title"));
		item.addProperty("price", o.get("price"));
		item.addProperty("amount", o.get("amount"));
		item.add("goods_discount", b.get("mobilediscount"));
		item.add("large", b.get("src"));
		item.add("thumb", b.get("src"));
		JsonArray goods = new JsonArray();
		goods.add(item);
		d.add("goods", goods);
		return d;
	}

	private static StubServer.Raw envelope(int result, String message, JsonObject data) {
		return new StubServer.Raw(200, "application/json", StubServer.envelope(result, message, data));
	}
}
