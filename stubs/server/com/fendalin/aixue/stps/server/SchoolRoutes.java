package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The school (DC and STPS hosts): the classroom lists and items (the category URLs that
 * version/getAppInfo hands out), the read-along lessons, the older classroom's read/point/video
 * lists, the library and the credit check before a resource opens (record/studyinfo145).
 * <p>
 * Opening a resource: a VIP opens everything free; a resource marked vip needs VIP (420);
 * otherwise the first opening costs the resource's credit (not enough: 417, on the classroom
 * item path 420, the only refusal that screen knows) and is recorded in study_records, so
 * opening it again costs nothing.
 */
public class SchoolRoutes {

	/** Books per page of the library. */
	private static final int BOOK_PAGE = 20;

	public static void register(StubServer server) {
		server.route("dc/classroom/getSyncList146", StubServer.Reply.PLAIN, SchoolRoutes::getSyncList);
		server.route("dc/classroom/getSyncItem146", StubServer.Reply.PLAIN, SchoolRoutes::getSyncItem);
		server.route("dc/classroom/getRead146", StubServer.Reply.PLAIN, SchoolRoutes::getRead);
		server.route("dc/classroom/readInfo", StubServer.Reply.RAW, SchoolRoutes::readInfo);
		server.route("dc/classroom/pointInfo", StubServer.Reply.RAW, SchoolRoutes::pointInfo);
		server.route("dc/classroom/videoInfo", StubServer.Reply.RAW, SchoolRoutes::videoInfo);
		server.route("dc/book/libraryInfo", StubServer.Reply.PLAIN, SchoolRoutes::libraryInfo);
		server.route("stps/record/studyinfo145", StubServer.Reply.PLAIN, SchoolRoutes::studyInfo);
	}

	/** The lessons of one subject, edition and grade, split by volume: {upvolume, downvolume}. */
	static Object getSyncList(Req req) {
		JSONArray up = new JSONArray();
		JSONArray down = new JSONArray();
		for (JSONObject res : resources(req)) {
			JSONObject item = new JSONObject(true);
			item.put("title", res.getString("title"));
			item.put("cover_path", req.url(res.getString("cover_path")));
			item.put("resource_code", res.getString("resource_code"));
			item.put("resource_type", res.getString("resource_type"));
			("down".equals(res.getString("volume")) ? down : up).add(item);
		}
		return volumes(up, down);
	}

	/** Opens a classroom lesson after the credit check: {web_path, video_path}. */
	static Object getSyncItem(Req req) {
		JSONObject res = req.store.find("classroom_resources", "resource_code", req.need("rcode"));
		if (res == null) {
			throw new ApiError(404, "资源不存在");
		}
		open(req, res, 420);
		JSONObject item = new JSONObject(true);
		item.put("web_path", res.getString("web_path") == null ? "" : req.url(res.getString("web_path")));
		item.put("video_path", res.getString("video_path") == null ? "" : req.url(res.getString("video_path")));
		return item;
	}

	/** A read-along lesson: page images ('#'-separated), its audio and its lyric lines. */
	static Object getRead(Req req) {
		JSONObject lesson = req.store.find("read_lessons", "resource_code", req.need("rcode"));
		if (lesson == null) {
			throw new ApiError(404, "课文不存在");
		}
		StringBuilder images = new StringBuilder();
		JSONArray paths = lesson.getJSONArray("img_url");
		for (int i = 0; i < paths.size(); i++) {
			images.append(i == 0 ? "" : "#").append(req.url(paths.getString(i)));
		}
		JSONObject item = new JSONObject(true);
		item.put("read_title", lesson.getString("read_title"));
		item.put("img_url", images.toString());
		item.put("audio_url", req.url(lesson.getString("audio_url")));
		item.put("lrc_content", lesson.getString("lrc_content"));
		return item;
	}

	/** The older classroom's lesson plans (READ resources). */
	static Object readInfo(Req req) {
		JSONArray up = new JSONArray();
		JSONArray down = new JSONArray();
		for (JSONObject res : resources(req)) {
			if ("READ".equals(res.getString("resource_type"))) {
				JSONObject item = new JSONObject(true);
				item.put("id", res.getString("resource_code"));
				item.put("resource_code", res.getString("resource_code"));
				item.put("read_title", res.getString("title"));
				item.put("read_img_url", req.url(res.getString("cover_path")));
				("down".equals(res.getString("volume")) ? down : up).add(item);
			}
		}
		return volumes(up, down);
	}

	/** The older classroom's knowledge points (HTML resources); the page path is relative. */
	static Object pointInfo(Req req) {
		JSONArray up = new JSONArray();
		JSONArray down = new JSONArray();
		for (JSONObject res : resources(req)) {
			if ("HTML".equals(res.getString("resource_type"))) {
				JSONObject item = new JSONObject(true);
				item.put("resource_code", res.getString("resource_code"));
				item.put("point_title", res.getString("title"));
				item.put("point_html_url", res.getString("resource_code") + "/index.html");
				item.put("point_img_url", req.url(res.getString("cover_path")));
				("down".equals(res.getString("volume")) ? down : up).add(item);
			}
		}
		return volumes(up, down);
	}

	/** The older classroom's videos (VIDEO resources). */
	static Object videoInfo(Req req) {
		JSONArray up = new JSONArray();
		JSONArray down = new JSONArray();
		for (JSONObject res : resources(req)) {
			if ("VIDEO".equals(res.getString("resource_type"))) {
				JSONObject item = new JSONObject(true);
				item.put("resource_code", res.getString("resource_code"));
				item.put("video_title", res.getString("title"));
				item.put("video_img_url", req.url(res.getString("cover_path")));
				item.put("video_url", req.url(res.getString("video_path")));
				("down".equals(res.getString("volume")) ? down : up).add(item);
			}
		}
		return volumes(up, down);
	}

	/** The categories and the books of one category (all books without category_code), 20 a page. */
	static Object libraryInfo(Req req) {
		String category = req.str("category_code");
		int page = Math.max(1, req.num("page", 1));
		List<JSONObject> books = new ArrayList<JSONObject>();
		for (JSONObject book : req.store.rows("library_books")) {
			if (category == null || category.isEmpty() || category.equals(book.getString("category_code"))) {
				books.add(book);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject book : Req.page(books, page, BOOK_PAGE)) {
			JSONObject item = new JSONObject(true);
			item.put("id", book.getString("id"));
			item.put("book_title", book.getString("book_title"));
			item.put("resource_code", book.getString("resource_code"));
			item.put("book_code", book.getString("book_code"));
			String img = book.getString("book_img_url");
			item.put("book_img_url", img == null || img.isEmpty() ? "" : req.url(img));
			item.put("book_html_url", book.getString("book_html_url"));
			list.add(item);
		}
		JSONObject library = new JSONObject(true);
		library.put("page", page);
		library.put("total", books.size());
		library.put("list", list);
		JSONObject data = new JSONObject(true);
		data.put("category", req.store.table("library_categories"));
		data.put("library", library);
		return data;
	}

	/** The credit check before a book or a classroom resource opens (uguid, rcode in the query). */
	static Object studyInfo(Req req) {
		String rcode = req.need("rcode");
		JSONObject res = req.store.find("library_books", "resource_code", rcode);
		if (res == null) {
			res = req.store.find("classroom_resources", "resource_code", rcode);
		}
		if (res == null) {
			throw new ApiError(404, "资源不存在");
		}
		open(req, res, 417);
		return null;
	}

	/**
	 * The user may open the resource: VIP free, vip-only needs VIP (420), opened before free,
	 * else the credit is taken (lackCode when there is not enough). The opening is recorded.
	 */
	private static void open(Req req, JSONObject res, int lackCode) {
		User user = req.user();
		String rcode = res.getString("resource_code");
		boolean vip = user.vipvalue() >= 0;
		if (!vip && res.getBooleanValue("vip")) {
			throw new ApiError(420, "开通VIP才能查看");
		}
		JSONArray records = req.store.table("study_records");
		boolean opened = false;
		for (JSONObject row : req.store.rows("study_records", "uguid", user.uguid)) {
			opened |= rcode.equals(row.getString("rcode"));
		}
		long cost = 0;
		if (!vip && !opened) {
			cost = res.getLongValue("credit");
			if (user.credit < cost) {
				throw new ApiError(lackCode, "学分不足");
			}
			user.credit -= cost;
		}
		JSONObject row = new JSONObject(true);
		row.put("uguid", user.uguid);
		row.put("rcode", rcode);
		row.put("credit", cost);
		row.put("day", LocalDate.now().toString());
		records.add(row);
	}

	/** Classroom resources of the asked subject, edition and grade, in seed order. */
	private static List<JSONObject> resources(Req req) {
		String subject = req.str("subjectcode");
		String edition = req.str("editioncode");
		String grade = req.str("gradecode");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject res : req.store.rows("classroom_resources")) {
			if (res.getString("subject_code").equals(subject) && res.getString("edition_code").equals(edition)
					&& res.getString("grade_code").equals(grade)) {
				found.add(res);
			}
		}
		return found;
	}

	private static JSONObject volumes(JSONArray up, JSONArray down) {
		JSONObject data = new JSONObject(true);
		data.put("upvolume", up);
		data.put("downvolume", down);
		return data;
	}
}
