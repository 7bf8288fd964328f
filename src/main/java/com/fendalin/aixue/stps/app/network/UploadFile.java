/*
 * Builds one multipart body by hand and posts it over HttpURLConnection. The body holds a boundary
 * header for the single file part, the raw file bytes, then the closing boundary. The reply body
 * is read whole as UTF-8 text. The call blocks, so it belongs on a background thread.
 */
package com.fendalin.aixue.stps.app.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 文件上传：以multipart/form-data表单（字段名file）POST到指定地址
 */
public class UploadFile {

	private final static int TIMEOUT = 20 * 1000;
	private final static String LINE_END = "\r\n";
	private final static String PREFIX = "--";

	/**
	 * 上传文件
	 * @param file 本地文件
	 * @param requestUrl 上传地址
	 * @return 服务器返回的内容
	 * @throws IOException 连接失败或服务器返回非2xx状态
	 */
	public static String uploadFile(File file, String requestUrl) throws IOException {
		// A random UUID without dashes gives a 32-character boundary that is very unlikely to
		// occur inside the file bytes.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		try {
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
					.append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
			// This blank line ends the part headers; the file bytes must start right after it.
			head.append(LINE_END);
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));

			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// A CRLF ends the part data, and the boundary with a trailing -- ends the body; a
			// multipart parser needs this closing delimiter.
			out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();

			// This call waits for the reply. Any code outside 200 to 299 becomes an IOException,
			// so a returned string always comes from a 2xx reply.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed, HTTP " + code);
			}
			InputStream body = conn.getInputStream();
			try {
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = body.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
				return new String(result.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				body.close();
			}
		} finally {
			// Runs in every case, also after an exception.
			conn.disconnect();
		}
	}
}
