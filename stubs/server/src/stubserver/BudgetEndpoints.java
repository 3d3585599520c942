// Stand-in for the app's server: the endpoints of the budget screens.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The stand-in server's endpoints of the budget screens: the renovation diary post (kept in table
 * "budget_diary"; type and style must be keys of the case dictionary, case-dict.json, and detail a
 * JSON object keyed by the top categories 1-6) and the added-item report (kept in
 * "jiaju_tj/budget_detail"; type, subtype and numeric fees required). The reverse geocoder the
 * bill form uses is PhotoEndpoints' "photo/geocode.json" (property elladex.url.geocode).
 */
final class BudgetEndpoints {
	private BudgetEndpoints() {
	}

	static void register(final StubServer s) {
		// diary post: the diary row gets the author, house type/style labels and total payout
		s.on("v2/jiaju/budget/diary.json", req -> {
			String type = label(s, "type", req.need("type")), style = label(s, "style", req.need("style"));
			req.need("author");
			JsonObject detail;
			try {
				detail = JsonParser.parseString(req.need("detail")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new StubServer.Fail("bad param detail");
			}
			long total = 0;
			for (Map.Entry<String, JsonElement> top : detail.entrySet()) {
				int id = Integer.parseInt(top.getKey());
				if (id < 1 || id > 6 || !top.getValue().isJsonObject()) {
					throw new StubServer.Fail("bad param detail");
				}
				for (Map.Entry<String, JsonElement> item : top.getValue().getAsJsonObject().entrySet()) {
					total += Long.parseLong(item.getValue().getAsString());
				}
			}
			Map<String, String> row = s.store("budget_diary", req);
			row.put("type_name", type);
			row.put("style_name", style);
			row.put("payout", String.valueOf(total));
			return Endpoints.id(row);
		});
		// items added to the budget (comma lists when several)
		s.on("v1/jiaju_tj/budget_detail.json", req -> {
			req.need("type");
			req.need("subtype");
			try {
				for (String fee : req.need("fee").split(",")) {
					Float.parseFloat(fee.trim());
				}
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("bad param fee");
			}
			return Endpoints.id(s.store("jiaju_tj/budget_detail", req));
		});
	}

	/** The dictionary label of key in list name (not "0", the "all" entry); fails on an unknown key. */
	private static String label(StubServer s, String name, String key) {
		for (JsonElement kv : s.data("case-dict").getAsJsonObject().getAsJsonArray(name)) {
			if (!"0".equals(key) && key.equals(Endpoints.str(kv, "key"))) {
				return Endpoints.str(kv, "value");
			}
		}
		throw new StubServer.Fail("unknown " + name + " " + key);
	}
}
