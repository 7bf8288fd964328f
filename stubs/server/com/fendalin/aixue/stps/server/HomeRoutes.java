package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The home scene: after-class homework (DC host, plain GETs answered with plain JSON), the VIP
 * check before a homework answer page, the family circle and its chat, and the explore articles
 * (STPS host, Des3 envelope).
 * <p>
 * Tables (stubs/data/home.json): nhw_chapter {grade, ecode, term "up"/"down", chapter_code,
 * chapter_name}, nhw_lesson {chapter_code, lesson_code, lesson_name}, nhw_answer {lesson_code,
 * question_no, question_title, aid}, family {uguid, pguid, relation} (pguid is the member uguid
 * listed under the user's circle), chat {id, uguid (sender), fguid (receiver), date, message,
 * filename}, article_category {type_code, category_code, category_title}, article {type_code,
 * category_code, article_title, comment_num, praise_num}.
 */
public class HomeRoutes {

	/** Messages per chat page. */
	static final int CHAT_PAGE = 10;
	/** Articles per page (ExploreFindActivity reads a short first page as the last one). */
	static final int ARTICLE_PAGE = 10;
	/** The bucket the app uploads chat pictures and voice to. */
	static final String BUCKET = "axstps-oss";

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void register(StubServer server) {
		server.route("dc/nhw/chapterInfo", StubServer.Reply.RAW, HomeRoutes::chapterInfo);
		server.route("dc/nhw/lessonInfo", StubServer.Reply.RAW, HomeRoutes::lessonInfo);
		server.route("dc/nhw/answerInfo", StubServer.Reply.RAW, HomeRoutes::answerInfo);
		server.route("stps/userinfo/getUserVip", HomeRoutes::getUserVip);
		server.route("stps/chat/familyAndMsg", HomeRoutes::familyAndMsg);
		server.route("stps/chat/binding", HomeRoutes::binding);
		server.route("stps/chat/find", HomeRoutes::find);
		server.route("stps/chat/add", HomeRoutes::add);
		server.route("stps/article/getArticleCategory153", HomeRoutes::getArticleCategory);
		server.route("stps/article/getArticleList153", HomeRoutes::getArticleList);
	}

	/** The chapters of a grade and edition, split by term: {uplesson:[...], downlesson:[...]}. */
	static Object chapterInfo(Req req) {
		String grade = req.str("grade");
		String ecode = req.str("ecode");
		JSONArray up = new JSONArray();
		JSONArray down = new JSONArray();
		for (JSONObject row : req.store.rows("nhw_chapter")) {
			if (row.getString("grade").equals(grade) && row.getString("ecode").equals(ecode)) {
				JSONObject chapter = new JSONObject(true);
				chapter.put("chapter_code", row.getString("chapter_code"));
				chapter.put("chapter_name", row.getString("chapter_name"));
				("down".equals(row.getString("term")) ? down : up).add(chapter);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("uplesson", up);
		o.put("downlesson", down);
		return o;
	}

	/** The lessons of a chapter. */
	static Object lessonInfo(Req req) {
		JSONArray list = new JSONArray();
		for (JSONObject row : req.store.rows("nhw_lesson")) {
			if (row.getString("chapter_code").equals(req.str("ccode"))) {
				JSONObject lesson = new JSONObject(true);
				lesson.put("lesson_code", row.getString("lesson_code"));
				lesson.put("lesson_name", row.getString("lesson_name"));
				list.add(lesson);
			}
		}
		return list;
	}

	/** The exercises of a lesson whose answer pages can be opened. */
	static Object answerInfo(Req req) {
		JSONArray list = new JSONArray();
		for (JSONObject row : req.store.rows("nhw_answer")) {
			if (row.getString("lesson_code").equals(req.str("lcode"))) {
				JSONObject answer = new JSONObject(true);
				answer.put("question_title", row.getString("question_title"));
				answer.put("question_no", row.getString("question_no"));
				answer.put("aid", row.getString("aid"));
				list.add(answer);
			}
		}
		return list;
	}

	/** The user's VIP days left as a number text; negative without VIP. */
	static Object getUserVip(Req req) {
		return String.valueOf(req.user().vipvalue());
	}

	/** The user's family circle: each member's uguid, nickname, face and relation. */
	static Object familyAndMsg(Req req) {
		User user = req.user();
		JSONArray list = new JSONArray();
		for (JSONObject row : req.store.rows("family")) {
			if (user.uguid.equals(row.getString("uguid"))) {
				User member = req.store.user(row.getString("pguid"));
				JSONObject bean = new JSONObject(true);
				bean.put("uguid", member.uguid);
				bean.put("nickname", member.nickname);
				bean.put("relation", row.getString("relation"));
				bean.put("faceurl", member.faceurl);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Adds a member to the user's circle. pguid names the member's account by uguid or by user ID
	 * (uid); oneself, an unknown account (404) and a member already in the circle (409) are refused.
	 */
	static Object binding(Req req) {
		User user = req.user();
		String account = req.need("pguid").trim();
		String relation = req.need("relation");
		User member = null;
		for (User u : req.store.users.values()) {
			if (account.equals(u.uguid) || account.equals(u.uid)) {
				member = u;
			}
		}
		if (member == null || member == user) {
			throw new ApiError(404, "此号不存在");
		}
		if (linked(req, user.uguid, member.uguid)) {
			throw new ApiError(409, "此号已被关联");
		}
		JSONObject row = new JSONObject(true);
		row.put("uguid", user.uguid);
		row.put("pguid", member.uguid);
		row.put("relation", relation);
		req.store.table("family").add(row);
		return null;
	}

	/**
	 * The messages between the user and a family member, oldest first: with begin "0" the latest
	 * page, otherwise the page just before the message whose id is begin.
	 */
	static Object find(Req req) {
		User user = req.user();
		User other = req.store.user(req.need("fguid"));
		long begin = req.num("begin", 0);
		List<JSONObject> talk = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.rows("chat")) {
			boolean between = user.uguid.equals(row.getString("uguid")) && other.uguid.equals(row.getString("fguid"))
					|| other.uguid.equals(row.getString("uguid")) && user.uguid.equals(row.getString("fguid"));
			if (between && (begin <= 0 || row.getLongValue("id") < begin)) {
				talk.add(row);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : talk.subList(Math.max(0, talk.size() - CHAT_PAGE), talk.size())) {
			JSONObject bean = new JSONObject(true);
			bean.put("id", row.getString("id"));
			bean.put("uguid", row.getString("uguid"));
			bean.put("date", row.getString("date"));
			bean.put("message", row.getString("message"));
			String file = row.getString("filename");
			bean.put("fileurl", file == null ? null : req.url("oss/" + BUCKET + "/" + file));
			list.add(bean);
		}
		return list;
	}

	/**
	 * Sends a message to a family member: text, or a picture/voice already in the object store
	 * (filename is its key), or both. The two must be in one circle, either way round.
	 */
	static Object add(Req req) {
		User user = req.user();
		User other = req.store.user(req.need("fguid"));
		String message = req.str("message") == null ? "" : req.str("message");
		String file = req.str("filename");
		if (!linked(req, user.uguid, other.uguid) && !linked(req, other.uguid, user.uguid)) {
			throw new ApiError(403, "对方不在亲友圈中");
		}
		if (file != null && !req.store.objects.containsKey(BUCKET + "/" + file)) {
			throw new ApiError(404, "文件不存在");
		}
		if (message.trim().isEmpty() && file == null) {
			throw new ApiError(400, "发送内容不能为空");
		}
		long id = 0;
		for (JSONObject row : req.store.rows("chat")) {
			id = Math.max(id, row.getLongValue("id"));
		}
		JSONObject row = new JSONObject(true);
		row.put("id", String.valueOf(id + 1));
		row.put("uguid", user.uguid);
		row.put("fguid", other.uguid);
		row.put("date", LocalDateTime.now().format(TIME));
		row.put("message", message);
		row.put("filename", file);
		req.store.table("chat").add(row);
		return null;
	}

	/** The article categories of a type. */
	static Object getArticleCategory(Req req) {
		JSONArray list = new JSONArray();
		for (JSONObject row : req.store.rows("article_category")) {
			if (row.getString("type_code").equals(req.str("type_code"))) {
				JSONObject bean = new JSONObject(true);
				bean.put("category_code", row.getString("category_code"));
				bean.put("category_title", row.getString("category_title"));
				list.add(bean);
			}
		}
		return list;
	}

	/** One page (from 1) of a category's articles: {list:[...]}. */
	static Object getArticleList(Req req) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.rows("article")) {
			if (row.getString("type_code").equals(req.str("type_code"))
					&& row.getString("category_code").equals(req.str("category_code"))) {
				found.add(row);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : Req.page(found, req.num("page", 1), ARTICLE_PAGE)) {
			JSONObject bean = new JSONObject(true);
			bean.put("article_title", row.getString("article_title"));
			bean.put("comment_num", row.getString("comment_num"));
			bean.put("praise_num", row.getString("praise_num"));
			list.add(bean);
		}
		JSONObject o = new JSONObject(true);
		o.put("list", list);
		return o;
	}

	/** True when member is in the user's circle. */
	private static boolean linked(Req req, String uguid, String member) {
		for (JSONObject row : req.store.rows("family")) {
			if (uguid.equals(row.getString("uguid")) && member.equals(row.getString("pguid"))) {
				return true;
			}
		}
		return false;
	}
}
