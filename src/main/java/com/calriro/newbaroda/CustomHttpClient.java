/*
 * HTTP helper over HttpURLConnection. executeHttpGet opens the URL as a GET. executeHttpPost
 * writes UTF-8 form-encoded name=value pairs joined by "&". Both pass the connection to readReply,
 * which sets 30-second timeouts, throws on any status of 400 or above, and returns the body
 * decoded as UTF-8.
 */
package com.calriro.newbaroda;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CustomHttpClient {

	// Returns the reply body of a GET; throws when the request fails.
	public static String executeHttpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return readReply(conn);
	}

	// Posts the pairs form-encoded and returns the reply body; throws when the request fails.
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (body.length() > 0)
				body.append('&');
			// A null value is sent as an empty one; for example, the pairs (a, "x y") and (b,
			// null) give "a=x+y&b=".
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return readReply(conn);
	}

	private static String readReply(HttpURLConnection conn) throws Exception {
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() >= 400)
				throw new Exception("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
