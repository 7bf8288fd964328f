/*
 * Holds one account's fields, which fastjson fills from the seed's users array, and builds the
 * UserBean JSON from them. It adds values worked out at call time from today's date and the Store:
 * VIP days from vip_expire, level and next-level points from integral (capped at max), and today's
 * sign from the sign table.
 */
package com.fendalin.aixue.stps.server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * A user as the server keeps it. {@link #bean(Store, String)} gives the view the app reads as its
 * UserBean; the derived fields (VIP days, level, today's sign, phone bound) are computed there.
 */
public class User {

	public String uguid;
	/** The number shown to the user as the user ID. */
	public String uid;
	/** Real name (entrance page 2). */
	public String uname;
	public String psw;
	public String nickname;
	public String faceurl;
	/** 0 boy, 1 girl. */
	public int sex;
	public String uphone;
	public String uemail;
	public String birthday;
	public String height;
	public String weight;
	public String school;
	public String addr;
	/** Grade 1..6. */
	public int gcode = 1;
	public String chinese_code;
	public String math_code;
	public String english_code;
	public long credit;
	public long coin;
	/** Level points; the level follows from them. */
	public long integral;
	/** Last day of VIP ("yyyy-MM-dd"), or null for none. */
	public String vip_expire;
	/** True once the user has filled in the entrance form. */
	public boolean entrance;
	/** The device a guest account was made for. */
	public String deviceid;
	/** The push client id bound to this user. */
	public String gtclient_id;

	/** Days of VIP left counted from 0 (the app shows n+1 days), or -1 without VIP. */
	public int vipvalue() {
		if (vip_expire == null || vip_expire.isEmpty()) {
			return -1;
		}
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(vip_expire));
		return days < 0 ? -1 : (int) days;
	}

	/** The phone counts as bound when it is a mobile number. */
	public boolean bindPhone() {
		return uphone != null && uphone.startsWith("1");
	}

	/** "1" when the user has signed in today, else "0". */
	public String todaysign(Store store) {
		LocalDate today = LocalDate.now();
		for (JSONObject row : store.rows("sign")) {
			if (uguid.equals(row.getString("uguid")) && today.equals(Store.day(row.getString("sign_day")))) {
				return "1";
			}
		}
		return "0";
	}

	/** The UserBean JSON; usrMessage is the repeat-login notice (null for none). */
	public JSONObject bean(Store store, String usrMessage) {
		JSONObject b = new JSONObject(true);
		b.put("uguid", uguid);
		b.put("uid", uid);
		b.put("uname", uname);
		b.put("nickname", nickname);
		b.put("faceurl", faceurl);
		b.put("sex", sex);
		b.put("uphone", uphone);
		b.put("uemail", uemail);
		b.put("birthday", birthday);
		b.put("height", height);
		b.put("weight", weight);
		b.put("school", school);
		b.put("addr", addr);
		b.put("gcode", gcode);
		b.put("chinese_code", chinese_code);
		b.put("math_code", math_code);
		b.put("english_code", english_code);
		b.put("credit", credit);
		b.put("coin", coin);
		b.put("vipvalue", vipvalue());
		b.put("usr_vip_time", vip_expire == null ? "" : vip_expire);
		int level = store.level(integral);
		b.put("usr_commendation", level);
		b.put("integral", String.valueOf(integral));
		b.put("usr_next_level", String.valueOf(store.levelPoints(Math.min(level + 1, store.maxLevel()))));
		b.put("com_description", store.levels().getString("description"));
		b.put("todaysign", todaysign(store));
		b.put("usr_message", usrMessage);
		b.put("entrance", entrance);
		b.put("bindPhone", bindPhone());
		return b;
	}
}
