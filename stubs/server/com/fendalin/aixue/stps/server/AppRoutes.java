package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The app's own settings (DC host): version/getAppInfo.
 */
public class AppRoutes {

	private static final String[] CATEGORIES = { "chinese_category", "math_category", "english_category" };

	public static void register(StubServer server) {
		server.route("dc/version/getAppInfo", AppRoutes::getAppInfo);
	}

	/**
	 * The parameter list, the three edition lists and the three classroom category lists. The
	 * categories' interface URLs are kept as paths and handed out as URLs on this server.
	 */
	static Object getAppInfo(Req req) {
		JSONObject info = JSON.parseObject(req.store.seedObject("app_info").toJSONString());
		for (String name : CATEGORIES) {
			JSONArray categories = info.getJSONArray(name);
			for (int i = 0; i < categories.size(); i++) {
				JSONObject category = categories.getJSONObject(i);
				category.put("list_interface_url", req.url(category.getString("list_interface_url")));
				category.put("item_interface_url", req.url(category.getString("item_interface_url")));
			}
		}
		return info;
	}
}
