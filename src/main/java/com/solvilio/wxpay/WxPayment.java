/*
 * Sends a payment through WxPayClient from a description, a trade number and a fee, then toasts
 * whether it completed. sendPay joins the parameters in name order with a random 32-character
 * nonce, signs them with md5 and passes the string and its signature to pay.
 */
package com.solvilio.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.solvilio.utils.ToastUtil;
import com.tencent.mm.WxPayClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信支付，金额以分为单位
 */
public class WxPayment {
	private Activity activity;

	public WxPayment(Activity activity) {
		this.activity = activity;
	}

	public void sendPay(String body, String outTradeNo, String totalFee) {
		// 参数按名称的ASCII顺序排列，加上API密钥后做MD5签名
		String params = "appid=" + Constants.APP_ID + "&body=" + body + "&mch_id=" + Constants.MCH_ID
				+ "&nonce_str=" + UUID.randomUUID().toString().replace("-", "")
				+ "&out_trade_no=" + outTradeNo + "&total_fee=" + totalFee;
		boolean paid = WxPayClient.pay(params + "&sign=" + md5(params + "&key=" + Constants.API_KEY));
		ToastUtil.showToast(activity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT);
	}

	private static String md5(String s) {
		try {
			// Formats the 128-bit digest as 32 uppercase hex digits; %032X restores the leading
			// zeros that BigInteger drops.
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
