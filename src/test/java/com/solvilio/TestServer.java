package com.solvilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Starts the shop server stand-in (stubs/server) once per JVM and makes it the HTTP proxy. */
public class TestServer {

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
}
