/*
 * Builds an in-memory data store from JSON seed data. load reads seed.json from the working
 * directory, or else from the class path, then merges every other .json file in that directory
 * over it in sorted name order, so a later file replaces a top-level key of the same name. The
 * constructor turns the users array into User objects keyed by uguid. Each named table is
 * deep-copied from the seed on first access and then changed in place by callers through table,
 * rows and find. guest reuses the user bound to a device, or creates one from the new_user
 * defaults with the next uid above the highest existing one. Level points grow triangularly; for
 * example, step 100 gives level 3 at 100*3*2/2 = 300 points.
 */
package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data, in memory, seeded from stubs/data/seed.json and the other *.json files beside it.
 * <p>
 * Users are typed ({@link User}); any other area keeps its rows in a named table
 * ({@link #table(String)}), seeded from the top-level array of the same name in seed.json.
 */
public class Store {

	public static final String SEED = "stubs/data/seed.json";

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

	private final JSONObject seed;
	/** Users by uguid, in seed order. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Logged-in users: uguid to the device they are logged in on. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Stored objects of the object store, by "bucket/key". */
	public final Map<String, Oss.Obj> objects = new HashMap<String, Oss.Obj>();
	/** Files the server hands out under files/, by name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();

	public Store(JSONObject seed) {
		this.seed = seed;
		JSONArray seedUsers = seed.getJSONArray("users");
		if (seedUsers != null) {
			for (int i = 0; i < seedUsers.size(); i++) {
				User user = seedUsers.getObject(i, User.class);
				users.put(user.uguid, user);
			}
		}
	}

	/** Reads stubs/data/seed.json from the working directory, or from the class path. */
	public static Store load() {
		try {
			Path path = Paths.get(SEED);
			String text;
			if (Files.isRegularFile(path)) {
				text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
			} else {
				try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
					if (in == null) {
						throw new IllegalStateException("seed data not found: " + SEED);
					}
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			JSONObject seed = JSON.parseObject(text);
			// Each area may keep its tables in a file of its own beside seed.json.
			Path dir = path.getParent();
			if (dir != null && Files.isDirectory(dir)) {
				try (java.util.stream.Stream<Path> more = Files.list(dir)) {
					for (Path p : (Iterable<Path>) more.sorted()::iterator) {
						if (p.toString().endsWith(".json") && !p.equals(path)) {
							seed.putAll(JSON.parseObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
						}
					}
				}
			}
			return new Store(seed);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	/** A top-level object of the seed (e.g. "app_info"), or an empty one. */
	public JSONObject seedObject(String name) {
		JSONObject o = seed.getJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	/** The rows of a named table; changes stay for the life of the store. */
	public JSONArray table(String name) {
		JSONArray rows = tables.get(name);
		if (rows == null) {
			JSONArray seeded = seed.getJSONArray(name);
			// A deep copy, so the seed itself never changes.
			rows = seeded == null ? new JSONArray() : JSON.parseArray(seeded.toJSONString());
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of a named table as a list of their own, in table order; the rows are the table's. */
	public List<JSONObject> rows(String name) {
		JSONArray table = table(name);
		List<JSONObject> list = new ArrayList<JSONObject>(table.size());
		for (int i = 0; i < table.size(); i++) {
			list.add(table.getJSONObject(i));
		}
		return list;
	}

	/** The rows of a named table whose field holds the value, in table order (none for a null value). */
	public List<JSONObject> rows(String name, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows(name)) {
			if (value != null && value.equals(row.getString(field))) {
				list.add(row);
			}
		}
		return list;
	}

	/** The first row of a named table whose field holds the value, or null. */
	public JSONObject find(String name, String field, String value) {
		List<JSONObject> found = rows(name, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The user with this uguid; error 404 when there is none. */
	public User user(String uguid) {
		User user = uguid == null ? null : users.get(uguid);
		if (user == null) {
			throw new ApiError(404, "用户不存在");
		}
		return user;
	}

	/** The guest account of a device, made on first use with the seed's new-user values. */
	public User guest(String deviceid) {
		for (User user : users.values()) {
			if (deviceid.equals(user.deviceid)) {
				return user;
			}
		}
		JSONObject defaults = seedObject("new_user");
		User user = new User();
		user.uguid = UUID.randomUUID().toString().replace("-", "");
		user.uid = String.valueOf(nextUid());
		user.nickname = defaults.getString("nickname") + user.uid.substring(user.uid.length() - 4);
		user.sex = defaults.getIntValue("sex");
		user.gcode = defaults.getIntValue("gcode");
		user.credit = defaults.getLongValue("credit");
		user.coin = defaults.getLongValue("coin");
		user.faceurl = defaults.getString("faceurl");
		user.deviceid = deviceid;
		users.put(user.uguid, user);
		return user;
	}

	private long nextUid() {
		long max = seedObject("new_user").getLongValue("first_uid") - 1;
		for (User user : users.values()) {
			max = Math.max(max, Long.parseLong(user.uid));
		}
		return max + 1;
	}

	/** The level rules: {"step", "max", "description"}. */
	public JSONObject levels() {
		return seedObject("levels");
	}

	public int maxLevel() {
		return levels().getIntValue("max");
	}

	/** Points needed for a level: each level needs step more than the one before. */
	public long levelPoints(int level) {
		return levels().getLongValue("step") * level * (level - 1) / 2;
	}

	/** The level reached with these points (1..max). */
	public int level(long points) {
		int level = 1;
		while (level < maxLevel() && levelPoints(level + 1) <= points) {
			level++;
		}
		return level;
	}

	/** A day as the app writes it ("yyyy-M-d", zeros allowed), or null when it is not a date. */
	public static LocalDate day(String text) {
		try {
			return text == null ? null : LocalDate.parse(text.trim(), DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
