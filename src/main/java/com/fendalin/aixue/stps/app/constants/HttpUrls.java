/*
 * Builds every request URL by joining a normalised base, a service segment (dc/, sso/, stps/,
 * files/ or oss) and the caller's path. The path is neither encoded nor checked, so a path that
 * starts with "/" yields a double slash after the segment.
 */
package com.fendalin.aixue.stps.app.constants;

/**
 * 服务器地址。
 * One base URL comes from the system property "aixue.server" (default http://127.0.0.1:8080/),
 * read each time a host method is called. The three request constants below are built once, when
 * this class is loaded.
 */
public class HttpUrls {

	/** 服务器地址的系统属性名与默认值 */
	private static final String SERVER_PROPERTY = "aixue.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	/** 学习平台（STPS）主机地址，以"/"结尾 */
	public static final String REQUEST_AXSTPS_HOST = getStpsHostUrl("");

	/** 绑定推送客户端 */
	public static final String REQUEST_BIND_PUSH_URL = getStpsHostUrl("push/bind");

	/** 上传错误日志 */
	public static final String REQUEST_UPLOAD_ERROR_LOG_URL = getDcHostUrl("log/uploadErrorLog");

	/**
	 * 服务器根地址，总以"/"结尾
	 */
	private static String getServerUrl() {
		// A default passed to getProperty only covers a missing property. The next check also
		// catches a property that is set to blank text.
		String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		if (base == null || base.trim().length() == 0) {
			base = DEFAULT_SERVER;
		}
		base = base.trim();
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * 数据中心接口地址
	 * @param path 接口路径，可带查询串
	 */
	public static String getDcHostUrl(String path) {
		return getServerUrl() + "dc/" + path;
	}

	/**
	 * 用户中心接口地址
	 * @param path 接口路径，可带查询串
	 */
	public static String getSsoHostUrl(String path) {
		return getServerUrl() + "sso/" + path;
	}

	/**
	 * 学习平台接口地址
	 * @param path 接口路径，可带查询串
	 */
	public static String getStpsHostUrl(String path) {
		return getServerUrl() + "stps/" + path;
	}

	/**
	 * 文件下载地址（客户端安装包等）
	 * @param path 文件路径
	 */
	public static String getFileHostUrl(String path) {
		return getServerUrl() + "files/" + path;
	}

	/**
	 * 对象存储地址（OSS endpoint，无结尾"/"）；对象位于 oss/&lt;bucket&gt;/&lt;key&gt;
	 */
	public static String getOssHostUrl() {
		return getServerUrl() + "oss";
	}
}
