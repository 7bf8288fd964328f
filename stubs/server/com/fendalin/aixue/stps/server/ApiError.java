package com.fendalin.aixue.stps.server;

/**
 * A failure a route reports to the app: the reply carries status true with this code and info, as
 * HttpHandler expects (e.g. 401 wrong password, 404 no such thing, 409 repeated, 417 not enough
 * credit, 420 VIP needed, 422 not enough coin).
 */
public class ApiError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final int code;

	public ApiError(int code, String info) {
		super(info);
		this.code = code;
	}
}
