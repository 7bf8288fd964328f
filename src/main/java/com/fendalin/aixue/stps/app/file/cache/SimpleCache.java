/*
 * Disk key-value store: each key maps to one file named by the MD5 hex of the key. Strings are
 * kept as UTF-8 bytes and objects through Java serialization, and both read back through one read
 * path. The singleton takes its directory from the first Context passed in. File access runs in
 * synchronized methods of that instance, so within the process a read never overlaps a write.
 */
package com.fendalin.aixue.stps.app.file.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 简单的文件缓存：每个键一个文件，位于应用缓存目录的SimpleCache子目录下。
 * The file name is the MD5 of the key, so any key string is allowed.
 */
public class SimpleCache {

	private final static String DIR_NAME = "SimpleCache";

	private static SimpleCache instance;

	private final File cacheDir;

	private SimpleCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 取得缓存实例
	 */
	public static synchronized SimpleCache get(Context context) {
		if (instance == null) {
			File dir = new File(context.getCacheDir(), DIR_NAME);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			instance = new SimpleCache(dir);
		}
		return instance;
	}

	/**
	 * 保存字符串
	 */
	public void put(String key, String value) {
		// Storing null deletes the entry, so a later get returns null instead of a stale value.
		if (value == null) {
			remove(key);
			return;
		}
		write(key, value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Bytes are written only after the whole object has serialised, so a failing field
			// leaves any old entry in place.
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取字符串；没有缓存时返回null
	 */
	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * 读取对象；没有缓存或无法还原时返回null
	 */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		// Any failure, such as a class changed since the entry was written, gives null instead of
		// throwing.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除缓存
	 */
	public synchronized boolean remove(String key) {
		File file = getFile(key);
		return file.exists() && file.delete();
	}

	private synchronized void write(String key, byte[] data) {
		// The cache directory can be cleared while the app runs, so it is recreated before each
		// write.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(getFile(key))) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized byte[] read(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File getFile(String key) {
		// String.valueOf turns a null key into the text null, so null works as an ordinary key.
		return new File(cacheDir, md5(String.valueOf(key)));
	}

	private static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// %032x pads with leading zeros, so a digest whose first byte is below 0x10 still
			// gives a 32-character name.
			return String.format("%032x", new BigInteger(1, md.digest(str.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			return String.valueOf(str.hashCode());
		}
	}
}
