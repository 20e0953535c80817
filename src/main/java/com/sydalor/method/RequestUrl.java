/*
 * Sends one blocking request and reads the whole reply into a string, so it must run off the main
 * thread; the shown callers use a Thread and an AsyncTask. Any exception is caught and returned as
 * null, the same as a non-200 status. That includes a null map, a timeout or an unreachable host.
 */
package com.sydalor.method;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: POST of the map as UTF-8 form fields; returns the reply text on HTTP 200, else null.
 */
public class RequestUrl {

	public static String sendData(String url, Map<String, Object> data) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Fields follow the map's iteration order. Keys and values are URL-encoded, so a value
			// like a b&c travels as a+b%26c and cannot split into extra fields.
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty field.
				Object value = entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most ten seconds to connect and ten seconds for each read. A timeout throws
			// and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A reply body with a non-200 status is never read; the caller only sees null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
