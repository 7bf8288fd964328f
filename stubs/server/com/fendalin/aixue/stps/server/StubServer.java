/*
 * Serves every request from one HttpServer on a free loopback port. Paths under dc/, sso/ and
 * stps/ become route keys by dropping the leading slash, collapsing repeated slashes and removing
 * a trailing slash. The matching Api's result is wrapped according to its Reply form. An ApiError
 * becomes an envelope with its code, still sent as HTTP 200, and any other exception becomes a
 * 500. Each request under oss/ gets a new Oss over the current store, and files/ reads the store's
 * in-memory files first, then stubs/data/files. Registering a key again replaces the earlier
 * route. reset swaps the store but keeps the routes.
 */
package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement of the app's server: one HTTP server on 127.0.0.1 that plays the three hosts
 * (dc/, sso/, stps/), the object store (oss/) and a plain file host (files/).
 * <p>
 * An API route is keyed "&lt;host&gt;/&lt;path&gt;", e.g. "sso/user/userLogin". Each app area
 * registers its routes from its own class ({@link AppRoutes}, {@link UserRoutes}, ...) in
 * {@link #registerAll()}. A route method takes the {@link Req} and returns the reply's data (a
 * JSON object or array, a String, or null); it throws {@link ApiError} for a failure code.
 * <p>
 * Requests run one at a time on the server's dispatcher thread, so the {@link Store} needs no locks.
 */
public class StubServer {

	/** A route method. */
	public interface Api {
		Object handle(Req req);
	}

	/** How a route's reply is written. */
	public enum Reply {
		/** Des3 of the JSON envelope {status, code, info, data}; what HttpHandler reads. */
		DES3,
		/** The same envelope as plain JSON (e.g. record/studyinfo145, the classroom lists). */
		PLAIN,
		/** The route's data itself as plain JSON, no envelope (e.g. nhw/*). */
		RAW,
		/** The route's data is an HTML page (toolweb/*). */
		HTML
	}

	private static class Route {
		final Reply reply;
		final Api api;

		Route(Reply reply, Api api) {
			this.reply = reply;
			this.api = api;
		}
	}

	private static StubServer shared;

	private Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private String baseUrl;

	public StubServer() {
		this(Store.load());
	}

	public StubServer(Store store) {
		this.store = store;
		registerAll();
	}

	/** Every area's routes; a new area adds one line here. */
	private void registerAll() {
		AppRoutes.register(this);
		UserRoutes.register(this);
		HomeRoutes.register(this);
		RaceRoutes.register(this);
		QuestionRoutes.register(this);
		FunRoutes.register(this);
		ShopRoutes.register(this);
		SchoolExamRoutes.register(this);
		UserCenterRoutes.register(this);
		SchoolRoutes.register(this);
		InfoRoutes.register(this);
	}

	/** One server per JVM, started on first use. Its threads are daemons, so it never holds the JVM. */
	public static synchronized StubServer shared() {
		if (shared == null) {
			final StubServer server = new StubServer();
			// The HTTP dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					server.start();
				}
			}, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (server.http == null) {
				throw new IllegalStateException("stub server did not start");
			}
			shared = server;
		}
		// Another server started later may have taken the property; point the app back here.
		System.setProperty("aixue.server", shared.baseUrl);
		return shared;
	}

	/** Binds 127.0.0.1 on a free port and points the app at it (system property aixue.server). */
	public void start() {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind the stub server", e);
		}
		for (String host : new String[] { "dc", "sso", "stps" }) {
			http.createContext("/" + host + "/", this::api);
		}
		http.createContext("/oss/", ex -> new Oss(store).handle(ex));
		http.createContext("/files/", this::file);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		System.setProperty("aixue.server", baseUrl);
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** "http://127.0.0.1:&lt;port&gt;/" */
	public String baseUrl() {
		return baseUrl;
	}

	public Store store() {
		return store;
	}

	/** Starts again from the seed data, for the next test. */
	public void reset() {
		store = Store.load();
	}

	/** The route registered under the key, or null. */
	public Api api(String key) {
		Route route = routes.get(key);
		return route == null ? null : route.api;
	}

	/** Registers a route whose reply is the Des3 envelope. */
	public void route(String key, Api api) {
		route(key, Reply.DES3, api);
	}

	/** Registers a route with the given reply form. */
	public void route(String key, Reply reply, Api api) {
		routes.put(key, new Route(reply, api));
	}

	private void api(HttpExchange ex) throws IOException {
		try {
			String key = ex.getRequestURI().getPath().substring(1).replaceAll("/+", "/");
			if (key.endsWith("/")) {
				key = key.substring(0, key.length() - 1);
			}
			Route route = routes.get(key);
			if (route == null) {
				System.err.println("[stub server] no route for " + ex.getRequestMethod() + " " + key);
				send(ex, 404, "text/plain;charset=utf-8", ("no route: " + key).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String text;
			try {
				Object data = route.api.handle(Req.read(ex, key, this));
				text = route.reply == Reply.RAW || route.reply == Reply.HTML ? json(data) : envelope(200, "操作成功", data);
			} catch (ApiError e) {
				text = envelope(e.code, e.getMessage(), null);
			}
			if (route.reply == Reply.DES3) {
				text = Des3.encode(text);
			}
			send(ex, 200, route.reply == Reply.HTML ? "text/html;charset=utf-8" : "text/plain;charset=utf-8",
					text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply envelope. data goes as a JSON string, since the callers parse it a second time. */
	private static String envelope(int code, String info, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", true);
		o.put("code", code);
		o.put("info", info);
		o.put("data", data == null ? null : json(data));
		return o.toJSONString();
	}

	private static String json(Object data) {
		return data instanceof String ? (String) data : JSON.toJSONString(data);
	}

	/** GET files/&lt;name&gt;: a file the server hands out, from the store or stubs/data/files/. */
	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] bytes = store.files.get(name);
		Path path = Paths.get("stubs/data/files").resolve(name).normalize();
		if (bytes == null && !name.contains("..") && Files.isRegularFile(path)) {
			bytes = Files.readAllBytes(path);
		}
		if (bytes == null) {
			send(ex, 404, "text/plain;charset=utf-8", ("no file: " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", bytes);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}

	/** Starts a server for trying by hand and prints its base URL. */
	public static void main(String[] args) {
		StubServer server = new StubServer();
		server.start();
		System.out.println(server.baseUrl());
	}
}
