// Stand-in for the app's server: the endpoints of the photo screens and the reverse geocoder.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's endpoints of the photo screens: goods recommendations per budget category
 * (data photo-recommend: category id, title and shop-goods ids; goods whose sale has ended are
 * left out) and the photo report (table "jiaju_tj/photos").
 */
final class PhotoEndpoints {
	private PhotoEndpoints() {
	}

	static void register(final StubServer s) {
		// goods of a second-level category (cateId, e.g. 202); every category's without it
		s.on("v1/jiaju_shop/recommend.json", req -> {
			String cate = req.get("cateId");
			JsonArray out = new JsonArray();
			for (JsonElement c : s.data("photo-recommend").getAsJsonObject().getAsJsonArray("categories")) {
				if (cate == null || cate.equals(Endpoints.str(c, "cate_id"))) {
					for (JsonElement g : goods(s, c)) {
						if (!out.contains(g)) {
							out.add(g);
						}
					}
				}
			}
			return out;
		});
		// the second-level categories of a first-level one (cateId 1-6; all without it)
		s.on("v1/jiaju_shop/more_recommend.json", req -> {
			int one = req.getInt("cateId", 0);
			JsonArray out = new JsonArray();
			for (JsonElement c : s.data("photo-recommend").getAsJsonObject().getAsJsonArray("categories")) {
				if (one == 0 || Integer.parseInt(Endpoints.str(c, "cate_id")) / 100 == one) {
					JsonObject o = new JsonObject();
					JsonArray g = goods(s, c);
					o.addProperty("cate_id", Endpoints.str(c, "cate_id"));
					o.addProperty("cate_title", Endpoints.str(c, "cate_title"));
					o.addProperty("result", g.size() > 0 ? "1" : "0");
					o.add("data", g);
					out.add(o);
				}
			}
			return out;
		});
		// photo note report: a numeric price and both category names are required
		s.on("v1/jiaju_tj/photos.json", req -> {
			try {
				Float.parseFloat(req.need("price"));
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("bad param price");
			}
			req.need("type");
			req.need("subtype");
			return Endpoints.id(s.store("jiaju_tj/photos", req));
		});
		// "latlng=LAT,LNG" -> {"results":[{"address_components":[...]}],"status":"OK"}, raw
		s.on("photo/geocode.json", req -> {
			String[] ll = req.need("latlng").split(",");
			double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim()), best = 0.05;
			JsonArray results = new JsonArray();
			for (JsonElement p : s.data("photo-geocode").getAsJsonArray()) {
				JsonObject o = p.getAsJsonObject();
				double d = Math.hypot(o.get("lat").getAsDouble() - lat, o.get("lng").getAsDouble() - lng);
				if (d < best) {
					best = d;
					JsonObject r = new JsonObject();
					r.add("address_components", o.get("components"));
					results = new JsonArray();
					results.add(r);
				}
			}
			JsonObject out = new JsonObject();
			out.add("results", results);
			out.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
			return StubServer.json(out);
		});
	}

	/** The category's goods still on sale, as recommendation rows. */
	private static JsonArray goods(StubServer s, JsonElement cate) {
		JsonArray out = new JsonArray();
		for (JsonElement id : cate.getAsJsonObject().getAsJsonArray("goods")) {
			for (JsonElement e : s.data("shop-goods").getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject().getAsJsonObject("baseInfo");
				if (id.getAsInt() == e.getAsJsonObject().get("id").getAsInt() && b.get("endsIn").getAsLong() > 0) {
					JsonObject r = new JsonObject();
					r.addProperty("id", id.getAsString());
					r.addProperty("goodsId", id.getAsString());
					r.add("title", b.get("title"));
					r.add("src", b.get("src"));
					r.add("market", b.get("marketPrice"));
					r.add("price", b.get("nowPrice"));
					r.add("discount", b.get("discount"));
					r.add("unit", b.get("unit"));
					r.addProperty("sold", b.get("purchaser").getAsString());
					out.add(r);
				}
			}
		}
		return out;
	}
}
