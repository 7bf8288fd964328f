/*
 * Encrypts and decrypts strings with triple DES in CBC mode, using a key and IV fixed in the
 * class. encode turns UTF-8 text into Base64 ciphertext and decode reverses it, each building a
 * new Cipher per call. Bad Base64, wrong padding or an unusable key reach the caller as
 * exceptions.
 */
package com.fendalin.aixue.stps.app.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密工具：DESede/CBC/PKCS5Padding，密文以Base64传输。
 * Uses no Android classes, so the replacement server shares this class with the app.
 */
public class Des3 {

	/** 密钥（24字节） */
	private final static String SECRET_KEY = "AixueStps#2024%LocalKey!";
	/** 向量（8字节） */
	private final static String IV = "aXs1v8Qz";
	/** 加解密方式 */
	private final static String ALGORITHM = "DESede";
	private final static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	/**
	 * 3DES加密
	 * @param plainText 明文
	 * @return Base64编码的密文
	 */
	public static String encode(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		byte[] encryptData = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encryptData);
	}

	/**
	 * 3DES解密
	 * @param encryptText Base64编码的密文（可含换行）
	 * @return 明文
	 */
	public static String decode(String encryptText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		// The MIME decoder skips line breaks, so ciphertext wrapped over several lines still
		// decodes; trim drops surrounding whitespace.
		byte[] decryptData = cipher.doFinal(Base64.getMimeDecoder().decode(encryptText.trim()));
		return new String(decryptData, StandardCharsets.UTF_8);
	}

	private static SecretKey getKey() throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the UTF-8 key string.
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}
}
