/*
 * Sends the app's HTTP requests and checks connectivity. postInfo builds form pairs, with act
 * first when requested, and hands them to PostInfo, which URL-encodes them into a UTF-8 form body
 * and POSTs it. httpGet2String does a plain GET. Both go through open for the timeouts and read
 * for the body, and both catch any exception, print it and return null, so callers must treat null
 * as a failure.
 */
package com.solvilio.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * postInfo appends the php file name to this base, so "app_user.php" is requested under the
	 * base path; the trailing slash supplies the separator.
	 */
	private static final String BASE_URL = "http://www.shop-host.example/";

	/** POST到BASE_URL+phpFile，withAct为true时加上act字段；失败返回null */
	public static String postInfo(String phpFile, boolean withAct, String act, String[] keys,
			String[] values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (withAct) {
			params.add(new BasicNameValuePair("act", act));
		}
		params.addAll(CommonTools.subinfo(keys, values));
		return PostInfo(BASE_URL + phpFile, params);
	}

	public static String PostInfo(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				// & goes only between pairs, so [act=login, username=x] encodes as
				// act=login&username=x; a null value is sent as an empty value, as in "username=".
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String httpGet2String(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect timeout is 10 s and the gap allowed between reads is 20 s; a timeout throws,
		// and the public callers turn that into null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return bos.toString("UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released even when getInputStream
			// throws, as HttpURLConnection does for an error status.
			conn.disconnect();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, so the result is false rather than an
		// exception.
		return info != null && info.isConnected();
	}
}
