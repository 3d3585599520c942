// Stand-in for the app's server, its login host and its backup host: the endpoints of the account screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in server's endpoints of the account screens: SMS code and registration, the login
 * host (under elladex.url.login) and the backup host (under elladex.url.backup). Users: seed data
 * account-users.json ("users") plus those registered.
 * Kept rows: "sms" (mobile, code), "login_pcid" (pcid, user, showpin), "login_pin" (pcid, code:
 * the captcha an image shows), "login_attempt" (user, ok 1/0), "login" (uid, tgt), "backup" (id, zip base64).
 */
final class AccountEndpoints {
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountEndpoints() {
	}

	static void register(final StubServer s) {
		// SMS code: a new code per request, the latest one counts (no SMS goes out: see "sms")
		s.on("v1/jiaju_users/sendsms.json", req -> {
			String mobile = req.get("mobile");
			JsonObject d = new JsonObject();
			d.addProperty("flag", mobile == null || !mobile.matches("1\\d{10}") ? -3 : user(s, mobile) != null ? -2 : 1);
			if (d.get("flag").getAsInt() == 1) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("mobile", mobile);
				row.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
				s.records("sms").add(row);
			}
			return d;
		});
		// registration with the latest code sent to the mobile
		s.on("v1/jiaju_users/mobilereg.json", req -> {
			String mobile = req.need("mobile"), password = req.need("password"), code = req.need("auth_code");
			synchronized (s) {
				if (user(s, mobile) != null) {
					throw new StubServer.Fail("操作失败211002");
				}
				if (!code.equals(last(s, "sms", "mobile", mobile, "code"))) {
					throw new StubServer.Fail("验证码错误");
				}
				if (password.length() < 6 || password.length() > 20) {
					throw new StubServer.Fail("密码长度应为6到20位");
				}
				JsonArray users = s.data("account-users").getAsJsonObject().getAsJsonArray("users");
				JsonObject u = new JsonObject();
				u.addProperty("mobile", mobile);
				u.addProperty("password", password);
				u.addProperty("uid", String.valueOf(2000001 + users.size()));
				users.add(u);
				JsonObject d = new JsonObject();
				d.add("uid", u.get("uid"));
				return d;
			}
		});
		// pre-login: a pcid; the captcha is asked for users so marked and when the user's last login failed
		s.on("sso/prelogin.php", req -> {
			JsonObject o = new JsonObject();
			String user = req.get("user");
			if (user == null) {
				o.addProperty("retcode", 1);
				o.addProperty("reason", "请输入登录名");
				return StubServer.json(o);
			}
			JsonObject u = user(s, user);
			boolean pin = u != null && u.has("pin") && u.get("pin").getAsBoolean()
					|| "0".equals(last(s, "login_attempt", "user", user, "ok"));
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("pcid", "pc" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
			row.put("user", user);
			row.put("showpin", pin ? "1" : "0");
			s.records("login_pcid").add(row);
			o.addProperty("retcode", 0);
			o.addProperty("pcid", row.get("pcid"));
			o.addProperty("showpin", pin ? 1 : 0);
			return StubServer.json(o);
		});
		// captcha image of a pcid: a new code each time, kept in "login_pin"
		s.on("cgi/pin.php", req -> {
			String pcid = req.get("p");
			if (pcid == null || last(s, "login_pcid", "pcid", pcid, "pcid") == null) {
				return new StubServer.Raw(404, "text/plain", "unknown pcid".getBytes(StandardCharsets.UTF_8));
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("pcid", pcid);
			row.put("code", Integer.toString(1296 + RANDOM.nextInt(45360), 36));
			s.records("login_pin").add(row);
			BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(row.get("code").hashCode() & 0xffffff));
			g.fillRect(0, 0, 100, 40);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new StubServer.Raw(200, "image/png", out.toByteArray());
		});
		// login: captcha (when the pcid asked for one), then user name and password
		s.on("sso/login.php", req -> {
			String name = req.get("username"), password = req.get("password"), pcid = req.get("pcid");
			JsonObject o = new JsonObject();
			if ("1".equals(pcid == null ? null : last(s, "login_pcid", "pcid", pcid, "showpin"))) {
				String door = req.get("door");
				if (door == null || !door.equalsIgnoreCase(last(s, "login_pin", "pcid", pcid, "code"))) {
					o.addProperty("retcode", 2070);
					o.addProperty("reason", "输入的验证码不正确");
					return StubServer.json(o);
				}
			}
			JsonObject u = name == null ? null : user(s, name);
			boolean ok = u != null && u.get("password").getAsString().equals(password);
			Map<String, String> attempt = new LinkedHashMap<String, String>();
			attempt.put("user", name);
			attempt.put("ok", ok ? "1" : "0");
			s.records("login_attempt").add(attempt);
			if (!ok) {
				o.addProperty("retcode", 101);
				o.addProperty("reason", "登录名或密码错误");
				return StubServer.json(o);
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("uid", u.get("uid").getAsString());
			row.put("tgt", "TGT-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
			s.records("login").add(row);
			o.addProperty("retcode", 0);
			o.addProperty("uid", row.get("uid"));
			o.addProperty("tgt", row.get("tgt"));
			return StubServer.json(o);
		});
		// backup upload: multipart (id, keyid, token, backup_data); the zip is kept per id
		s.on("v2/jiaju/uc/upload.json", req -> {
			Map<String, String> fields = new TreeMap<String, String>();
			byte[] zip = multipart(req.body == null ? new byte[0] : req.body, fields);
			String id = fields.get("id");
			if (id == null || id.isEmpty() || "null".equals(id)) {
				throw new StubServer.Fail("missing param id");
			}
			String token = fields.remove("token");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				sb.append(e.getKey()).append(e.getValue());
			}
			if (s.checkToken && !StubServer.md5(sb + StubServer.APP_KEY).equalsIgnoreCase(token)) {
				throw new StubServer.Fail("token error");
			}
			if (zip == null || new ZipInputStream(new ByteArrayInputStream(zip)).getNextEntry() == null) {
				throw new StubServer.Fail("missing or bad backup_data");
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", id);
			row.put("zip", Base64.getEncoder().encodeToString(zip));
			s.records("backup").add(row);
			JsonObject d = new JsonObject();
			d.addProperty("size", zip.length);
			return d;
		});
		// backup download: the latest zip of the id, or an empty body
		s.on("v2/jiaju/uc/download.json", req -> {
			String zip = last(s, "backup", "id", req.need("id"), "zip");
			return new StubServer.Raw(200, "application/zip", zip == null ? new byte[0] : Base64.getDecoder().decode(zip));
		});
	}

	/** The user of that mobile (= login name), or null. */
	static JsonObject user(StubServer s, String mobile) {
		synchronized (s) {
			for (JsonElement e : s.data("account-users").getAsJsonObject().getAsJsonArray("users")) {
				if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Field `get` of the last row of table whose `key` is value, or null. */
	static String last(StubServer s, String table, String key, String value, String get) {
		List<Map<String, String>> rows = s.records(table);
		synchronized (rows) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (value.equals(rows.get(i).get(key))) {
					return rows.get(i).get(get);
				}
			}
		}
		return null;
	}

	/**
	 * Reads the app's multipart body (boundary from the first line; empty parts between parts and a
	 * header block without line breaks tolerated): text parts (URL-decoded) go into fields; returns
	 * the bytes of the file part backup_data, or null.
	 */
	static byte[] multipart(byte[] body, Map<String, String> fields) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0) {
			return null;
		}
		String boundary = "\r\n" + text.substring(0, eol);
		text = "\r\n" + text;
		byte[] file = null;
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (int at = 0; at >= 0 && at < text.length();) {
			int start = at + boundary.length();
			if (text.startsWith("--", start)) {
				break;
			}
			start = text.indexOf("\r\n", start) + 2;
			int headEnd = text.indexOf("\r\n\r\n", start - 2);
			if (headEnd < 0) {
				break;
			}
			String head = text.substring(start, headEnd);
			boolean isFile = head.contains("filename=");
			int end = isFile ? text.lastIndexOf(boundary) : text.indexOf(boundary, headEnd + 4);
			if (end < headEnd) {
				break;
			}
			Matcher m = name.matcher(head);
			if (head.trim().length() > 0 && m.find()) {
				String value = text.substring(headEnd + 4, end);
				if (isFile) {
					file = value.getBytes(StandardCharsets.ISO_8859_1);
				} else {
					fields.put(m.group(1), URLDecoder.decode(value, "UTF-8"));
				}
			}
			at = isFile ? -1 : end;
		}
		return file;
	}
}
