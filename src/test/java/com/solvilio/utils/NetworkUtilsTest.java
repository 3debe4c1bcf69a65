/*
 * Posts form fields through NetworkUtils.postInfo to the local TestServer and checks the parsed
 * JSON replies. It also checks that postInfo returns null when the connection cannot be made.
 */
package com.solvilio.utils;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvilio.TestServer;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	/**
	 * Posts with the boolean set to true and the login action, sending the test account's phone
	 * number and the given password.
	 */
	private static JSONObject login(String password) {
		return JSON.parseObject(NetworkUtils.postInfo("app_user.php", true, "login",
				new String[] { "username", "password" }, new String[] { "13800000001", password }));
	}

	@Test
	public void fieldsReachTheServerWithAndWithoutAct() {
		TestServer.start();
		// The right password gives error 0 and user_id 1. A wrong one gives error 1.
		JSONObject ok = login("123456");
		assertEquals("0", ok.getString("error"));
		assertEquals("1", ok.getString("user_id"));
		assertEquals("1", login("wrong").getString("error"));
		// This call passes false and step. Its reply is a JSON array rather than an object, so it
		// is read with parseArray.
		String types = NetworkUtils.postInfo("app_user.php", false, "step", new String[] { "step" },
				new String[] { "reg_show" });
		assertEquals("木工", JSON.parseArray(types).getJSONObject(0).getString("work_name"));
	}

	@Test
	public void nullWhenNothingListens() throws Exception {
		TestServer.start();
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and then closing the socket yields a port number with nothing listening
		// on it. Pointing the proxy there makes the post fail.
		ServerSocket s = new ServerSocket(0);
		s.close();
		System.setProperty("http.proxyPort", "" + s.getLocalPort());
		try {
			assertNull(NetworkUtils.postInfo("app_user.php", true, "login", new String[0], new String[0]));
		} finally {
			// Runs even when the assertion fails, so later requests use the saved proxy port
			// again.
			System.setProperty("http.proxyPort", port);
		}
	}
}
