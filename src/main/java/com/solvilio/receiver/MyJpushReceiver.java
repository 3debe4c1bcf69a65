/*
 * Reacts only to broadcasts carrying the JPush notification action, and only once a listener has
 * been set, by asking that listener to show its dot.
 */
package com.solvilio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到推送通知时让小圆点可见的广播接收器
 */
public class MyJpushReceiver extends BroadcastReceiver {

	private OnsetPoint onsetPoint;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("cn.jpush.android.intent.NOTIFICATION".equals(intent.getAction()) && onsetPoint != null) {
			onsetPoint.setPointVisible();
		}
	}

	public void setOnPoint(OnsetPoint onPoint) {
		this.onsetPoint = onPoint;
	}

	public interface OnsetPoint {
		void setPointVisible();
	}
}
