package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The school's exam centre and health check-up room: the exam totals and ranking
 * (exerciseroom/*), the exam categories (exps/*), the exam web pages on the STPS host (web/*), and
 * the check-ups (robot/*: each check's state, its questions, saving a result).
 * <p>
 * Tables (stubs/data/exam.json): exam_categories, exam_questions, exam_records (one row per answer
 * given in the exam pages), exam_collect, robot_checks (the six check entries in the app's order),
 * robot_questions, robot_results (one row per saved check result).
 */
public class SchoolExamRoutes {

	public static void register(StubServer server) {
		server.route("stps/exerciseroom/getUserInfo", SchoolExamRoutes::getUserInfo);
		server.route("stps/exerciseroom/answer", StubServer.Reply.RAW, SchoolExamRoutes::answer);
		server.route("dc/exps/getExerciseRoomCategory", SchoolExamRoutes::getExerciseRoomCategory);
		server.route("stps/web/exerciseList", StubServer.Reply.RAW, SchoolExamRoutes::exercisePage);
		server.route("stps/web/exerciseItem", StubServer.Reply.RAW, SchoolExamRoutes::exercisePage);
		server.route("stps/web/exerciseError", StubServer.Reply.RAW, SchoolExamRoutes::exerciseError);
		server.route("stps/web/exercisecollect", StubServer.Reply.RAW, SchoolExamRoutes::exerciseCollect);
		server.route("stps/robot/status", SchoolExamRoutes::robotStatus);
		server.route("dc/robot/find", SchoolExamRoutes::robotFind);
		server.route("stps/robot/result", SchoolExamRoutes::robotResult);
	}

	private static final String[] SUBJECTS = { "chinese", "math", "english" };
	private static final String[] SUBJECT_CODES = { "10000", "20000", "30000" };

	/** The user's answered and right counts per subject, and the top three by answers given. */
	static Object getUserInfo(Req req) {
		User user = req.user();
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < SUBJECTS.length; i++) {
			int total = 0, right = 0;
			for (JSONObject r : req.store.rows("exam_records")) {
				if (user.uguid.equals(r.getString("uguid")) && SUBJECT_CODES[i].equals(r.getString("subject_code"))) {
					total++;
					right += r.getBooleanValue("right") ? 1 : 0;
				}
			}
			o.put("total_" + SUBJECTS[i], total);
			o.put("total_" + SUBJECTS[i] + "_right", right);
		}
		List<User> users = new ArrayList<User>(req.store.users.values());
		users.sort((a, b) -> answers(req.store, b.uguid) - answers(req.store, a.uguid));
		JSONArray ranking = new JSONArray();
		for (User u : users.subList(0, Math.min(3, users.size()))) {
			JSONObject r = new JSONObject(true);
			r.put("faceurl", u.faceurl);
			r.put("nickname", u.nickname);
			r.put("total_num", String.valueOf(answers(req.store, u.uguid)));
			ranking.add(r);
		}
		o.put("ranking", ranking);
		return o;
	}

	private static int answers(Store store, String uguid) {
		return store.rows("exam_records", "uguid", uguid).size();
	}

	/** A subject's categories, with their page addresses on this server. */
	static Object getExerciseRoomCategory(Req req) {
		String subject = req.need("subjectcode");
		JSONArray list = new JSONArray();
		for (JSONObject c : req.store.rows("exam_categories")) {
			if (subject.equals(c.getString("subject_code"))) {
				JSONObject o = c.clone();
				int total = 0;
				for (JSONObject q : req.store.rows("exam_questions")) {
					total += subject.equals(q.getString("subject_code"))
							&& c.getString("resource_type").equals(q.getString("resource_type")) ? 1 : 0;
				}
				o.put("total", String.valueOf(total));
				for (String key : new String[] { "list_interface_url", "item_interface_url" }) {
					if (o.getString(key) != null && !o.getString(key).isEmpty()) {
						o.put(key, req.url(o.getString(key)));
					}
				}
				list.add(o);
			}
		}
		return list;
	}

	/** The exam page of a category: its questions, each option a link that answers it. */
	static Object exercisePage(Req req) {
		User user = req.user();
		StringBuilder html = page("易考练习");
		html.append("<p><a href=\"javascript:draft.openDraft()\">草稿纸</a></p>");
		for (JSONObject q : req.store.rows("exam_questions")) {
			if (q.getString("subject_code").equals(req.need("subjectcode"))
					&& q.getString("resource_type").equals(req.need("resource_type"))) {
				html.append("<div><p>").append(q.getString("question")).append("</p>");
				JSONArray options = q.getJSONArray("options");
				for (int i = 0; i < options.size(); i++) {
					html.append("<a href=\"").append(req.url("stps/exerciseroom/answer")).append("?uguid=").append(user.uguid)
							.append("&qid=").append(q.getString("qid")).append("&answer=").append(i).append("\">")
							.append(options.getString(i)).append("</a> ");
				}
				html.append("</div>");
			}
		}
		return html.append("</body></html>").toString();
	}

	/** One answer from an exam page: kept, and told right or wrong. */
	static Object answer(Req req) {
		User user = req.user();
		String qid = req.need("qid");
		for (JSONObject q : req.store.rows("exam_questions")) {
			if (qid.equals(q.getString("qid"))) {
				boolean right = q.getIntValue("answer") == req.num("answer", -1);
				JSONObject r = new JSONObject(true);
				r.put("uguid", user.uguid);
				r.put("subject_code", q.getString("subject_code"));
				r.put("qid", qid);
				r.put("answer", req.num("answer", -1));
				r.put("right", right);
				req.store.table("exam_records").add(r);
				return page("易考练习").append("<p>").append(right ? "回答正确！" : "回答错误，正确答案："
						+ q.getJSONArray("options").getString(q.getIntValue("answer"))).append("</p></body></html>").toString();
			}
		}
		throw new ApiError(404, "题目不存在");
	}

	/** The user's wrongly answered questions. */
	static Object exerciseError(Req req) {
		User user = req.user();
		StringBuilder html = page("我的错题");
		for (JSONObject r : req.store.rows("exam_records")) {
			if (user.uguid.equals(r.getString("uguid")) && !r.getBooleanValue("right")) {
				html.append("<p>").append(question(req.store, r.getString("qid"))).append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	/** The user's collected questions. */
	static Object exerciseCollect(Req req) {
		User user = req.user();
		StringBuilder html = page("我的收藏");
		for (JSONObject r : req.store.rows("exam_collect", "uguid", user.uguid)) {
			html.append("<p>").append(question(req.store, r.getString("qid"))).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	private static String question(Store store, String qid) {
		JSONObject q = store.find("exam_questions", "qid", qid);
		return q == null ? "" : q.getString("question");
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body>");
	}

	/**
	 * The six check entries in the app's order. A check is open ("1") unless the user's last result
	 * is newer than the check's interval; the summary tells the last result.
	 */
	static Object robotStatus(Req req) {
		User user = req.user();
		JSONArray list = new JSONArray();
		for (JSONObject c : req.store.rows("robot_checks")) {
			JSONObject last = lastResult(req.store, user.uguid, c.getString("robot_code"));
			JSONObject o = new JSONObject(true);
			o.put("robot_code", c.getString("robot_code"));
			o.put("robot_score_method", c.getString("robot_score_method"));
			LocalDate next = last == null ? LocalDate.now() : Store.day(last.getString("date")).plusDays(c.getIntValue("interval_days"));
			o.put("enable", next.isAfter(LocalDate.now()) ? "0" : "1");
			o.put("next_test_date", next.getYear() + "-" + next.getMonthValue() + "-" + next.getDayOfMonth());
			o.put("summary", last == null ? c.getString("summary") : "上次结果：" + last.getString("result"));
			o.put("total_result", last == null ? "0" : last.getString("result"));
			o.put("total_amount", last == null ? "0" : last.getString("thisquestionamount"));
			o.put("total_amount_correct", last == null ? "0" : last.getString("amountcorrect"));
			list.add(o);
		}
		return list;
	}

	private static JSONObject lastResult(Store store, String uguid, String code) {
		JSONObject last = null;
		for (JSONObject r : store.rows("robot_results")) {
			if (uguid.equals(r.getString("uguid")) && code.equals(r.getString("robotcode"))) {
				last = r;
			}
		}
		return last;
	}

	/** A check's questions (an empty list when there are none). */
	static Object robotFind(Req req) {
		req.user();
		String code = req.need("robotcode");
		JSONArray list = new JSONArray();
		for (JSONObject q : req.store.rows("robot_questions", "robotcode", code)) {
			JSONObject o = q.clone();
			o.remove("robotcode");
			list.add(o);
		}
		return list;
	}

	/** Saves a check's result; a check that is not open again yet is refused (409). */
	static Object robotResult(Req req) {
		User user = req.user();
		String code = req.need("robotcode");
		JSONObject check = null;
		for (JSONObject c : req.store.rows("robot_checks")) {
			check = code.equals(c.getString("robot_code")) ? c : check;
		}
		if (check == null) {
			throw new ApiError(404, "体检项目不存在");
		}
		JSONObject last = lastResult(req.store, user.uguid, code);
		if (last != null && Store.day(last.getString("date")).plusDays(check.getIntValue("interval_days")).isAfter(LocalDate.now())) {
			throw new ApiError(409, "下次测试时间未到");
		}
		String result = req.need("result");
		try {
			Double.parseDouble(result);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "成绩格式错误");
		}
		if (req.num("amountcorrect", 0) > req.num("thisquestionamount", 0)) {
			throw new ApiError(400, "答对题数不能多于总题数");
		}
		JSONObject r = new JSONObject(true);
		r.put("uguid", user.uguid);
		r.put("robotcode", code);
		r.put("result", result);
		r.put("amountcorrect", req.str("amountcorrect"));
		r.put("thisquestionamount", req.str("thisquestionamount"));
		r.put("thispapertotalresult", req.str("thispapertotalresult"));
		r.put("resultremark", req.str("resultremark"));
		LocalDate today = LocalDate.now();
		r.put("date", today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth());
		req.store.table("robot_results").add(r);
		return null;
	}
}
