/*
 * Forwards toast requests unchanged to CommonTools.makeToast.
 */
package com.solvilio.utils;

import android.content.Context;

public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		CommonTools.makeToast(context, msg, duration);
	}
}
