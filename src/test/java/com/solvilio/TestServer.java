package com.solvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvilio.utils.NetworkUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the shop server stand-in (stubs/server) once per JVM and makes it the HTTP proxy; helpers the tests share. */
public class TestServer {
	static int n;

	public static void start() {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		try {
			Object port = Class.forName("ShopServer").getMethod("start", int.class).invoke(null, 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles the main looper until cond holds; fails after about 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs r as on a network failure: the server unreachable, and each AsyncTask run at once, so its reply is handled within r. */
	public static void offline(Runnable r) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			r.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setProperty("http.proxyPort", port);
			ShadowPausedAsyncTask.reset();
		}
	}

	/** Posts act with key/value pairs kv to php through NetworkUtils. */
	public static String post(String php, String act, String... kv) {
		String[] k = new String[kv.length / 2], v = new String[kv.length / 2];
		for (int i = 0; i < k.length; i++) {
			k[i] = kv[2 * i];
			v[i] = kv[2 * i + 1];
		}
		return NetworkUtils.postInfo(php, true, act, k, v);
	}

	/** A phone number no user has yet. */
	public static String phone() {
		return String.format("139%08d", (System.currentTimeMillis() / 10 + n++) % 100000000);
	}

	public static String loginId(String tel, String pwd) {
		return JSON.parseObject(post("app_user.php", "login", "username", tel, "password", pwd)).getString("user_id");
	}

	/** The SMS code the server last sent to tel, or null. */
	@SuppressWarnings("unchecked")
	public static String sms(String tel) {
		try {
			java.lang.reflect.Field f = Class.forName("ShopServer").getDeclaredField("codes");
			f.setAccessible(true);
			return ((java.util.Map<String, String>) f.get(null)).get(tel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a fresh customer and logs it in as LoginActivity does; returns its user id. */
	public static String newUser(String tel) {
		post("app_user.php", "getverifycode", "telphone", tel);
		post("app_user.php", "reg", "telphone", tel, "password", "123456", "verity_code", sms(tel));
		String uid = loginId(tel, "123456");
		logIn(uid, "0", tel);
		return uid;
	}

	/** Writes login_config as LoginActivity does (tel null: no name). */
	public static void logIn(String uid, String type, String tel) {
		prefs().edit().putBoolean("isLogin", true).putString("userId", uid).putString("userType", type)
				.putString("name", tel).commit();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_config", Context.MODE_PRIVATE);
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The next activity a started, checked to be c. */
	public static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the next activity a started, checked to be c. */
	public static <T extends Activity> T follow(Activity a, Class<T> c) {
		return open(c, next(a, c));
	}

	public static void click(View v, int id) {
		assertTrue(v.findViewById(id).performClick());
	}

	public static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** Waits until t is the latest toast, then forgets the toasts. */
	public static void toast(String t) {
		waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
