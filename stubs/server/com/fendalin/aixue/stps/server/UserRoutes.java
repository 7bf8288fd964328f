package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

/**
 * Accounts (SSO host) and the user's extended info and push binding (STPS host): entering the app
 * as the device's guest or by uguid, signing in with phone or name and password, the newest user
 * info, logout, binding the push client; phone captchas (table "captcha"), binding a phone,
 * resetting the password, entering the school and editing the profile.
 */
public class UserRoutes {

	public static void register(StubServer server) {
		server.route("sso/user/userDeviceLogin", UserRoutes::userDeviceLogin);
		server.route("sso/user/userLoginByUguid", UserRoutes::userLoginByUguid);
		server.route("sso/user/getNewestUserInfo145", UserRoutes::getNewestUserInfo);
		server.route("sso/user/usrLogout", UserRoutes::usrLogout);
		server.route("stps/chat/getExtendUserInfo", UserRoutes::getExtendUserInfo);
		server.route("stps/push/bind", UserRoutes::bindPush);
		server.route("sso/user/userLogin", UserRoutes::userLogin);
		server.route("sso/user/registerCaptcha", UserRoutes::registerCaptcha);
		server.route("sso/user/checkCaptcha", UserRoutes::checkCaptcha);
		server.route("sso/user/update", UserRoutes::update);
		server.route("sso/user/editPassword150", UserRoutes::editPassword);
		server.route("sso/user/updateUserInfo150", UserRoutes::updateUserInfo);
		server.route("sso/user/editUserInfo150", UserRoutes::editUserInfo);
	}

	/** Captcha type of binding a phone (and of registering with one). */
	static final String CAPTCHA_BIND = "1";
	/** Captcha type of resetting the password. */
	static final String CAPTCHA_RESET = "101";
	/** Credit given the first time a phone is bound (the bind screen promises it). */
	static final long BIND_PHONE_CREDIT = 50;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** Signs in with the phone or the user name (uname) and the password. */
	static Object userLogin(Req req) {
		String account = req.need("uname").trim();
		String psw = req.need("psw");
		boolean known = false;
		for (User user : req.store.users.values()) {
			if (account.equals(user.uphone) || account.equals(user.uname)) {
				known = true;
				if (psw.equals(user.psw)) {
					return login(req, user);
				}
			}
		}
		throw new ApiError(401, known ? "密码错误，请重新输入" : "账号不存在");
	}

	/**
	 * Sends a new captcha to the phone (kept in the table "captcha"; a newer one replaces the
	 * older of the same phone and type). Binding needs a phone no other account has; resetting
	 * the password needs a phone some account has.
	 */
	static Object registerCaptcha(Req req) {
		String phone = req.need("phone").trim();
		String type = req.need("type");
		User owner = byPhone(req.store, phone);
		if (CAPTCHA_RESET.equals(type)) {
			if (owner == null) {
				throw new ApiError(404, "该手机号还没有注册");
			}
		} else if (owner != null && !owner.uguid.equals(req.str("uguid"))) {
			throw new ApiError(403, "该手机号已被其他账号绑定");
		}
		JSONArray rows = req.store.table("captcha");
		rows.removeIf(o -> phone.equals(((JSONObject) o).getString("phone")) && type.equals(((JSONObject) o).getString("type")));
		JSONObject row = new JSONObject(true);
		row.put("phone", phone);
		row.put("type", type);
		// The code is only written to the captcha table and no text message goes to the phone,
		// unlike the real service, which has to deliver it to the phone; checkCaptcha can only be
		// passed by reading the code from that table.
		row.put("captcha", String.format("%06d", RANDOM.nextInt(1000000)));
		row.put("uguid", req.str("uguid"));
		row.put("checked", false);
		row.put("time", System.currentTimeMillis());
		rows.add(row);
		return null;
	}

	/** Checks the captcha last sent to the phone for this type and marks it checked. */
	static Object checkCaptcha(Req req) {
		JSONObject row = captcha(req.store, req.need("phone").trim(), req.need("type"));
		if (row == null || !row.getString("captcha").equals(req.need("captcha").trim())) {
			throw new ApiError(400, "验证码错误");
		}
		row.put("checked", true);
		return null;
	}

	/**
	 * Changes the user's account: binds the phone with a password (newpsw; the first bound phone
	 * earns credit) or sets the face (faceurl).
	 */
	static Object update(Req req) {
		User user = req.user();
		if (req.str("newpsw") != null) {
			String phone = req.need("phone").trim();
			String psw = req.need("newpsw");
			User owner = byPhone(req.store, phone);
			if (owner != null && owner != user) {
				throw new ApiError(403, "该手机号已被其他账号绑定");
			}
			if (psw.length() < 6) {
				throw new ApiError(400, "密码不能小于6位");
			}
			if (!user.bindPhone()) {
				user.credit += BIND_PHONE_CREDIT;
			}
			user.uphone = phone;
			user.psw = psw;
			req.store.table("captcha").removeIf(o -> phone.equals(((JSONObject) o).getString("phone")));
		}
		if (req.str("faceurl") != null) {
			user.faceurl = req.str("faceurl");
		}
		return null;
	}

	/** Sets a new password for the account of the phone, once its reset captcha was checked. */
	static Object editPassword(Req req) {
		String phone = req.need("phone").trim();
		String psw = req.need("newpsw");
		User user = byPhone(req.store, phone);
		if (user == null) {
			throw new ApiError(404, "该手机号还没有注册");
		}
		JSONObject row = captcha(req.store, phone, CAPTCHA_RESET);
		if (row == null || !row.getBooleanValue("checked")) {
			throw new ApiError(403, "请先验证手机号");
		}
		if (psw.length() < 6) {
			throw new ApiError(400, "密码不能小于6位");
		}
		user.psw = psw;
		req.store.table("captcha").remove(row);
		return null;
	}

	/** Entering the school: the first profile, with the password; the user counts as entered. */
	static Object updateUserInfo(Req req) {
		User user = req.user();
		profile(req, user);
		String psw = req.str("psw");
		if (psw != null && !psw.isEmpty()) {
			user.psw = psw;
		}
		user.entrance = true;
		return user.bean(req.store, null);
	}

	/** Editing the profile of a user who has entered. */
	static Object editUserInfo(Req req) {
		User user = req.user();
		profile(req, user);
		return user.bean(req.store, null);
	}

	/** Copies the profile fields of the entrance form; a phone another account has is refused. */
	private static void profile(Req req, User user) {
		String nickname = req.need("nickname").trim();
		String phone = req.str("phone") == null ? "" : req.str("phone").trim();
		if (!phone.isEmpty()) {
			User owner = byPhone(req.store, phone);
			if (owner != null && owner != user) {
				throw new ApiError(403, "该手机号已经注册过");
			}
			user.uphone = phone;
		}
		user.nickname = nickname;
		user.uname = req.str("uname");
		user.sex = req.num("sex", user.sex);
		user.gcode = req.num("gcode", user.gcode);
		user.chinese_code = req.str("chinese_code") == null ? user.chinese_code : req.str("chinese_code");
		user.math_code = req.str("math_code") == null ? user.math_code : req.str("math_code");
		user.english_code = req.str("english_code") == null ? user.english_code : req.str("english_code");
		user.uemail = req.str("email");
		user.birthday = req.str("birthday");
		user.height = req.str("height");
		user.weight = req.str("weight");
		user.school = req.str("school");
		user.addr = req.str("addr");
	}

	/** The account whose phone this is, or null. */
	static User byPhone(Store store, String phone) {
		for (User user : store.users.values()) {
			if (phone.equals(user.uphone)) {
				return user;
			}
		}
		return null;
	}

	/** The captcha row last sent to the phone for the type, or null. */
	private static JSONObject captcha(Store store, String phone, String type) {
		for (JSONObject row : store.rows("captcha", "phone", phone)) {
			if (type.equals(row.getString("type"))) {
				return row;
			}
		}
		return null;
	}

	/** The device's guest account, made on its first visit. */
	static Object userDeviceLogin(Req req) {
		return login(req, req.store.guest(req.need("deviceid")));
	}

	static Object userLoginByUguid(Req req) {
		return login(req, req.user());
	}

	static Object getNewestUserInfo(Req req) {
		return req.user().bean(req.store, null);
	}

	/** The app copies only todaysign from this one. */
	static Object getExtendUserInfo(Req req) {
		return req.user().bean(req.store, null);
	}

	/** Ends the user's session on the device that asks. */
	static Object usrLogout(Req req) {
		User user = req.user();
		String device = req.store.sessions.get(user.uguid);
		if (device != null && (req.str("deviceid") == null || device.equals(req.str("deviceid")))) {
			req.store.sessions.remove(user.uguid);
		}
		return null;
	}

	/** A push client id belongs to one user at a time. */
	static Object bindPush(Req req) {
		User user = req.user();
		String clientId = req.need("gtclient_id");
		for (User other : req.store.users.values()) {
			if (clientId.equals(other.gtclient_id)) {
				other.gtclient_id = null;
			}
		}
		user.gtclient_id = clientId;
		return null;
	}

	/**
	 * Starts the user's session on the asking device. When the user was still logged in on
	 * another device, usr_message tells so (that session ends).
	 */
	static Object login(Req req, User user) {
		String device = req.str("deviceid") == null ? "" : req.str("deviceid");
		String before = req.store.sessions.put(user.uguid, device);
		String notice = before != null && !before.equals(device) ? "你的账号已在另一台设备上登录，那台设备已退出登录。" : null;
		return user.bean(req.store, notice);
	}
}
