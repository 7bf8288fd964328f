/*
 * Static file helpers with no shared state. upload pushes one local file to the object store and
 * returns its ETag without quotes; saveBitmap writes a JPEG into the PathUtils images directory.
 * The directory helpers recurse through subdirectories to clear them or to sum their sizes. upload
 * builds a fresh store client on every call and blocks the caller until the store answers.
 */
package com.fendalin.aixue.stps.app.file;

import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.system.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 文件工具类：上传到对象存储、保存图片、目录操作
 */
public class FileUtils {

	/** 对象存储访问密钥的系统属性名；未设置时为"local" */
	private final static String OSS_KEY_PROPERTY = "aixue.oss.key";
	private final static String OSS_SECRET_PROPERTY = "aixue.oss.secret";
	private final static String OSS_DEFAULT_CREDENTIAL = "local";

	/**
	 * 上传文件到对象存储（同步，须在后台线程调用）。
	 * The endpoint is HttpUrls.getOssHostUrl(), an address with a path ("…/oss"). For an IP
	 * endpoint the SDK always sends path-style requests (/&lt;bucket&gt;/&lt;key&gt;) but drops the
	 * endpoint's own path unless customPathPrefixEnable is set, so it is set here and the object
	 * lands at oss/&lt;bucket&gt;/&lt;key&gt;.
	 * @param key 对象名
	 * @param file 本地文件
	 * @param bucket 存储空间名
	 * @param mime 内容类型
	 * @return 存储对象的ETag（即文件内容的MD5十六进制串），取不到时为null
	 */
	public static String upload(String key, File file, String bucket, String mime)
			throws ClientException, ServiceException {
		// Sets 15 s connect and socket timeouts, at most 5 parallel requests, and up to 2 retries
		// of a failed request.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConcurrentRequest(5);
		conf.setMaxErrorRetry(2);
		conf.setPathStyleAccessEnable(true);
		conf.setCustomPathPrefixEnable(true);
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				System.getProperty(OSS_KEY_PROPERTY, OSS_DEFAULT_CREDENTIAL),
				System.getProperty(OSS_SECRET_PROPERTY, OSS_DEFAULT_CREDENTIAL));
		OSS oss = new OSSClient(AppContext.getInstance(), HttpUrls.getOssHostUrl(), credentialProvider, conf);

		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType(mime);
		PutObjectRequest put = new PutObjectRequest(bucket, key, file.getAbsolutePath(), metadata);
		// Network failures surface as ClientException and error replies from the store as
		// ServiceException; both reach the caller unchanged.
		PutObjectResult result = oss.putObject(put);
		String etag = result.getETag();
		if (etag == null) {
			// The SDK looks the header up as "ETag" only; a server that spells it otherwise
			// (e.g. "Etag") still has it in the raw response headers.
			etag = findHeader(result.getResponseHeader(), "ETag");
		}
		L.d(FileUtils.class, "上传完成：" + bucket + "/" + key + " ETag=" + etag);
		// Example: the value abc wrapped in double quotes comes back as abc; a null ETag stays
		// null.
		return trimQuotes(etag);
	}

	/**
	 * 保存图片到图片目录，文件为 图片目录 + name + ".jpg"
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String name) throws IOException {
		// Returns false before any file is opened; an existing file with the same name is
		// overwritten.
		if (bitmap == null || name == null) {
			return false;
		}
		File file = new File(PathUtils.getImagesPath() + name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 of 100. compress reports a failed encoding as false, which is returned
			// while finally still closes the stream.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return ok;
		} finally {
			out.close();
		}
	}

	/**
	 * 删除目录下的所有文件与子目录，目录本身保留
	 * @param dirPath 目录路径
	 */
	public static void deleteDirFile(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		// listFiles gives null when the path is not a directory or cannot be listed, so such a
		// path is left untouched.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The subdirectory is emptied first because File.delete does not remove a
				// directory that still has entries; a failed delete is not reported.
				deleteDirFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * 目录（含子目录）中文件的总大小，字节
	 */
	public static long getDirSize(String dirPath) {
		if (dirPath == null) {
			return 0;
		}
		return getSize(new File(dirPath));
	}

	/**
	 * 取路径或网址中最后一个"/"之后的文件名（去掉查询串）
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// Example: a/b/c.mp3?t=1 gives c.mp3. A path without a slash comes back whole, because
		// lastIndexOf gives -1 and the substring starts at 0.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * A file counts its length and a directory the sum over its children; a missing or unlistable
	 * path counts as 0.
	 */
	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * The match ignores case, so any spelling of the header name is found; returns the first match
	 * or null.
	 */
	private static String findHeader(Map<String, String> headers, String name) {
		if (headers == null) {
			return null;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (name.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static String trimQuotes(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
			t = t.substring(1, t.length() - 1);
		}
		return t;
	}
}
