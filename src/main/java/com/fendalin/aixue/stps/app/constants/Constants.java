/*
 * Holds app-wide constants and a few mutable static fields shared across screens. The final
 * strings identify the build and give the storage path prefixes. isDebug, is360, currentActivity
 * and the screen size are plain statics with no synchronisation, and other code writes them at
 * runtime.
 */
package com.fendalin.aixue.stps.app.constants;

import android.app.Activity;

/**
 * 应用全局常量
 */
public class Constants {

	/**
	 * 系统编码、名称、版本与渠道，随每个接口的基础参数发往服务器。
	 * VERSION must match versionName in the manifest; it also goes into file names and the
	 * update check.
	 */
	public static final String SYS_CODE = "axstps";
	public static final String SYS_NAME = "爱学小学";
	public static final String VERSION = "1.0";
	public static final String MARKET = "official";

	/**
	 * 调试开关：为true时日志输出到logcat
	 */
	public static boolean isDebug = true;

	/**
	 * 360渠道包标志（启动页换背景）
	 */
	public static boolean is360 = false;

	/**
	 * 当前显示的界面，由基类Activity写入
	 */
	public static Activity currentActivity = null;

	/**
	 * 屏幕宽高（像素）
	 */
	public static int SCREEN_WIDTH = 0;
	/**
	 * Both stay 0 until some code assigns them, so anything that reads them earlier gets 0.
	 */
	public static int SCREEN_HEIGHT = 0;

	/**
	 * OSS存储路径前缀，其后接上"日期/文件名"
	 */
	public static final String ACTIVITY_FOLDER_IMAGE = "activity/image/";
	/**
	 * Every prefix ends in "/", so it joins directly with the rest of the path: CHAT_FOLDER_IMAGE
	 * + "d/a.jpg" gives "chat/image/d/a.jpg".
	 */
	public static final String ACTIVITY_FOLDER_RECORD = "activity/record/";
	public static final String ANSWER_FOLDER_IMAGE = "answer/image/";
	public static final String ANSWER_FOLDER_RECORD = "answer/record/";
	public static final String CHAT_FOLDER_IMAGE = "chat/image/";
	public static final String CHAT_FOLDER_RECORD = "chat/record/";
	public static final String FUN_FOLDER_IMAGE = "fun/image/";
	public static final String FUN_FOLDER_RECORD = "fun/record/";
	public static final String QUESTION_FOLDER_IMAGE = "question/image/";
	public static final String QUESTION_FOLDER_RECORD = "question/record/";
	public static final String USERINFO_FOLDER_ICON = "userinfo/icon/";
}
