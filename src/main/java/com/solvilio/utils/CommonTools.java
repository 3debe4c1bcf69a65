/*
 * Static helpers shared across screens: login values backed by preferences, display sizes, request
 * parameters, keyboard handling, database rows and text cleanup. Only the SQLite helper keeps
 * state between calls, cached together with the application context it was built for.
 */
package com.solvilio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

public class CommonTools {

	/**
	 * The helper and its application context are always replaced together, in getSqliteInstanse.
	 */
	private static MySQLiteOpenHelper sqliteHelper;
	private static Context sqliteApp;

	public static void makeLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void makeToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	private static SharedPreferences getLoginConfig(Context context) {
		return context.getSharedPreferences("login_config", Context.MODE_PRIVATE);
	}

	/**
	 * Each login getter falls back to an empty string or false when the value was never stored,
	 * for example before the first login.
	 */
	public static String getUserID(Context context) {
		return getLoginConfig(context).getString("userId", "");
	}

	public static boolean getIsLogin(Context context) {
		return getLoginConfig(context).getBoolean("isLogin", false);
	}

	public static String getUserType(Context context) {
		return getLoginConfig(context).getString("userType", "");
	}

	public static String getUserPhone(Context context) {
		return getLoginConfig(context).getString("name", "");
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreentHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 价格前加一个"￥" */
	public static String setStringRMB(String price) {
		return "￥" + price;
	}

	/**
	 * Pairs keys[i] with values[i], so values must be at least as long as keys; for example,
	 * {step} and {best_seller} give the single pair step=best_seller.
	 */
	public static List<NameValuePair> subinfo(String[] keys, String[] values) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < keys.length; i++) {
			list.add(new BasicNameValuePair(keys[i], values[i]));
		}
		return list;
	}

	public static String getJsonString(String[] keys, String[] values) {
		// LinkedHashMap keeps the keys in the given order in the JSON; a repeated key keeps its
		// first position but takes the last value.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return JSON.toJSONString(map);
	}

	public static void hideKeyBoard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 点击位置在EditText之外时返回true */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] l = new int[2];
			v.getLocationInWindow(l);
			// Bounds are exclusive, so a touch exactly on an edge counts as outside; with left 10
			// and width 100, both x = 10 and x = 110 are outside.
			return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth()
					&& event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
		}
		return false;
	}

	/** 每行转成以列名为键的Map，并关闭游标 */
	public static List<Map<String, Object>> cursorToList(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Every column is read as a string under its own name; if two columns share a
				// name, the later one's value wins.
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			// Closed even when reading fails, so callers must not reuse the cursor.
			cursor.close();
		}
		return list;
	}

	public static synchronized MySQLiteOpenHelper getSqliteInstanse(Context context) {
		Context app = context.getApplicationContext();
		// Builds a new helper when none exists or the application context has changed; otherwise
		// the same helper serves every caller.
		if (sqliteHelper == null || sqliteApp != app) {
			sqliteHelper = new MySQLiteOpenHelper(app);
			sqliteApp = app;
		}
		return sqliteHelper;
	}

	/** 去掉引号并解码\\uXXXX */
	public static String convert(String str) {
		// Every double quote is removed, wherever it appears, not just at the ends; str must not
		// be null.
		String s = str.trim().replace("\"", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}
}
