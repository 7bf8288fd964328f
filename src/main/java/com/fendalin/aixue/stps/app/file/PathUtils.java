/*
 * Each getter resolves a named subdirectory under one root and creates it on demand. It returns
 * the absolute path with a trailing separator, so callers can append a file name directly.
 */
package com.fendalin.aixue.stps.app.file;

import android.content.Context;
import android.os.Environment;

import com.fendalin.aixue.stps.app.AppContext;

import java.io.File;

/**
 * 文件路径工具：各目录位于应用的外部文件目录下（不可用时为内部files目录），
 * 以"/"结尾，取用时创建。
 */
public class PathUtils {

	private final static String IMAGES = "images";
	private final static String RECORD = "record";
	private final static String DOWNLOAD = "download";
	private final static String LOG = "log";

	/**
	 * 图片目录
	 */
	public static String getImagesPath() {
		return getDir(IMAGES);
	}

	/**
	 * 录音目录
	 */
	public static String getRecordPath() {
		return getDir(RECORD);
	}

	/**
	 * 下载目录（安装包）
	 */
	public static String getDownloadPath() {
		return getDir(DOWNLOAD);
	}

	/**
	 * 日志目录
	 */
	public static String getLogPath() {
		return getDir(LOG);
	}

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String getDir(String name) {
		File dir = new File(getRoot(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: root /x/files and name images give /x/files/images/.
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The external files directory is used only when storage is mounted and the call returns
	 * non-null; otherwise the internal files directory is used.
	 */
	private static File getRoot() {
		Context context = AppContext.getInstance();
		File root = null;
		if (isSDCardMounted()) {
			root = context.getExternalFilesDir(null);
		}
		if (root == null) {
			root = context.getFilesDir();
		}
		return root;
	}
}
