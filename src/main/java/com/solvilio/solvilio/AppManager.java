/*
 * Keeps one lazily created instance, obtained through a synchronized getter, that holds the
 * activities which registered themselves. Screens can then be finished one at a time or all
 * together.
 */
package com.solvilio.solvilio;

import java.util.Stack;

import android.app.Activity;

/**
 * 管理Activity栈
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束Activity，未加入栈的也结束 */
	public void killActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void killAllActivity() {
		// Finishes every tracked activity and then empties the stack, so no references remain
		// afterwards.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
