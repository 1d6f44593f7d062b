package com.ixlavik.intelligenceportal.utils.request.comparator;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.model.my.main.MeNewEntity;

public final class MeInfoUtils {

	private MeInfoUtils() {
	}

	/**
	 * True when both replies are present and carry the same values (user info, counts, score,
	 * homes), so the page need not be redrawn.
	 */
	public static boolean isSame(MeNewEntity first, MeNewEntity second) {
		if (first == null || second == null)
			return false;
		Gson gson = new Gson();
		return gson.toJson(first).equals(gson.toJson(second));
	}
}
