/*
 * An eager singleton that formats amount strings for display, checking each one with
 * LocationConverter.isNumeric first.
 */
package com.ixlavik.intelligenceportal.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额显示：千分位、两位小数，如 "12580.5" 得 "12,580.50"；不是数字的原样返回
 */
public final class MoneyFormatter {

	private static final MoneyFormatter INSTANCE = new MoneyFormatter();

	private MoneyFormatter() {
	}

	public static MoneyFormatter getInstance() {
		return INSTANCE;
	}

	public String format(String amount) {
		if (!LocationConverter.isNumeric(amount)) {
			return amount == null ? "" : amount;
		}
		// DecimalFormat rounds half-even by default, so "0.125" gives "0.12" and "0.135" gives
		// "0.14". A new formatter is built on each call.
		return new DecimalFormat("#,##0.00").format(new BigDecimal(amount.trim()));
	}
}
