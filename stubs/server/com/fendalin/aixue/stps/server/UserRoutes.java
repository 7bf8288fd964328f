package com.fendalin.aixue.stps.server;

/**
 * Accounts (SSO host) and the user's extended info and push binding (STPS host): entering the app
 * as the device's guest or by uguid, the newest user info, logout, binding the push client.
 */
public class UserRoutes {

	public static void register(StubServer server) {
		server.route("sso/user/userDeviceLogin", UserRoutes::userDeviceLogin);
		server.route("sso/user/userLoginByUguid", UserRoutes::userLoginByUguid);
		server.route("sso/user/getNewestUserInfo145", UserRoutes::getNewestUserInfo);
		server.route("sso/user/usrLogout", UserRoutes::usrLogout);
		server.route("stps/chat/getExtendUserInfo", UserRoutes::getExtendUserInfo);
		server.route("stps/push/bind", UserRoutes::bindPush);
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
