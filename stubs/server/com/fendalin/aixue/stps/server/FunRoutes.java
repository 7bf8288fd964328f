package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share wall (STPS host, fun/*): the list of shares (all, or one user's), a share's comments,
 * sharing and commenting (both fun/add), praising once per user and deleting one's own share.
 * <p>
 * Tables: "fun" {fun_code, uguid, fun_content, time, images[key], record(key), praise[uguid]} and
 * "fun_comment" {fun_code, uguid, comment_content, time, images[key], record(key)}.
 */
public class FunRoutes {

	public static void register(StubServer server) {
		server.route("stps/fun/find", FunRoutes::find);
		server.route("stps/fun/add", FunRoutes::add);
		server.route("stps/fun/praise", FunRoutes::praise);
		server.route("stps/fun/deleteFun158", FunRoutes::delete);
	}

	/** With fun_code: that share's comments, oldest first. Else a page of shares, newest first: type 2 = the user's own. */
	static Object find(Req req) {
		String funCode = req.str("fun_code");
		if (funCode != null) {
			fun(req.store, funCode);
			JSONArray out = new JSONArray();
			for (JSONObject c : comments(req.store, funCode)) {
				JSONObject b = QuestionRoutes.author(req, c.getString("uguid"));
				b.put("comment_content", c.getString("comment_content"));
				b.put("time", c.getString("time"));
				QuestionRoutes.files(req, c, b);
				out.add(b);
			}
			return out;
		}
		String mine = req.num("type", 1) == 2 ? req.user().uguid : null;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : req.store.rows("fun")) {
			if (mine == null || mine.equals(f.getString("uguid"))) {
				rows.add(0, f);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject f : Req.page(rows, req.num("page", 1), QuestionRoutes.PAGE_SIZE)) {
			JSONObject b = QuestionRoutes.author(req, f.getString("uguid"));
			b.put("fun_code", f.getString("fun_code"));
			b.put("time", f.getString("time"));
			b.put("fun_content", f.getString("fun_content"));
			b.put("fun_praise", String.valueOf(praises(f).size()));
			b.put("comment_num", String.valueOf(comments(req.store, f.getString("fun_code")).size()));
			QuestionRoutes.files(req, f, b);
			out.add(b);
		}
		return out;
	}

	/** A new share, or with fun_code a comment on that share. Pictures and voice must be stored first. */
	static Object add(Req req) {
		User user = req.user();
		JSONArray images = QuestionRoutes.keys(req);
		String record = QuestionRoutes.recordKey(req);
		String funCode = req.str("fun_code");
		String field = funCode == null ? "fun_content" : "comment_content";
		String text = req.str(field) == null ? "" : req.str(field).trim();
		if (text.isEmpty() && images.isEmpty() && record == null) {
			throw new ApiError(400, "内容不能为空");
		}
		JSONObject row = new JSONObject(true);
		if (funCode == null) {
			row.put("fun_code", QuestionRoutes.newId());
			row.put("praise", new JSONArray());
		} else {
			row.put("fun_code", fun(req.store, funCode).getString("fun_code"));
		}
		row.put("uguid", user.uguid);
		row.put(field, text);
		row.put("time", QuestionRoutes.now());
		row.put("images", images);
		row.put("record", record);
		req.store.table(funCode == null ? "fun" : "fun_comment").add(row);
		return null;
	}

	/** One praise per user and share; a second one is 409. */
	static Object praise(Req req) {
		User user = req.user();
		JSONArray praise = praises(fun(req.store, req.need("fun_code")));
		if (praise.contains(user.uguid)) {
			throw new ApiError(409, "已经赞过了");
		}
		praise.add(user.uguid);
		return null;
	}

	/** Only the author deletes a share; its comments go with it. */
	static Object delete(Req req) {
		JSONObject f = fun(req.store, req.need("fun_code"));
		if (!f.getString("uguid").equals(req.need("uguid"))) {
			throw new ApiError(403, "只能删除自己的分享");
		}
		req.store.table("fun").remove(f);
		req.store.table("fun_comment").removeAll(comments(req.store, f.getString("fun_code")));
		return null;
	}

	private static JSONObject fun(Store store, String funCode) {
		JSONObject f = store.find("fun", "fun_code", funCode);
		if (f == null) {
			throw new ApiError(404, "分享不存在");
		}
		return f;
	}

	private static JSONArray praises(JSONObject f) {
		JSONArray praise = f.getJSONArray("praise");
		if (praise == null) {
			praise = new JSONArray();
			f.put("praise", praise);
		}
		return praise;
	}

	private static List<JSONObject> comments(Store store, String funCode) {
		return store.rows("fun_comment", "fun_code", funCode);
	}
}
