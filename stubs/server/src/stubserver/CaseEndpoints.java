// Stand-in for the app's server: the endpoints of the diary and case screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's endpoints of the diary and case screens. Seed data: case-diaries.json
 * (budget cases, budget in 10 000 yuan, "recom" 1 = official; the file's order is the server's
 * recommended order), case-dict.json (the four filters), case-cases.json (v2 cases: filter keys,
 * hits, recommend rank, picture count, designer id of designer-designers.json), case-videos.json
 * ("case" and "knowledge" lists), case-designs.json (v1 design cases). Case ids unknown here are
 * looked up in the designers' and foremen's own case lists (their space grids open the same detail).
 */
final class CaseEndpoints {
	private CaseEndpoints() {
	}

	static void register(final StubServer s) {
		// diaries: band buds..bude (bude 0 = open), recom 1 = recommended only, room 1 new / 2
		// second-hand, style = area code (style_code); order t = newest first, else recommended order;
		// sent as the whole envelope with a top-level "count"
		s.on("v1/jiaju_budget/lists.json", req -> {
			double buds = req.getInt("buds", 0), bude = req.getInt("bude", 0);
			boolean recom = req.getInt("recom", 0) == 1;
			String room = req.get("room"), style = req.get("style");
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : s.data("case-diaries").getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				double b = o.get("budget").getAsDouble();
				if ((buds == 0 && bude == 0 || b >= buds && (bude == 0 || b < bude)) && (!recom || o.get("recom").getAsInt() == 1)
						&& (room == null || str(o, "room").equals("1".equals(room) ? "新房" : "二手房"))
						&& (style == null || style.equals(str(o, "style_code")))) {
					all.add(o);
				}
			}
			if ("t".equals(req.get("order"))) {
				all.sort(Comparator.comparingLong((JsonObject o) -> -o.get("addtime").getAsLong()));
			}
			JsonArray data = new JsonArray();
			for (JsonObject o : StubServer.page(all, req, "size", 5)) {
				JsonObject c = o.deepCopy();
				c.remove("recom");
				c.remove("style_code");
				data.add(c);
			}
			JsonObject env = new JsonObject();
			env.addProperty("result", 1);
			env.addProperty("message", "ok");
			env.addProperty("count", all.size());
			env.add("data", data);
			return StubServer.json(env);
		});
		// the band chosen on the diary list, kept in "jiaju_tj/budget_range"
		s.on("v1/jiaju_tj/budget_range.json", req -> {
			if (!req.need("range").matches("全部|\\d+-\\d+万|\\d+万以上")) {
				throw new StubServer.Fail("bad param range");
			}
			return Endpoints.id(s.store("jiaju_tj/budget_range", req));
		});
		// the filter dictionary
		s.on("v2/jiaju/case/dict.json", req -> s.data("case-dict").deepCopy());
		// cases by space/style/type/cost (key 0 = all) and keyword; order 1 newest, 2 hits, 3 recommended
		s.on("v2/jiaju/case/list.json", req -> {
			String kw = req.get("kw");
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : s.data("case-cases").getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				boolean ok = kw == null || (str(o, "title") + str(o, "desc")).toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
				for (String f : new String[] { "space", "style", "type", "cost" }) {
					String v = req.get(f);
					ok &= v == null || "0".equals(v) || v.equals(str(o, f));
				}
				if (ok) {
					all.add(o);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject o : StubServer.page(sort(all, req), req, "size", 10)) {
				JsonObject c = new JsonObject();
				for (String k : new String[] { "id", "title", "cover_src", "cover_width", "cover_height" }) {
					c.add(k, o.get(k));
				}
				list.add(c);
			}
			return total(all.size(), list);
		});
		// a case: title, desc, a page of its pictures and its designer (profile and contacts)
		s.on("v2/jiaju/case/detail.json", req -> {
			String id = req.need("id");
			JsonObject c = null, designer = null;
			for (JsonElement e : s.data("case-cases").getAsJsonArray()) {
				if (id.equals(str(e, "id"))) {
					c = e.getAsJsonObject();
				}
			}
			if (c != null && c.has("designer")) {
				designer = DesignerEndpoints.find(s, "designer-designers", c.get("designer").getAsString());
			}
			for (String who : new String[] { "designer-designers", "designer-workers" }) {
				for (JsonElement p : s.data(who).getAsJsonArray()) {
					for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cases")) {
						if (c == null && id.equals(str(e, "id"))) {
							c = e.getAsJsonObject().deepCopy();
							c.addProperty("desc", str(p, "name") + "的作品");
							c.addProperty("pics", 1);
							designer = "designer-designers".equals(who) ? p.getAsJsonObject() : null;
						}
					}
				}
			}
			if (c == null) {
				throw new StubServer.Fail("no such case " + id);
			}
			JsonArray pics = new JsonArray();
			for (int i = 1; i <= c.get("pics").getAsInt(); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("id", id + "-" + i);
				p.addProperty("src", i == 1 ? str(c, "cover_src") : s.host() + "/api/img/case-" + id + "-" + i + ".png");
				p.addProperty("origin_src", s.host() + "/api/img/case-" + id + "-" + i + "-o.png");
				p.addProperty("desc", str(c, "title") + " 图" + i);
				pics.add(p);
			}
			JsonObject d = total(pics.size(), DesignerEndpoints.list(pics, req));
			d.addProperty("id", id);
			d.addProperty("title", str(c, "title"));
			d.addProperty("desc", str(c, "desc"));
			if (designer != null) {
				d.add("designer", DesignerEndpoints.person(designer));
			}
			return d;
		});
		// video cases of the case or the knowledge screens, ordered as the case list
		for (final String kind : new String[] { "case", "knowledge" }) {
			s.on("v2/jiaju/" + kind + "/list_video.json", req -> {
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement e : s.data("case-videos").getAsJsonObject().getAsJsonArray(kind)) {
					all.add(e.getAsJsonObject());
				}
				JsonArray list = new JsonArray();
				for (JsonObject o : StubServer.page(sort(all, req), req, "size", 10)) {
					JsonObject v = o.deepCopy();
					v.remove("recommend");
					v.remove("addtime");
					v.addProperty("hits", String.valueOf(o.get("hits").getAsInt()));
					list.add(v);
				}
				return total(all.size(), list);
			});
		}
		// a legacy design case by id
		s.on("v1/jiaju_case/detail.json", req -> {
			int id = req.getInt("id", -1);
			for (JsonElement e : s.data("case-designs").getAsJsonArray()) {
				if (e.getAsJsonObject().get("id").getAsInt() == id) {
					return e.deepCopy();
				}
			}
			throw new StubServer.Fail("no such case " + id);
		});
		// recommended people or goods: type 2 designers, 1 foremen, 3 goods; the best "limit" (default 3)
		s.on("v2/jiaju/adv/recommend.json", req -> {
			int type = req.getInt("type", -1), limit = req.getInt("limit", 3);
			if (type < 1 || type > 3) {
				throw new StubServer.Fail("bad param type");
			}
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonElement e : s.data(type == 2 ? "designer-designers" : type == 1 ? "designer-workers" : "shop-goods").getAsJsonArray()) {
				all.add(e.getAsJsonObject());
			}
			if (type != 3) {
				all.sort(Comparator.comparingInt((JsonObject o) -> o.get("recommend").getAsInt()));
			}
			JsonArray list = new JsonArray();
			for (JsonObject o : all.subList(0, Math.max(0, Math.min(limit, all.size())))) {
				JsonObject a = new JsonObject();
				a.add("id", o.get("id"));
				if (type == 3) {
					JsonObject b = o.getAsJsonObject("baseInfo");
					a.add("title", b.get("title"));
					a.add("pic", b.get("src"));
					a.addProperty("price", (int) Math.round(b.get("nowPrice").getAsDouble()));
				} else {
					a.add("title", o.get("name"));
					for (String k : new String[] { "avatar", "verified", "level_type", "level_type_value" }) {
						a.add(k, o.get(k));
					}
					a.addProperty("case_count", o.getAsJsonArray("cases").size());
				}
				list.add(a);
			}
			JsonObject d = new JsonObject();
			d.add("list", list);
			return d;
		});
	}

	/** By param order: 1 newest, 2 most hits, 3 (default) recommendation rank. */
	static List<JsonObject> sort(List<JsonObject> all, StubServer.Req req) {
		final int order = req.getInt("order", 3);
		if (order < 1 || order > 3) {
			throw new StubServer.Fail("bad param order");
		}
		all.sort(Comparator.comparingLong((JsonObject o) -> order == 1 ? -o.get("addtime").getAsLong()
				: order == 2 ? -o.get("hits").getAsLong() : o.get("recommend").getAsLong()));
		return all;
	}

	static JsonObject total(int total, JsonArray list) {
		JsonObject d = new JsonObject();
		d.addProperty("total", total);
		d.add("list", list);
		return d;
	}

	static String str(JsonElement o, String name) {
		return Endpoints.str(o, name);
	}
}
