package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One API request, its parameters gathered in one map: the query, the urlencoded form fields, and
 * the JSON map carried in the field {@code v} (Des3, or plain JSON where the app sends it so).
 */
public class Req {

	public final String method;
	/** The route key, e.g. "sso/user/userLogin". */
	public final String key;
	public final JSONObject params;
	public final Store store;
	private final String baseUrl;

	private Req(String method, String key, JSONObject params, Store store, String baseUrl) {
		this.method = method;
		this.key = key;
		this.params = params;
		this.store = store;
		this.baseUrl = baseUrl;
	}

	static Req read(HttpExchange ex, String key, StubServer server) throws IOException {
		JSONObject params = new JSONObject();
		addForm(params, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			addForm(params, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		}
		String v = params.getString("v");
		if (v != null) {
			params.remove("v");
			params.putAll(decodeV(v));
		}
		return new Req(ex.getRequestMethod(), key, params, server.store(), server.baseUrl());
	}

	/** v is Des3 of a JSON map; httpLookLessonResource sends the JSON map as it is. */
	private static JSONObject decodeV(String v) {
		String text;
		try {
			text = Des3.decode(v);
		} catch (Exception notDes3) {
			text = v;
		}
		try {
			JSONObject o = JSON.parseObject(text);
			return o == null ? new JSONObject() : o;
		} catch (RuntimeException e) {
			throw new ApiError(400, "参数格式错误");
		}
	}

	private static void addForm(JSONObject params, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!name.isEmpty()) {
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}

	/** A parameter as text, or null. */
	public String str(String name) {
		return params.getString(name);
	}

	/** A parameter that must be present and non-blank, else error 400. */
	public String need(String name) {
		String value = str(name);
		if (value == null || value.trim().isEmpty()) {
			throw new ApiError(400, "缺少参数" + name);
		}
		return value;
	}

	/** A whole-number parameter, or def when absent or not a number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(str(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Page n (from 1; below 1 is the first) of the rows, size rows a page; empty past the end. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		long from = Math.max(0L, (page - 1L) * size);
		return from >= rows.size() ? new ArrayList<T>()
				: new ArrayList<T>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
	}

	/** The user named by the parameter uguid; error 404 when there is none. */
	public User user() {
		return store.user(need("uguid"));
	}

	/** An absolute URL on this server for a path such as "dc/classroom/getSyncList146". */
	public String url(String path) {
		return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
	}
}
