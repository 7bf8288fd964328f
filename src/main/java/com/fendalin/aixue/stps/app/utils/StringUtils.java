/*
 * Static string helpers for forms and storage keys: checks for phone numbers, dates, email and
 * nicknames (the nickname check shows its own toast), grade names, small HTML fragments for
 * Html.fromHtml, and the object-storage names for images, recordings and face pictures. The keys
 * come from the logged-in user's uguid plus an MD5 of the local path and its lower-cased
 * extension. With no logged-in user, the user part is dropped.
 */
package com.fendalin.aixue.stps.app.utils;

import android.content.Context;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.system.T;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** 手机号：1开头的11位，第二位3-9 */
	private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 电话号码：1开头的11位数字 */
	private final static Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** 日期：yyyy-MM-dd */
	private final static Pattern DATE = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}$");
	/** 邮箱 */
	private final static Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 昵称：汉字、字母、数字、下划线 */
	private final static Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
	/** 昵称长度（字符数） */
	private final static int NICKNAME_MIN = 2;
	private final static int NICKNAME_MAX = 12;

	/** 年级名称，下标为年级编码 */
	private final static String[] GRADES = { "", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };

	/**
	 * 判断字符串非空：不为null且去掉首尾空白后不为空
	 */
	public static boolean notBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 生成图片的OSS存储名：用户ID_本地路径的MD5.扩展名。
	 * The same path always gives the same name, so callers may build the key twice.
	 */
	public static String makeImageKey(String path) {
		return makeKey(path, ".jpg");
	}

	/**
	 * 生成录音的OSS存储名：用户ID_本地路径的MD5.扩展名
	 */
	public static String makeRecordKey(String path) {
		return makeKey(path, ".mp3");
	}

	/**
	 * 生成头像的OSS存储名：每个用户一个固定名字（用户ID.扩展名），
	 * so a key or URL made from it ends in the same file name as the local face cache.
	 */
	public static String makeFaceKey(String path) {
		String uguid = currentUguid();
		if (!notBlank(uguid)) {
			// With no user, an MD5 of the path takes the user's place, so the key is still unique
			// and keeps its extension.
			return md5Hex(String.valueOf(path)) + getExtension(path, ".jpg");
		}
		return uguid + getExtension(path, ".jpg");
	}

	/**
	 * 手机号校验
	 */
	public static boolean isMobileNum(String mobiles) {
		// Input is trimmed first; a second digit of 1 or 2 fails here but passes isPhoneNum.
		return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
	}

	/**
	 * 电话号码校验（1开头的11位数字）
	 */
	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 日期校验，格式yyyy-MM-dd，例如2000-01-01
	 */
	public static boolean isDate(String date) {
		// The pattern only checks the shape, so "2023-2-30" gets through it.
		if (date == null || !DATE.matcher(date.trim()).matches()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Strict parsing rejects impossible dates such as 2023-02-30 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			format.parse(date.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 邮箱校验
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 昵称校验：2-12个汉字、字母、数字或下划线。不合法时自行提示。
	 */
	public static boolean isLegal(Context context, String name) {
		if (name == null) {
			T.showToast(context, "昵称不能为空！");
			return false;
		}
		String str = name.trim();
		// Length counts chars after trimming, so each Chinese character counts as one: "学生" has
		// length 2 and passes.
		if (str.length() < NICKNAME_MIN || str.length() > NICKNAME_MAX) {
			T.showToast(context, "昵称长度为" + NICKNAME_MIN + "-" + NICKNAME_MAX + "个字符！");
			return false;
		}
		if (!NICKNAME.matcher(str).matches()) {
			T.showToast(context, "昵称只能包含汉字、字母、数字和下划线！");
			return false;
		}
		return true;
	}

	/**
	 * 年级编码转名称：1-6为一年级到六年级，其余为空串
	 */
	public static String getUserGrade(int gcode) {
		// Codes 0, 7 and above, and negative codes all give "".
		if (gcode > 0 && gcode < GRADES.length) {
			return GRADES[gcode];
		}
		return "";
	}

	/**
	 * 把数字标成红色，用于Html.fromHtml显示参与人数
	 */
	public static String getRedFont(Context context, String str) {
		return "参与人数：<font color=#FF0000>" + (str == null ? "0" : str) + "</font>人";
	}

	/**
	 * 把文本中的换行转为Html换行，供Html.fromHtml使用
	 */
	public static String convertStr(String str) {
		if (str == null) {
			return "";
		}
		// "\r\n" is replaced first; the other order would leave a "\r" before each <br/>. A lone
		// "\r" is kept.
		return str.replace("\r\n", "<br/>").replace("\n", "<br/>");
	}

	private static String makeKey(String path, String defaultExt) {
		String uguid = currentUguid();
		// Example: uguid "abc" and path "/s/a.PNG" give "abc_" + 32 hex digits + ".png". The same
		// path always gives the same key; a null path hashes the text "null".
		String name = md5Hex(String.valueOf(path)) + getExtension(path, defaultExt);
		return notBlank(uguid) ? uguid + "_" + name : name;
	}

	/**
	 * 文件扩展名（含"."，小写）；没有扩展名时用默认值
	 */
	private static String getExtension(String path, String defaultExt) {
		if (path == null) {
			return defaultExt;
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		// This covers no dot at all (-1), a dot only in a folder name ("/a.b/file": dot 2, slash
		// 4), a name starting with a dot, and a trailing dot; all of them use the default.
		if (dot <= slash + 1 || dot == path.length() - 1) {
			return defaultExt;
		}
		return path.substring(dot).toLowerCase(Locale.ROOT);
	}

	private static String currentUguid() {
		AppContext app = AppContext.getInstance();
		// With no app instance or no logged-in user, the result is null and the keys lose their
		// user part.
		UserBean user = app == null ? null : app.getUserBean();
		return user == null ? null : user.getUguid();
	}

	private static String md5Hex(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Signum 1 keeps the digest positive, and %032x restores the leading zeros BigInteger
			// drops, so the result is always 32 hex digits.
			return String.format("%032x", new BigInteger(1, md.digest(str.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			// If MD5 is unavailable, a decimal number from the hash code is used instead, so the
			// name is shorter and not hex.
			return String.valueOf(Math.abs(str.hashCode()));
		}
	}
}
