package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Questions and answers (STPS host, ques/*): the question list by state and asker, asking with a
 * reward in credit, the answers of a question, answering, the asker accepting one answer (the reward
 * goes to the answerer) and deleting one's own question.
 * <p>
 * Tables: "question" {qguid, uguid, qcontent, qdate, accept, reward, images[key], record(key)} and
 * "answer" {aguid, qguid, uguid, to_uguid, acontent, adate, accept, images[key], record(key)}.
 * Pictures and voice are object keys in the object store's bucket {@link #BUCKET}; replies hand
 * them out as URLs.
 */
public class QuestionRoutes {

	/** The bucket the app uploads to. */
	static final String BUCKET = "axstps-oss";
	/** Rows per page of both lists. */
	static final int PAGE_SIZE = 10;
	/** The smallest reward the ask screen allows. */
	static final int MIN_REWARD = 10;

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void register(StubServer server) {
		server.route("stps/ques/getQuestion158", QuestionRoutes::getQuestion);
		server.route("stps/ques/addQuestion158", QuestionRoutes::addQuestion);
		server.route("stps/ques/deleteQuestion158", QuestionRoutes::deleteQuestion);
		server.route("stps/ques/getAnswer146", QuestionRoutes::getAnswer);
		server.route("stps/ques/addAnswer146", QuestionRoutes::addAnswer);
		server.route("stps/ques/accept158", QuestionRoutes::accept);
	}

	/** One page of questions, newest first: accept "0"/"1", and only the asker's when uguid is given. */
	static Object getQuestion(Req req) {
		String accept = req.str("accept");
		String uguid = req.str("uguid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject q : req.store.rows("question")) {
			if ((accept == null || accept.equals(q.getString("accept")))
					&& (uguid == null || uguid.equals(q.getString("uguid")))) {
				rows.add(0, q);
			}
		}
		JSONArray page = new JSONArray();
		for (JSONObject q : Req.page(rows, req.num("page", 1), PAGE_SIZE)) {
			JSONObject b = author(req, q.getString("uguid"));
			b.put("qguid", q.getString("qguid"));
			b.put("qcontent", q.getString("qcontent"));
			b.put("qdate", q.getString("qdate"));
			b.put("accept", q.getString("accept"));
			b.put("reward", q.getString("reward"));
			b.put("anum", String.valueOf(answers(req.store, q.getString("qguid")).size()));
			files(req, q, b);
			page.add(b);
		}
		return page;
	}

	/** A new question; the reward (at least {@link #MIN_REWARD}) is taken from the asker's credit, 417 when short. */
	static Object addQuestion(Req req) {
		User user = req.user();
		int reward = req.num("reward", -1);
		if (reward < MIN_REWARD) {
			throw new ApiError(400, "悬赏至少" + MIN_REWARD + "学分");
		}
		JSONArray images = keys(req);
		String record = recordKey(req);
		String qcontent = req.str("qcontent") == null ? "" : req.str("qcontent").trim();
		if (qcontent.isEmpty() && images.isEmpty() && record == null) {
			throw new ApiError(400, "问题内容不能为空");
		}
		if (user.credit < reward) {
			throw new ApiError(417, "学分不足");
		}
		user.credit -= reward;
		JSONObject q = new JSONObject(true);
		q.put("qguid", newId());
		q.put("uguid", user.uguid);
		q.put("qcontent", qcontent);
		q.put("qdate", now());
		q.put("accept", "0");
		q.put("reward", String.valueOf(reward));
		q.put("images", images);
		q.put("record", record);
		req.store.table("question").add(q);
		return null;
	}

	/** Only the asker deletes a question; its answers go with it. */
	static Object deleteQuestion(Req req) {
		JSONObject q = question(req.store, req.need("qguid"));
		if (!q.getString("uguid").equals(req.need("uguid"))) {
			throw new ApiError(403, "只能删除自己的问题");
		}
		req.store.table("question").remove(q);
		req.store.table("answer").removeAll(answers(req.store, q.getString("qguid")));
		return null;
	}

	/** One page of a question's answers, oldest first. */
	static Object getAnswer(Req req) {
		question(req.store, req.need("qguid"));
		JSONArray page = new JSONArray();
		for (JSONObject a : Req.page(answers(req.store, req.str("qguid")), req.num("page", 1), PAGE_SIZE)) {
			JSONObject b = author(req, a.getString("uguid"));
			b.put("aguid", a.getString("aguid"));
			b.put("acontent", a.getString("acontent"));
			b.put("adate", a.getString("adate"));
			b.put("accept", a.getString("accept"));
			String to = a.getString("to_uguid");
			if (to != null && req.store.users.containsKey(to)) {
				b.put("to_nickname", req.store.users.get(to).nickname);
			}
			files(req, a, b);
			page.add(b);
		}
		return page;
	}

	/** An answer (or the asker's follow-up question) under an open question. */
	static Object addAnswer(Req req) {
		User user = req.user();
		JSONObject q = question(req.store, req.need("qguid"));
		if ("1".equals(q.getString("accept"))) {
			throw new ApiError(409, "问题已解决");
		}
		JSONArray images = keys(req);
		String record = recordKey(req);
		String acontent = req.str("acontent") == null ? "" : req.str("acontent").trim();
		if (acontent.isEmpty() && images.isEmpty() && record == null) {
			throw new ApiError(400, "回复内容不能为空");
		}
		String to = req.str("to_uguid");
		if (to != null) {
			req.store.user(to);
		}
		JSONObject a = new JSONObject(true);
		a.put("aguid", newId());
		a.put("qguid", q.getString("qguid"));
		a.put("uguid", user.uguid);
		a.put("to_uguid", to);
		a.put("acontent", acontent);
		a.put("adate", now());
		a.put("accept", "0");
		a.put("images", images);
		a.put("record", record);
		req.store.table("answer").add(a);
		return null;
	}

	/**
	 * The asker accepts one answer of someone else: the answer and its question are marked, and the
	 * question's reward goes to the answerer's credit. A question is accepted once (409).
	 */
	static Object accept(Req req) {
		String aguid = req.need("aguid");
		JSONObject answer = null;
		for (JSONObject a : req.store.rows("answer", "aguid", aguid)) {
			answer = a;
		}
		if (answer == null) {
			throw new ApiError(404, "回答不存在");
		}
		JSONObject q = question(req.store, answer.getString("qguid"));
		if ("1".equals(q.getString("accept"))) {
			throw new ApiError(409, "问题已采纳过回答");
		}
		if (answer.getString("uguid").equals(q.getString("uguid"))) {
			throw new ApiError(400, "不能采纳自己的追问");
		}
		answer.put("accept", "1");
		q.put("accept", "1");
		req.store.user(answer.getString("uguid")).credit += q.getIntValue("reward");
		return null;
	}

	// ---- shared with FunRoutes ----

	/** The author's fields every row carries: uguid, nickname, faceurl, sex ("1" girl), vipstate, credit, coin. */
	static JSONObject author(Req req, String uguid) {
		User u = req.store.user(uguid);
		JSONObject b = new JSONObject(true);
		b.put("uguid", u.uguid);
		b.put("nickname", u.nickname);
		b.put("faceurl", u.faceurl);
		b.put("sex", String.valueOf(u.sex));
		b.put("vipstate", u.vipvalue() >= 0);
		b.put("credit", String.valueOf(u.credit));
		b.put("coin", String.valueOf(u.coin));
		return b;
	}

	/** images as [{fileurl}] and record as a URL, from the stored keys. */
	static void files(Req req, JSONObject row, JSONObject out) {
		JSONArray images = new JSONArray();
		JSONArray keys = row.getJSONArray("images");
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				JSONObject f = new JSONObject();
				f.put("fileurl", objectUrl(req, keys.getString(i)));
				images.add(f);
			}
		}
		out.put("images", images);
		String record = row.getString("record");
		if (record != null) {
			out.put("record", objectUrl(req, record));
		}
	}

	/** The posted image keys; each must be an object already stored (else 400). */
	static JSONArray keys(Req req) {
		JSONArray keys = req.params.getJSONArray("images");
		JSONArray out = new JSONArray();
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				out.add(stored(req, keys.getString(i)));
			}
		}
		return out;
	}

	/** The posted record key, or null; it must be a stored object. */
	static String recordKey(Req req) {
		String record = req.str("record");
		return record == null || record.trim().isEmpty() ? null : stored(req, record);
	}

	private static String stored(Req req, String key) {
		if (key == null || !req.store.objects.containsKey(BUCKET + "/" + key)) {
			throw new ApiError(400, "文件未上传");
		}
		return key;
	}

	static String objectUrl(Req req, String key) {
		return key.startsWith("http://") || key.startsWith("https://") ? key : req.url("oss/" + BUCKET + "/" + key);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject question(Store store, String qguid) {
		JSONObject q = store.find("question", "qguid", qguid);
		if (q == null) {
			throw new ApiError(404, "问题不存在");
		}
		return q;
	}

	private static List<JSONObject> answers(Store store, String qguid) {
		return store.rows("answer", "qguid", qguid);
	}
}
