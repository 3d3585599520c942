// Stand-in for the app's server: the endpoints of the designer and foreman screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's endpoints of the designer screens. Seed data:
 * designer-designers.json and designer-workers.json (people of a city code, with their cases,
 * comment groups and, for foremen, sites), designer-city.json (the city dictionary: provinces and
 * cities with id, code, name and citys). Counts (case_count, comment_count, outer_count) are
 * computed from the lists.
 */
final class DesignerEndpoints {
	private DesignerEndpoints() {
	}

	/** The all-country city code (R.string.all_contry_code). */
	static final String ALL = "1000";

	static void register(final StubServer s) {
		for (final String who : new String[] { "designer", "worker" }) {
			final String data = "designer-" + who + "s";
			// people of a city ("1000" all), by order 1 case count, 2 hits, 3 recommendation
			s.on("v2/jiaju/" + who + "/list.json", req -> {
				String city = req.need("city");
				final int order = req.getInt("order", 3);
				if (order < 1 || order > 3) {
					throw new StubServer.Fail("bad param order");
				}
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement e : s.data(data).getAsJsonArray()) {
					if (ALL.equals(city) || city.equals(Endpoints.str(e, "city"))) {
						all.add(e.getAsJsonObject());
					}
				}
				all.sort(Comparator.comparingInt((JsonObject p) -> order == 1 ? -p.getAsJsonArray("cases").size()
						: order == 2 ? -p.get("hits").getAsInt() : p.get("recommend").getAsInt()));
				JsonArray list = new JsonArray();
				for (JsonObject p : StubServer.page(all, req, "size", 10)) {
					list.add(person(p));
				}
				JsonObject d = new JsonObject();
				d.addProperty("total", all.size());
				d.add("list", list);
				return d;
			});
			// profile and a page of the person's cases
			s.on("v2/jiaju/" + who + "/detail.json", req -> {
				JsonObject p = find(s, data, req.need("id"));
				JsonObject d = person(p);
				d.addProperty("id", p.get("id").getAsString());
				d.addProperty("total", p.getAsJsonArray("cases").size());
				d.add("list", list(p.getAsJsonArray("cases"), req));
				return d;
			});
			// a page of comment groups; total = number of comments
			s.on("v2/jiaju/" + who + "/comment_lists.json", req -> {
				JsonObject p = find(s, data, req.need("id"));
				JsonObject d = new JsonObject();
				d.addProperty("total", comments(p));
				d.add("list", list(p.getAsJsonArray("comments"), req));
				return d;
			});
			// the all-country entry, then the dictionary's cities that have such people
			s.on("v2/jiaju/" + who + "/city_recommend.json", req -> {
				JsonArray out = new JsonArray();
				out.add(city(ALL, "全国"));
				for (JsonElement c : s.data("designer-city").getAsJsonArray()) {
					for (JsonElement p : s.data(data).getAsJsonArray()) {
						if (Endpoints.str(c, "code").equals(Endpoints.str(p, "city"))) {
							out.add(city(Endpoints.str(c, "code"), Endpoints.str(c, "name")));
							break;
						}
					}
				}
				return out;
			});
		}
		// a page of a foreman's sites
		s.on("v2/jiaju/worker/outer_lists.json", req -> {
			JsonObject p = find(s, "designer-workers", req.need("id"));
			JsonArray list = list(p.getAsJsonArray("sites"), req);
			for (JsonElement e : list) {
				e.getAsJsonObject().addProperty("foreman_id", p.get("id").getAsString());
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", p.getAsJsonArray("sites").size());
			d.add("list", list);
			return d;
		});
		// a foreman's case (from the foreman's case grid): its picture, no designer block
		s.on("v2/jiaju/worker/case.json", req -> {
			String id = req.need("id");
			for (JsonElement p : s.data("designer-workers").getAsJsonArray()) {
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cases")) {
					if (id.equals(Endpoints.str(c, "id"))) {
						JsonObject pic = new JsonObject(), d = new JsonObject();
						pic.addProperty("id", id + "-1");
						pic.addProperty("src", Endpoints.str(c, "cover_src"));
						pic.addProperty("origin_src", Endpoints.str(c, "cover_src"));
						pic.addProperty("desc", Endpoints.str(c, "title"));
						JsonArray pics = new JsonArray();
						pics.add(pic);
						d.addProperty("id", id);
						d.addProperty("title", Endpoints.str(c, "title"));
						d.addProperty("desc", Endpoints.str(p, "name") + "施工队作品");
						d.addProperty("total", 1);
						d.add("list", list(pics, req));
						return d;
					}
				}
			}
			throw new StubServer.Fail("no such case " + id);
		});
		// booking of a site visit, kept in "outer_subscribe"
		s.on("v2/jiaju/worker/outer_subscribe.json", req -> {
			String site = req.need("id");
			boolean known = false;
			for (JsonElement p : s.data("designer-workers").getAsJsonArray()) {
				for (JsonElement e : p.getAsJsonObject().getAsJsonArray("sites")) {
					known |= site.equals(Endpoints.str(e, "id"));
				}
			}
			if (!known) {
				throw new StubServer.Fail("no such site");
			}
			checkPerson(s, req);
			req.params.put("site", site); // the row's own "id" replaces the posted one
			return Endpoints.id(s.store("outer_subscribe", req));
		});
		// service application, kept in "case_apply"
		s.on("v2/jiaju/case/apply.json", req -> {
			if (!Arrays.asList("1", "2").contains(req.need("type"))) {
				throw new StubServer.Fail("bad param type");
			}
			checkPerson(s, req);
			req.need("house_type");
			req.need("house_style");
			req.need("house_cost");
			return Endpoints.id(s.store("case_apply", req));
		});
		// the city dictionary; items carry id and code, so both readers (nested and flat) find theirs
		s.on("v2/jiaju/dict/city.json", req -> s.data("designer-city").deepCopy());
	}

	/** The list item of a person: the seed without its lists, with the counts they give. */
	static JsonObject person(JsonObject p) {
		JsonObject o = p.deepCopy();
		for (String k : new String[] { "city", "hits", "recommend", "cases", "comments", "sites" }) {
			o.remove(k);
		}
		o.addProperty("case_count", String.valueOf(p.getAsJsonArray("cases").size()));
		if (p.has("sites")) {
			o.addProperty("comment_count", String.valueOf(comments(p)));
			o.addProperty("outer_count", String.valueOf(p.getAsJsonArray("sites").size()));
		}
		return o;
	}

	static JsonObject find(StubServer s, String data, String id) {
		for (JsonElement e : s.data(data).getAsJsonArray()) {
			if (id.equals(Endpoints.str(e, "id"))) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.Fail("no such person " + id);
	}

	static int comments(JsonObject p) {
		int n = 0;
		for (JsonElement g : p.getAsJsonArray("comments")) {
			n += g.getAsJsonObject().getAsJsonArray("comment").size();
		}
		return n;
	}

	static JsonArray list(JsonArray all, StubServer.Req req) {
		List<JsonElement> l = new ArrayList<JsonElement>();
		all.forEach(l::add);
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.page(l, req, "size", 10)) {
			out.add(e.deepCopy());
		}
		return out;
	}

	static JsonObject city(String code, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("name", name);
		return o;
	}

	/** name, a mobile number, gender m/f and a city or district id of the dictionary. */
	static void checkPerson(StubServer s, StubServer.Req req) {
		req.need("name");
		if (!req.need("phone").matches("1\\d{10}")) {
			throw new StubServer.Fail("bad phone");
		}
		if (!Arrays.asList("m", "f").contains(req.need("gender"))) {
			throw new StubServer.Fail("bad param gender");
		}
		String city = req.need("city");
		for (JsonElement c : s.data("designer-city").getAsJsonArray()) {
			boolean found = city.equals(Endpoints.str(c, "id"));
			for (JsonElement d : c.getAsJsonObject().getAsJsonArray("citys")) {
				found |= city.equals(Endpoints.str(d, "id"));
			}
			if (found) {
				return;
			}
		}
		throw new StubServer.Fail("unknown city");
	}
}
