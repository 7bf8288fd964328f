package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app's info side: the interest modules and their web tools, the user's messages, feedback,
 * the version check, the list of the company's other apps and the daily knowledge.
 * <p>
 * Seed tables (stubs/data/info.json): modules, messages, message_read, feedback, software,
 * celebrities, tool_compositions, tool_idioms, tool_hanzi, tool_english; object app_version.
 * Download URLs are kept as paths under files/ and handed out as URLs on this server.
 */
public class InfoRoutes {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] SUBJECTS = { "chinese", "math", "english" };
	private static final int MESSAGE_PAGE = 10;
	private static final int FEEDBACK_PAGE = 10;

	public static void register(StubServer server) {
		server.route("dc/version/getModuleVersion", InfoRoutes::getModuleVersion);
		server.route("dc/version/update", InfoRoutes::update);
		server.route("dc/version/getSoftwareList", InfoRoutes::getSoftwareList);
		server.route("dc/version/getSuggest", InfoRoutes::getSuggest);
		server.route("dc/version/suggest", InfoRoutes::suggest);
		server.route("stps/userinfo/getUserMessageList", InfoRoutes::getUserMessageList);
		server.route("stps/userinfo/getUserMessageText", InfoRoutes::getUserMessageText);
		server.route("stps/userinfo/getFamousCelebrities", InfoRoutes::getFamousCelebrities);
		server.route("stps/toolweb/getSouSou", StubServer.Reply.HTML, InfoRoutes::getSouSou);
		server.route("stps/toolweb/getChineseWords", StubServer.Reply.HTML, InfoRoutes::getChineseWords);
		server.route("stps/toolweb/getChinaWord", StubServer.Reply.HTML, InfoRoutes::getChinaWord);
		server.route("stps/toolweb/getEnglishWord", StubServer.Reply.HTML, InfoRoutes::getEnglishWord);
	}

	/** The modules of each subject: {chinese:[...], math:[...], english:[...]}. */
	static Object getModuleVersion(Req req) {
		JSONObject data = new JSONObject(true);
		for (String subject : SUBJECTS) {
			data.put(subject, new JSONArray());
		}
		for (JSONObject row : req.store.rows("modules")) {
			JSONObject module = row.clone();
			String subject = (String) module.remove("subject");
			module.put("download_url", req.url(module.getString("download_url")));
			data.getJSONArray(subject).add(module);
		}
		return data;
	}

	/** The newest version when it is newer than the asking one; else 404 (already the latest). */
	static Object update(Req req) {
		JSONObject latest = req.store.seedObject("app_version");
		if (compareVersions(latest.getString("version"), req.need("version")) <= 0) {
			throw new ApiError(404, "已是最新版本");
		}
		JSONObject data = new JSONObject(true);
		for (String key : new String[] { "title", "version", "content", "time", "force_tag" }) {
			data.put(key, latest.getString(key));
		}
		data.put("downurl", req.url(latest.getString("downurl")));
		return data;
	}

	/** The company's other apps (all fields as text). */
	static Object getSoftwareList(Req req) {
		req.user();
		JSONArray list = new JSONArray();
		for (JSONObject row : req.store.rows("software")) {
			JSONObject soft = row.clone();
			soft.put("download_url", req.url(soft.getString("download_url")));
			list.add(soft);
		}
		return list;
	}

	/** The user's feedback and the replies to it, oldest first, a page at a time. */
	static Object getSuggest(Req req) {
		String uguid = req.user().uguid;
		List<JSONObject> rows = req.store.rows("feedback", "uguid", uguid);
		rows.sort(Comparator.comparing(r -> r.getString("create_time")));
		JSONObject data = new JSONObject();
		data.put("list", Req.page(rows, req.num("page", 1), FEEDBACK_PAGE));
		return data;
	}

	/** Stores the user's feedback; content and contact are both needed. */
	static Object suggest(Req req) {
		JSONObject row = new JSONObject(true);
		row.put("uguid", req.user().uguid);
		row.put("content", req.need("content"));
		row.put("contact", req.need("contact"));
		row.put("category", "false");
		row.put("version", req.str("version") == null ? "" : req.str("version"));
		row.put("sys_code", req.str("sys_code") == null ? "" : req.str("sys_code"));
		row.put("create_time", LocalDateTime.now().format(TIME));
		req.store.table("feedback").add(row);
		return null;
	}

	/** The messages to the user and to everybody (usr_code "1"), newest first, with the read flag. */
	static Object getUserMessageList(Req req) {
		String uguid = req.user().uguid;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : req.store.rows("messages")) {
			if (visible(message, uguid)) {
				JSONObject item = new JSONObject(true);
				item.put("msg_code", message.getString("msg_code"));
				item.put("title", message.getString("title"));
				item.put("create_time", message.getString("create_time"));
				item.put("usr_code", message.getString("usr_code"));
				item.put("is_read", String.valueOf(isRead(req.store, uguid, message.getString("msg_code"))));
				rows.add(item);
			}
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("create_time")).reversed());
		JSONObject data = new JSONObject();
		data.put("list", Req.page(rows, req.num("page", 1), MESSAGE_PAGE));
		return data;
	}

	/** One message to the user; reading it marks it read. */
	static Object getUserMessageText(Req req) {
		String uguid = req.user().uguid;
		String code = req.need("msg_code");
		for (JSONObject message : req.store.rows("messages")) {
			if (code.equals(message.getString("msg_code")) && visible(message, uguid)) {
				if (!isRead(req.store, uguid, code)) {
					JSONObject read = new JSONObject(true);
					read.put("uguid", uguid);
					read.put("msg_code", code);
					req.store.table("message_read").add(read);
				}
				JSONObject data = new JSONObject(true);
				data.put("title", message.getString("title"));
				data.put("create_time", message.getString("create_time"));
				data.put("message", message.getString("message"));
				return data;
			}
		}
		throw new ApiError(404, "消息不存在");
	}

	/** The day's saying: one row of the table per day, in turn. */
	static Object getFamousCelebrities(Req req) {
		JSONArray rows = req.store.table("celebrities");
		if (rows.isEmpty()) {
			throw new ApiError(404, "暂无每日知识");
		}
		return rows.getJSONObject((int) (LocalDate.now().toEpochDay() % rows.size()));
	}

	static Object getSouSou(Req req) {
		return toolPage(req, "搜搜作文", "tool_compositions", "title", "text");
	}

	static Object getChineseWords(Req req) {
		return toolPage(req, "成语词典", "tool_idioms", "word", "meaning");
	}

	static Object getChinaWord(Req req) {
		return toolPage(req, "汉字字典", "tool_hanzi", "word", "meaning");
	}

	static Object getEnglishWord(Req req) {
		return toolPage(req, "英语字典", "tool_english", "word", "meaning");
	}

	/**
	 * A web tool: a search form (q) and the table's entries whose key or text contains q (all
	 * entries without q). The user is the uguid the app appends.
	 */
	private static String toolPage(Req req, String title, String table, String key, String text) {
		req.user();
		String q = req.str("q") == null ? "" : req.str("q").trim();
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h1>").append(esc(title)).append("</h1>")
				.append("<form method=\"get\"><input type=\"hidden\" name=\"uguid\" value=\"")
				.append(esc(req.str("uguid"))).append("\"><input name=\"q\" value=\"").append(esc(q))
				.append("\"><button type=\"submit\">查询</button></form><dl>");
		int found = 0;
		for (JSONObject row : req.store.rows(table)) {
			if (q.isEmpty() || row.getString(key).contains(q) || row.getString(text).contains(q)) {
				html.append("<dt>").append(esc(row.getString(key))).append("</dt><dd>")
						.append(esc(row.getString(text))).append("</dd>");
				found++;
			}
		}
		html.append("</dl>");
		if (found == 0) {
			html.append("<p>没有找到“").append(esc(q)).append("”</p>");
		}
		return html.append("</body></html>").toString();
	}

	private static boolean visible(JSONObject message, String uguid) {
		String to = message.getString("usr_code");
		return "1".equals(to) || uguid.equalsIgnoreCase(to);
	}

	private static boolean isRead(Store store, String uguid, String msgCode) {
		for (JSONObject row : store.rows("message_read")) {
			if (uguid.equals(row.getString("uguid")) && msgCode.equals(row.getString("msg_code"))) {
				return true;
			}
		}
		return false;
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parse(pa[i]) : 0;
			int y = i < pb.length ? parse(pb[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
