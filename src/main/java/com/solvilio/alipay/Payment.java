/*
 * Starts an Alipay payment from order fields joined as key=value pairs. The blocking
 * AlipayClient.pay call runs on a new thread, and the outcome is shown as a toast on the
 * activity's UI thread.
 */
package com.solvilio.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.AlipayClient;
import com.solvilio.utils.ToastUtil;

/**
 * 支付宝支付，金额以元为单位
 */
public class Payment {
	private Activity activity;

	public Payment(Activity activity) {
		this.activity = activity;
	}

	public void pay(String subject, String body, String price, String outTradeNo) {
		// Values are joined exactly as given; for example, outTradeNo 42 and price 9.9 yield
		// out_trade_no=42&...&total_fee=9.9.
		final String order = "out_trade_no=" + outTradeNo + "&subject=" + subject
				+ "&body=" + body + "&total_fee=" + price;
		// 支付会阻塞，放在子线程中进行，结果回到主线程提示
		new Thread() {
			@Override
			public void run() {
				final boolean paid = AlipayClient.pay(order);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(activity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT);
					}
				});
			}
		}.start();
	}
}
