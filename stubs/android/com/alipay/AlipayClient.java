package com.alipay;

/** Stand-in for the Alipay payment service: takes the order request and answers unpaid. */
public class AlipayClient {
	/** True when paid. */
	public static boolean pay(String order) {
		return false;
	}
}
