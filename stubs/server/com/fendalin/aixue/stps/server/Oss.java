package com.fendalin.aixue.stps.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

/**
 * The object store at oss/&lt;bucket&gt;/&lt;key&gt; (path style), answering the way the OSS
 * client reads it: PUT stores the bytes and answers with the ETag (quoted upper-case MD5 hex), the
 * request id and the CRC-64 of the body; GET/HEAD give the object back, 404 NoSuchKey when absent.
 */
public class Oss {

	/** A stored object. */
	public static class Obj {
		public final byte[] bytes;
		public final String type;
		public final String etag;

		Obj(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type == null ? "application/octet-stream" : type;
			this.etag = md5Hex(bytes);
		}
	}

	private static final long CRC64_POLY = 0xC96C5795D7870F42L;
	private static final long[] CRC64_TABLE = new long[256];

	static {
		for (int n = 0; n < 256; n++) {
			long crc = n;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ CRC64_POLY : crc >>> 1;
			}
			CRC64_TABLE[n] = crc;
		}
	}

	private final Store store;

	public Oss(Store store) {
		this.store = store;
	}

	/**
	 * The Authorization header, any signature and x-oss-meta-* headers are ignored, and the bucket
	 * is never checked, so every request is served; OSS answers 403 to a bad signature and 404
	 * NoSuchBucket to an unknown bucket.
	 */
	void handle(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring("/oss/".length());
		Headers out = ex.getResponseHeaders();
		out.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
		switch (ex.getRequestMethod()) {
		case "PUT":
			put(ex, key);
			break;
		case "GET":
		case "HEAD":
			get(ex, key);
			break;
		default:
			// DELETE, POST and the other object calls get 405 in this stub, while OSS supports
			// them, deleting an object among them.
			error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
		}
	}

	private void put(HttpExchange ex, String key) throws IOException {
		byte[] body = Req.readAll(ex.getRequestBody());
		String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
		if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
			error(ex, 400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
			return;
		}
		Obj obj = new Obj(body, ex.getRequestHeaders().getFirst("Content-Type"));
		store.objects.put(key, obj);
		ex.getResponseHeaders().set("ETag", "\"" + obj.etag + "\"");
		ex.getResponseHeaders().set("x-oss-hash-crc64ecma", crc64(body));
		StubServer.send(ex, 200, "application/octet-stream", new byte[0]);
	}

	private void get(HttpExchange ex, String key) throws IOException {
		Obj obj = store.objects.get(key);
		if (obj == null) {
			error(ex, 404, "NoSuchKey", "The specified key does not exist.");
			return;
		}
		ex.getResponseHeaders().set("ETag", "\"" + obj.etag + "\"");
		ex.getResponseHeaders().set("x-oss-hash-crc64ecma", crc64(obj.bytes));
		StubServer.send(ex, 200, obj.type, obj.bytes);
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
				+ message + "</Message><RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
				+ "</RequestId><HostId>127.0.0.1</HostId></Error>";
		StubServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] md5(byte[] bytes) {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Upper-case MD5 hex, as OSS gives it in the ETag of a simple upload. */
	static String md5Hex(byte[] bytes) {
		return String.format("%032X", new BigInteger(1, md5(bytes)));
	}

	/** CRC-64/ECMA-182 as OSS computes it (reflected, all-ones start and end), unsigned decimal. */
	static String crc64(byte[] bytes) {
		long crc = ~0L;
		for (byte b : bytes) {
			crc = CRC64_TABLE[(int) ((crc ^ b) & 0xFF)] ^ (crc >>> 8);
		}
		return Long.toUnsignedString(~crc);
	}
}
