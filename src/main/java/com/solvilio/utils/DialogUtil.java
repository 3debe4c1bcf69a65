/*
 * Keeps one dialog built from the dialog_util layout in a static field, so cancelDialog cancels
 * whichever dialog showDialog created last.
 */
package com.solvilio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.solvilio.solvilio.R;

public class DialogUtil {
	/**
	 * 创建自定义对话框
	 */
	private static Dialog dialog = null;

	/**
	 * 显示自定义对话框
	 */
	public static void showDialog(Context context) {
		// Each call builds a new Dialog and replaces any earlier one in the field.
		dialog = null;
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(R.layout.dialog_util);
		// 设置dialog消失方式
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		/**
		 * 设置窗口的屏幕透明度
		 */
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.0f;
		lp.alpha = 0.5f;
		dialog.show();
	}

	/**
	 * 取消自定义对话框
	 */
	public static void cancelDialog(Context context) {
		// Requires an earlier showDialog call; otherwise dialog is null.
		dialog.cancel();
	}
}
