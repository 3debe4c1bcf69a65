package com.tencent.mm;

/** Stand-in for the WeChat-pay service: takes the signed pay request and answers unpaid. */
public class WxPayClient {
	/** True when paid. */
	public static boolean pay(String request) {
		return false;
	}
}
