package com.ixlavik.intelligenceportal.utils.request.comparator;

import com.ixlavik.intelligenceportal.model.my.main.FundBalanceEntity;

public final class FundBalanceUtils {

	private FundBalanceUtils() {
	}

	/** True when both replies are present and carry the same balance. */
	public static boolean isSame(FundBalanceEntity first, FundBalanceEntity second) {
		if (first == null || second == null)
			return false;
		return ("" + first.getFundBalance()).equals("" + second.getFundBalance());
	}
}
