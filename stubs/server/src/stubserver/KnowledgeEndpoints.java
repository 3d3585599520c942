// Stand-in for the app's server: the endpoints of the knowledge screens and the article pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's endpoints of the knowledge screens and the article pages
 * their WebView loads. Data: knowledge-categories.json (top category -> sub-categories) and
 * knowledge-articles.json (each article in one sub-category, "must" = on the must-read tab).
 */
final class KnowledgeEndpoints {
	/** The must-read tab's category. */
	static final String MUST_READ = "100000";

	private KnowledgeEndpoints() {
	}

	static void register(final StubServer s) {
		// the sub-categories of a top category
		s.on("v2/jiaju/knowledge/category_sub.json", req -> {
			JsonElement subs = s.data("knowledge-categories").getAsJsonObject().get(req.need("category"));
			if (subs == null) {
				throw new StubServer.Fail("unknown category");
			}
			JsonObject d = new JsonObject();
			d.add("list", subs.deepCopy());
			return d;
		});
		// articles of a category (must-read, top or sub) and/or with a keyword, one page of "size"
		s.on("v2/jiaju/knowledge/list.json", req -> {
			String cat = req.get("category"), kw = req.get("kw");
			JsonElement subs = cat == null ? null : s.data("knowledge-categories").getAsJsonObject().get(cat);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.data("knowledge-articles").getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				String sub = Endpoints.str(a, "category");
				boolean inCat = cat == null || cat.equals(sub) || MUST_READ.equals(cat) && a.get("must").getAsBoolean()
						|| subs != null && contains(subs.getAsJsonArray(), sub);
				if (inCat && (kw == null || has(a, "title", kw) || has(a, "summary", kw) || has(a, "body", kw))) {
					JsonObject item = new JsonObject();
					for (String k : new String[] { "id", "title", "summary", "img_src", "web_url" }) {
						item.add(k, a.get(k));
					}
					found.add(item);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject o : StubServer.page(found, req, "size", 8)) {
				list.add(o);
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", found.size());
			d.add("list", list);
			return d;
		});
		// the article page of knowledge/article/ID.html, linking the other articles of its sub-category
		s.on("knowledge/article/*", req -> {
			String id = req.path.substring("knowledge/article/".length()).replace(".html", "");
			JsonObject art = null;
			StringBuilder links = new StringBuilder();
			for (JsonElement e : s.data("knowledge-articles").getAsJsonArray()) {
				if (id.equals(Endpoints.str(e, "id"))) {
					art = e.getAsJsonObject();
				}
			}
			if (art == null) {
				return new StubServer.Raw(404, "text/html; charset=UTF-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
			}
			for (JsonElement e : s.data("knowledge-articles").getAsJsonArray()) {
				if (!e.equals(art) && Endpoints.str(e, "category").equals(Endpoints.str(art, "category"))) {
					links.append("<li><a href=\"").append(Endpoints.str(e, "web_url")).append("\">")
							.append(Endpoints.str(e, "title")).append("</a></li>");
				}
			}
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + Endpoints.str(art, "title") + "</title></head><body><h1>"
					+ Endpoints.str(art, "title") + "</h1><p>" + Endpoints.str(art, "body") + "</p><ul>" + links + "</ul></body></html>";
			return new StubServer.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Whether a sub-category list holds the id. */
	private static boolean contains(JsonArray subs, String id) {
		for (JsonElement e : subs) {
			if (id.equals(Endpoints.str(e, "id"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(JsonObject a, String field, String kw) {
		String v = Endpoints.str(a, field);
		return v != null && v.toLowerCase().contains(kw.toLowerCase());
	}
}
