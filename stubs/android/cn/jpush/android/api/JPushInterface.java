package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push service: keeps the settings the app makes. Notifications reach the
 * app as the broadcasts its JpushReceiver is declared for.
 */
public class JPushInterface {
	static Context context;
	static boolean stopped;
	static int startHour = 0, endHour = 23;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void stopPush(Context c) {
		stopped = true;
	}

	public static void resumePush(Context c) {
		stopped = false;
	}

	public static void setPushTime(Context c, Set<Integer> weekDays, int start, int end) {
		startHour = start;
		endHour = end;
	}
}
