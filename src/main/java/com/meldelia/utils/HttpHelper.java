/*
 * Sends a form-encoded POST and returns the answer body as trimmed text.
 */
package com.meldelia.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
	private static final int TIMEOUT = 15000;

	/**
	 * 以UTF-8表单方式POST参数，返回去掉首尾空白的应答内容
	 */
	public String doPost(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Builds key=value pairs joined by &, URL-encoded in UTF-8, in the map's iteration order.
		// A null value is sent empty, so {openId: null} gives openId=, and an empty map sends an
		// empty body.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The 15-second limit applies separately to connecting and to each read.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// For an HTTP status of 400 or above getInputStream throws, so the caller gets an
			// exception rather than the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8").trim();
		} finally {
			// Runs on success and on any exception, releasing the connection.
			conn.disconnect();
		}
	}
}
