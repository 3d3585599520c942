// Stand-in for the app's server: the endpoints the screens share (version, feedback, statistics, ads, push).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The endpoints the screens share. Each reads its params and the seed data / stored rows; add more
 * with {@link StubServer#on(String, StubServer.Handler)}.
 */
final class Endpoints {

	private Endpoints() {
	}

	static void register(final StubServer s) {
		// version check: the newest release for the client against the version sent
		s.on("v1/jiaju_common/version.json", req -> {
			JsonElement list = s.data("version").getAsJsonObject().get(req.need("client"));
			if (list == null || list.getAsJsonArray().size() == 0) {
				throw new StubServer.Fail("unknown client");
			}
			JsonObject newest = null;
			for (JsonElement e : list.getAsJsonArray()) {
				if (newest == null || compare(str(e, "version"), str(newest, "version")) > 0) {
					newest = e.getAsJsonObject();
				}
			}
			String sent = req.get("version");
			JsonObject d = newest.deepCopy();
			d.addProperty("is_update", sent == null || compare(str(newest, "version"), sent) > 0 ? 1 : 0);
			return d;
		});
		// feedback, kept
		s.on("v1/jiaju_common/suggest.json", req -> {
			String email = req.need("email");
			req.need("content");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new StubServer.Fail("bad email");
			}
			return id(s.store("suggest", req));
		});
		// app recommendations (raw, no envelope)
		s.on("recommend/android_recommend.json", req -> StubServer.json(s.data("recommend")));
		// statistics events, kept per table
		s.on("gather/add.json", req -> id(s.store(req.need("table"), req)));
		// statistics, kept in table "jiaju_tj/<name>"
		s.on("v1/jiaju_tj/*", req -> id(s.store(req.path.substring(3, req.path.length() - 5), req)));
		// ads of every slot named in "place" (comma list); unknown slots give []
		s.on("v2/jiaju/adv/detail.json", req -> {
			JsonObject all = s.data("adv").getAsJsonObject(), d = new JsonObject();
			for (String place : req.need("place").split(",")) {
				if (!place.trim().isEmpty()) {
					JsonElement ads = all.get(place.trim());
					d.add(place.trim(), ads == null ? new JsonArray() : ads.deepCopy());
				}
			}
			if (d.size() == 0) {
				throw new StubServer.Fail("missing param place");
			}
			return d;
		});
		// poll interval in seconds
		s.on("v2/jiaju/push/index_interval.json", req -> {
			JsonArray a = new JsonArray();
			a.add(s.data("push").getAsJsonObject().get("interval").getAsString());
			return a;
		});
		// messages this uuid has not had yet (each delivery kept in table "push_delivered")
		s.on("v2/jiaju/push/index_poll.json", req -> {
			String uuid = req.need("uuid");
			JsonArray out = new JsonArray();
			synchronized (s) {
				Set<String> had = new HashSet<String>();
				for (Map<String, String> row : s.records("push_delivered")) {
					if (uuid.equals(row.get("uuid"))) {
						had.add(row.get("msg"));
					}
				}
				for (JsonElement m : s.data("push").getAsJsonObject().getAsJsonArray("messages")) {
					String msg = str(m, "id");
					if (had.add(msg)) {
						out.add(m.deepCopy());
						Map<String, String> row = new java.util.LinkedHashMap<String, String>();
						row.put("uuid", uuid);
						row.put("msg", msg);
						s.records("push_delivered").add(row);
					}
				}
			}
			return out;
		});
		// images and pages the data links to: img/NAME.png is a plain PNG coloured by NAME
		s.on("img/*", req -> {
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(req.path.hashCode() & 0xffffff));
			g.fillRect(0, 0, 120, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new StubServer.Raw(200, "image/png", out.toByteArray());
		});
		s.on("page/*", req -> new StubServer.Raw(200, "text/html; charset=UTF-8",
				("<html><body><h1>" + req.path.substring(5) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
	}

	static JsonObject id(Map<String, String> row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Integer.parseInt(row.get("id")));
		return o;
	}

	static String str(JsonElement o, String name) {
		JsonElement e = o.getAsJsonObject().get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** Compares dotted versions number by number ("2.10" > "2.9"). */
	static int compare(String a, String b) {
		String[] x = (a == null ? "" : a).split("[^0-9]+"), y = (b == null ? "" : b).split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
