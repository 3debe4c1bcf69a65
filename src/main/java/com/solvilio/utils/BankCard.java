/*
 * Matches a card number, starting at offset, against a short table of six-digit prefixes. It
 * returns the first bank whose prefix fits, or an empty string when none does.
 */
package com.solvilio.utils;

/**
 * 根据银行卡号的开头几位(发卡行识别码)得到银行名称
 */
public class BankCard {
	private final static String[][] BINS = { { "622202", "中国工商银行" }, { "622848", "中国农业银行" },
			{ "622700", "中国建设银行" }, { "601382", "中国银行" }, { "622260", "交通银行" },
			{ "622588", "招商银行" }, { "621799", "中国邮政储蓄银行" } };

	/** 未知的卡号返回""，由用户自己填写银行 */
	public static String getNameOfBank(char[] cardNumber, int offset) {
		String card = new String(cardNumber);
		for (String[] bin : BINS) {
			if (card.startsWith(bin[0], offset)) {
				return bin[1];
			}
		}
		return "";
	}
}
