/*
 * Streams a file through an MD5 digest in 8 KB chunks, so a large file is never held in memory
 * whole.
 */
package com.fendalin.aixue.stps.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5工具
 */
public class FileMD5 {

	/**
	 * 计算文件的MD5，返回32位小写十六进制串；文件读不出时返回null
	 */
	public static String getMD5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			// BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
