/*
 * Registers the user-centre routes and serves them from Store tables. Each handler resolves the
 * caller with req.user() and reads rows such as medals, user_medals, medal_orders, sign and
 * share_credits. It writes by appending rows to table(...) and changing credit and integral on the
 * User in place, with an ApiError carrying each refusal code. register captures whatever handler
 * is under sso/user/update at that moment and re-registers the key with updateFace, which forwards
 * to that handler and then rewrites faceurl. userMedalOrders checks every code before charging, so
 * a refused order changes neither credit nor tables. Signs and shares add the same amount to both
 * credit and integral. Sign rows store days without zero padding, in the form Store.day parses.
 */
package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user centre: the medal wall and the medal-certificate exchange (paid with credit), the daily
 * sign-in calendar (with VIP make-up signs), the avatar (user/update with faceurl), credit for
 * sharing, and sharing the medals.
 * <p>
 * Tables (stubs/data/usercenter.json): medals (the catalogue), user_medals (who earned what, when),
 * medal_orders, medal_shares, share_credits, and the object usercenter_rules; the sign-ins are the
 * seed's table sign.
 */
public class UserCenterRoutes {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The bucket the app puts faces in. */
	private static final String FACE_BUCKET = "ax-sso-oss";

	public static void register(StubServer server) {
		server.route("sso/userinfo/getUserMedal142", UserCenterRoutes::getUserMedal);
		server.route("stps/medal/getUserGetMedal143", UserCenterRoutes::getUserGetMedal);
		server.route("stps/medal/UserMedalOrders143", UserCenterRoutes::userMedalOrders);
		server.route("stps/fun/shareMedal", UserCenterRoutes::shareMedal);
		server.route("stps/sign/getUserSignList", UserCenterRoutes::getUserSignList);
		server.route("stps/sign/addUserSign", UserCenterRoutes::addUserSign);
		server.route("stps/share/shareAddCredit", UserCenterRoutes::shareAddCredit);
		// user/update also sets phone and password (accounts); that part stays with the route
		// registered before, and the face is handled after it.
		final StubServer.Api before = server.api("sso/user/update");
		server.route("sso/user/update", req -> updateFace(req, before));
	}

	private static JSONObject rules(Req req) {
		return req.store.seedObject("usercenter_rules");
	}

	/** The medals the user has earned, by code, with the time earned. */
	private static List<JSONObject> earned(Req req, String uguid) {
		return req.store.rows("user_medals", "uguid", uguid);
	}

	private static JSONObject earnedRow(Req req, String uguid, String code) {
		for (JSONObject row : earned(req, uguid)) {
			if (code.equals(row.getString("medal_code"))) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject medal(Req req, String code) {
		return req.store.find("medals", "medal_code", code);
	}

	private static String image(Req req, String code, String kind) {
		return req.url("files/medal/" + code + kind + ".png");
	}

	/** Whether a certificate of this medal was already ordered by the user. */
	private static boolean ordered(Req req, String uguid, String code) {
		for (JSONObject row : req.store.rows("medal_orders", "uguid", uguid)) {
			if (code.equals(row.getString("medal_code"))) {
				return true;
			}
		}
		return false;
	}

	/** The medal wall: every medal, state "1" with its time when earned, else "0". */
	static Object getUserMedal(Req req) {
		User user = req.user();
		JSONArray list = new JSONArray();
		for (JSONObject medal : req.store.rows("medals")) {
			String code = medal.getString("medal_code");
			JSONObject got = earnedRow(req, user.uguid, code);
			JSONObject m = new JSONObject(true);
			m.put("medal_code", code);
			m.put("medal_nickname", medal.getString("medal_nickname"));
			m.put("medal_content", medal.getString("medal_content"));
			m.put("medal_condition", medal.getString("medal_condition"));
			m.put("medal_url", image(req, code, ""));
			m.put("medal_gray_url", image(req, code, "_gray"));
			m.put("medal_state", got == null ? "0" : "1");
			m.put("create_time", got == null ? "" : got.getString("create_time"));
			list.add(m);
		}
		return list;
	}

	/** The certificates the user can order: earned medals not ordered yet, and the user's credit. */
	static Object getUserGetMedal(Req req) {
		User user = req.user();
		JSONArray medals = new JSONArray();
		for (JSONObject got : earned(req, user.uguid)) {
			String code = got.getString("medal_code");
			JSONObject medal = medal(req, code);
			if (medal == null || ordered(req, user.uguid, code)) {
				continue;
			}
			JSONObject m = new JSONObject(true);
			m.put("medal_code", code);
			m.put("medal_nickname", medal.getString("medal_nickname"));
			m.put("medal_text_url", image(req, code, "_text"));
			m.put("buy_credits", medal.getIntValue("buy_credits"));
			m.put("medal_url", image(req, code, ""));
			medals.add(m);
		}
		JSONObject data = new JSONObject(true);
		data.put("usr_credit", String.valueOf(user.credit));
		data.put("medal", medals);
		return data;
	}

	/**
	 * Orders the certificates of the given medals, to be mailed to the given address: each must
	 * be earned and not ordered before; their price is taken from the user's credit (417 when it
	 * is not enough).
	 */
	static Object userMedalOrders(Req req) {
		User user = req.user();
		String name = req.need("usr_name");
		String phone = req.need("usr_phone");
		String addr = req.need("usr_addr");
		Set<String> codes = new LinkedHashSet<String>();
		for (String code : req.need("medal_codes").split(",")) {
			if (!code.trim().isEmpty()) {
				codes.add(code.trim());
			}
		}
		long cost = 0;
		for (String code : codes) {
			JSONObject medal = medal(req, code);
			if (medal == null || earnedRow(req, user.uguid, code) == null) {
				throw new ApiError(400, "还没有获得这个奖状");
			}
			if (ordered(req, user.uguid, code)) {
				throw new ApiError(409, "这个奖状已经领取过了");
			}
			cost += medal.getLongValue("buy_credits");
		}
		if (codes.isEmpty()) {
			throw new ApiError(400, "缺少参数medal_codes");
		}
		if (user.credit < cost) {
			throw new ApiError(417, "学分不足");
		}
		user.credit -= cost;
		String now = LocalDateTime.now().format(TIME);
		for (String code : codes) {
			JSONObject row = new JSONObject(true);
			row.put("uguid", user.uguid);
			row.put("medal_code", code);
			row.put("credits", medal(req, code).getLongValue("buy_credits"));
			row.put("usr_name", name);
			row.put("usr_phone", phone);
			row.put("usr_addr", addr);
			row.put("create_time", now);
			req.store.table("medal_orders").add(row);
		}
		return null;
	}

	/** Shares the user's medals once: 406 without any medal, 405 when shared already. */
	static Object shareMedal(Req req) {
		User user = req.user();
		if (earned(req, user.uguid).isEmpty()) {
			throw new ApiError(406, "还没有获得奖状");
		}
		if (!req.store.rows("medal_shares", "uguid", user.uguid).isEmpty()) {
			throw new ApiError(405, "不能重复晒奖状");
		}
		JSONObject row = new JSONObject(true);
		row.put("uguid", user.uguid);
		row.put("medal_count", earned(req, user.uguid).size());
		row.put("create_time", LocalDateTime.now().format(TIME));
		req.store.table("medal_shares").add(row);
		return null;
	}

	private static List<JSONObject> signs(Req req, String uguid, LocalDate month) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.rows("sign")) {
			LocalDate day = Store.day(row.getString("sign_day"));
			if (uguid.equals(row.getString("uguid")) && day != null && day.getYear() == month.getYear()
					&& day.getMonthValue() == month.getMonthValue()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** This month's sign-ins: sign_day, day (of month) and is_makeup. */
	static Object getUserSignList(Req req) {
		User user = req.user();
		JSONArray list = new JSONArray();
		for (JSONObject row : signs(req, user.uguid, LocalDate.now())) {
			JSONObject s = new JSONObject(true);
			s.put("sign_day", row.getString("sign_day"));
			s.put("day", String.valueOf(Store.day(row.getString("sign_day")).getDayOfMonth()));
			s.put("is_makeup", row.getBooleanValue("is_makeup"));
			list.add(s);
		}
		return list;
	}

	/**
	 * Signs a day of this month: today for everyone; an earlier day is a make-up, for VIP only
	 * (420) and at most makeup_per_month a month (403). A later day, a day of another month, and a
	 * day signed already are refused. Each sign gives sign_credit credit and level points.
	 */
	static Object addUserSign(Req req) {
		User user = req.user();
		LocalDate day = Store.day(req.need("sign_day"));
		LocalDate today = LocalDate.now();
		if (day == null) {
			throw new ApiError(400, "日期格式错误");
		}
		if (day.isAfter(today)) {
			throw new ApiError(400, "还没到那天哟！");
		}
		if (day.getYear() != today.getYear() || day.getMonthValue() != today.getMonthValue()) {
			throw new ApiError(400, "只能补签本月的日子");
		}
		List<JSONObject> month = signs(req, user.uguid, today);
		int makeups = 0;
		for (JSONObject row : month) {
			if (day.equals(Store.day(row.getString("sign_day")))) {
				throw new ApiError(409, "已经签到啦！");
			}
			if (row.getBooleanValue("is_makeup")) {
				makeups++;
			}
		}
		boolean makeup = day.isBefore(today);
		if (makeup) {
			if (user.vipvalue() < 0) {
				throw new ApiError(420, "只有VIP会员才可以补签!");
			}
			if (makeups >= rules(req).getIntValue("makeup_per_month")) {
				throw new ApiError(403, "一个月只能补签三次！");
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("uguid", user.uguid);
		row.put("sign_day", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
		row.put("is_makeup", makeup);
		int credit = rules(req).getIntValue("sign_credit");
		user.credit += credit;
		user.integral += credit;
		req.store.table("sign").add(row);
		return null;
	}

	/** Credit for a share of the given type (usercenter_rules.share_credit), once a day per type. */
	static Object shareAddCredit(Req req) {
		User user = req.user();
		String type = req.need("type");
		Integer credit = rules(req).getJSONObject("share_credit").getInteger(type);
		if (credit == null) {
			throw new ApiError(400, "未知的分享类型");
		}
		String today = LocalDate.now().toString();
		for (JSONObject row : req.store.rows("share_credits", "uguid", user.uguid)) {
			if (type.equals(row.getString("type")) && today.equals(row.getString("day"))) {
				throw new ApiError(409, "今天已经得过分享学分了");
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("uguid", user.uguid);
		row.put("type", type);
		row.put("day", today);
		row.put("credit", credit);
		user.credit += credit;
		user.integral += credit;
		req.store.table("share_credits").add(row);
		return null;
	}

	/**
	 * The new face: faceurl is the key the app put in the face bucket, which must hold it; the user's
	 * faceurl becomes its address on this server. Other fields go to the route registered before.
	 */
	static Object updateFace(Req req, StubServer.Api before) {
		String key = req.str("faceurl");
		if (key == null) {
			if (before == null) {
				throw new ApiError(400, "缺少参数faceurl");
			}
			return before.handle(req);
		}
		User user = req.user();
		if (!req.store.objects.containsKey(FACE_BUCKET + "/" + key)) {
			throw new ApiError(404, "头像文件不存在");
		}
		Object data = before == null ? null : before.handle(req);
		user.faceurl = req.url("oss/" + FACE_BUCKET + "/" + key);
		return data;
	}
}
