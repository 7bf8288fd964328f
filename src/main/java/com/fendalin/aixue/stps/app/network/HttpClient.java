/*
 * One shared client with a 20-second timeout serves every request. The static methods pass calls
 * straight through, and responses reach the handlers the callers supply.
 */
package com.fendalin.aixue.stps.app.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求类：loopj AsyncHttpClient的静态封装。
 * Requests are sent without a Context, so HttpHandler's cancelRequest(context) after one reply
 * does not cancel a follow-up request started from the same screen.
 */
public class HttpClient {

	/** 连接与响应超时（毫秒） */
	private final static int TIMEOUT = 20 * 1000;

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Applied once in the static initialiser, before any request can run, and kept for all
		// later requests.
		client.setTimeout(TIMEOUT);
	}

	/**
	 * GET请求
	 */
	public static void get(String url, AsyncHttpResponseHandler handler) {
		// Returns at once; the handler is called back later.
		client.get(url, handler);
	}

	/**
	 * POST请求（表单参数）
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * POST请求（无请求体）
	 */
	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}

	/**
	 * 取消所有请求
	 */
	public static void cancelAll(boolean mayInterruptIfRunning) {
		// Cancels everything the shared client has in flight, including requests started by other
		// screens.
		client.cancelAllRequests(mayInterruptIfRunning);
	}

	/**
	 * 取消与该上下文关联的请求
	 */
	public static void cancelRequest(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}
}
