package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Races (STPS host, activity/*): the race list by state, a race with its works, the search for a
 * user's work, one work, voting (one vote per user per work) and entering a work.
 * <p>
 * Tables: "races" (state "1" open for entries, "2" under review, "3" prizes given), "race_works"
 * (images and record hold object-store keys in bucket {@link #BUCKET}, or full URLs) and
 * "race_praise" (who voted for which work).
 */
public class RaceRoutes {

	/** The bucket the app uploads works to. */
	static final String BUCKET = "axstps-oss";
	/** Races per page of the list. */
	private static final int RACE_PAGE = 10;
	/** Works per page of a race. */
	private static final int WORKS_PAGE = 35;

	public static void register(StubServer server) {
		server.route("stps/activity/getActivityList", RaceRoutes::getActivityList);
		server.route("stps/activity/getActivityInfo144", RaceRoutes::getActivityInfo);
		server.route("stps/activity/searchWorks158", RaceRoutes::searchWorks);
		server.route("stps/activity/selectWorks", RaceRoutes::selectWorks);
		server.route("stps/activity/activityPraise", RaceRoutes::activityPraise);
		server.route("stps/activity/register", RaceRoutes::register);
	}

	/** One page of the races in the given state, each with its number of entrants. */
	static Object getActivityList(Req req) {
		List<JSONObject> races = req.store.rows("races", "activity_state", req.need("activity_state"));
		JSONArray list = new JSONArray();
		for (JSONObject race : Req.page(races, req.num("page", 1), RACE_PAGE)) {
			JSONObject row = race.clone();
			row.remove("activity_winner");
			row.put("people_num", String.valueOf(works(req, race.getString("activity_code")).size()));
			list.add(row);
		}
		return list;
	}

	/** A page of the race's works; the first page also carries the race's details. */
	static Object getActivityInfo(Req req) {
		JSONObject race = race(req, req.need("activity_code"));
		List<JSONObject> all = works(req, race.getString("activity_code"));
		JSONArray list = new JSONArray();
		for (JSONObject work : Req.page(all, req.num("page", 1), WORKS_PAGE)) {
			list.add(item(req, work));
		}
		JSONObject works = new JSONObject(true);
		works.put("pageSize", WORKS_PAGE);
		works.put("list", list);

		JSONObject details = race.clone();
		details.put("activity_state", race.getIntValue("activity_state"));
		details.put("is_register", entry(all, req.str("uguid")) == null ? 0 : 1);
		details.put("people_num", String.valueOf(all.size()));
		JSONObject data = new JSONObject(true);
		data.put("works", works);
		data.put("details", details);
		return data;
	}

	/** The work a user (typed by user ID) entered in the race. */
	static Object searchWorks(Req req) {
		JSONObject race = race(req, req.need("activity_code"));
		String uid = req.need("uid").trim();
		for (User user : req.store.users.values()) {
			if (uid.equals(user.uid)) {
				JSONObject work = entry(works(req, race.getString("activity_code")), user.uguid);
				if (work != null) {
					return item(req, work);
				}
			}
		}
		throw new ApiError(404, "没有找到这位小朋友的作品");
	}

	/** One work with its text, picture URLs and recording URL. */
	static Object selectWorks(Req req) {
		JSONObject work = work(req, req.need("works_code"));
		JSONObject bean = new JSONObject(true);
		bean.put("works_code", work.getString("works_code"));
		bean.put("activity_code", work.getString("activity_code"));
		bean.put("uguid", work.getString("uguid"));
		bean.put("works_content", work.getString("works_content") == null ? "" : work.getString("works_content"));
		JSONArray images = new JSONArray();
		JSONArray keys = work.getJSONArray("images");
		for (int i = 0; keys != null && i < keys.size(); i++) {
			JSONObject file = new JSONObject();
			file.put("fileurl", url(req, keys.getString(i)));
			images.add(file);
		}
		bean.put("images", images);
		String record = work.getString("record");
		bean.put("record", record == null || record.isEmpty() ? "" : url(req, record));
		return bean;
	}

	/** A vote: 404 when the user already voted for this work, 400 when voting is over. */
	static Object activityPraise(Req req) {
		User user = req.user();
		JSONObject work = work(req, req.need("works_code"));
		String state = race(req, work.getString("activity_code")).getString("activity_state");
		if (!"1".equals(state) && !"2".equals(state)) {
			throw new ApiError(400, "投票已经结束了");
		}
		for (JSONObject vote : req.store.rows("race_praise", "uguid", user.uguid)) {
			if (work.getString("works_code").equals(vote.getString("works_code"))) {
				throw new ApiError(404, "你已经投过票啦！");
			}
		}
		JSONObject vote = new JSONObject(true);
		vote.put("uguid", user.uguid);
		vote.put("works_code", work.getString("works_code"));
		req.store.table("race_praise").add(vote);
		work.put("activity_praise", work.getIntValue("activity_praise") + 1);
		return null;
	}

	/**
	 * Enters a work in a race open for entries, once per user. The pictures and the recording
	 * must already be in the object store; name, phone and address are where a prize goes.
	 */
	static Object register(Req req) {
		User user = req.user();
		JSONObject race = race(req, req.need("activity_code"));
		if (!"1".equals(race.getString("activity_state"))) {
			throw new ApiError(400, "比赛已经截止报名了");
		}
		List<JSONObject> all = works(req, race.getString("activity_code"));
		if (entry(all, user.uguid) != null) {
			throw new ApiError(409, "你已经参加过这个比赛了");
		}
		String name = req.need("usr_name");
		String phone = req.need("usr_phone");
		String addr = req.need("usr_addr");
		String content = req.str("works_content") == null ? "" : req.str("works_content").trim();
		JSONArray images = req.params.getJSONArray("images");
		if (images == null) {
			images = new JSONArray();
		}
		String record = req.str("record") == null ? "" : req.str("record").trim();
		if (content.isEmpty() && images.isEmpty() && record.isEmpty()) {
			throw new ApiError(400, "作品内容不能为空");
		}
		for (int i = 0; i < images.size(); i++) {
			if (!req.store.objects.containsKey(BUCKET + "/" + images.getString(i))) {
				throw new ApiError(400, "作品图片没有上传");
			}
		}
		if (!record.isEmpty() && !req.store.objects.containsKey(BUCKET + "/" + record)) {
			throw new ApiError(400, "作品录音没有上传");
		}
		JSONObject work = new JSONObject(true);
		work.put("works_code", nextCode(req));
		work.put("activity_code", race.getString("activity_code"));
		work.put("uguid", user.uguid);
		work.put("works_content", content);
		work.put("images", images);
		work.put("record", record);
		work.put("activity_praise", 0);
		work.put("is_qualified", "1");
		work.put("usr_name", name);
		work.put("usr_phone", phone);
		work.put("usr_addr", addr);
		req.store.table("race_works").add(work);
		JSONObject data = new JSONObject();
		data.put("works_code", work.getString("works_code"));
		return data;
	}

	/** A work as the race's grid and the search show it. */
	private static JSONObject item(Req req, JSONObject work) {
		User user = req.store.users.get(work.getString("uguid"));
		JSONObject item = new JSONObject(true);
		item.put("works_code", work.getString("works_code"));
		item.put("uguid", work.getString("uguid"));
		item.put("nickname", user == null || user.nickname == null ? "" : user.nickname);
		item.put("faceurl", user == null || user.faceurl == null ? "" : user.faceurl);
		item.put("activity_praise", work.getIntValue("activity_praise"));
		item.put("is_qualified", work.getString("is_qualified"));
		return item;
	}

	private static JSONObject race(Req req, String code) {
		JSONObject race = req.store.find("races", "activity_code", code);
		if (race == null) {
			throw new ApiError(404, "比赛不存在");
		}
		return race;
	}

	private static JSONObject work(Req req, String code) {
		JSONObject work = req.store.find("race_works", "works_code", code);
		if (work == null) {
			throw new ApiError(400, "作品不存在");
		}
		return work;
	}

	/** The race's works in the order they were entered. */
	private static List<JSONObject> works(Req req, String activityCode) {
		return req.store.rows("race_works", "activity_code", activityCode);
	}

	/** The user's work among these, or null. */
	private static JSONObject entry(List<JSONObject> works, String uguid) {
		for (JSONObject work : works) {
			if (uguid != null && uguid.equals(work.getString("uguid"))) {
				return work;
			}
		}
		return null;
	}

	private static String nextCode(Req req) {
		int max = 0;
		for (JSONObject work : req.store.rows("race_works")) {
			String code = work.getString("works_code");
			try {
				max = Math.max(max, Integer.parseInt(code.substring(2)));
			} catch (RuntimeException e) {
				// a code of another form does not count
			}
		}
		return String.format("WK%04d", max + 1);
	}

	/** An object-store key as a URL on this server; a full URL stays as it is. */
	private static String url(Req req, String key) {
		return key.startsWith("http://") || key.startsWith("https://") ? key : req.url("oss/" + BUCKET + "/" + key);
	}
}
