/*
 * Parses the pay result string once, in the constructor, and exposes only its result part.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 支付宝支付结果: splits the result string the pay call hands back,
 * resultStatus={...};memo={...};result={...}, and keeps the result part.
 */
public class AlipayResult {

	/** result={...} 中的内容 */
	private String result;

	/**
	 * A null or unrecognised string leaves the result null.
	 */
	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		result = getValue(rawResult, "result");
	}

	/**
	 * Returns the text between the braces after key, up to the "}" that closes that part.
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// Searching for "};" stops at the end of the result part when another part follows it; for
		// the last part the final "}" is used instead. For example, "result={a};memo={}" gives
		// "a".
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// Catches a part with no closing brace after it. For "result={x", lastIndexOf returns -1,
		// which is below start, so null is returned.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	/**
	 * 返回支付结果
	 */
	public String getResult() {
		return result;
	}

}
