/*
 * Keeps an in-memory hotline list that loadHotlines fills either from fresh data or from a saved
 * copy. Fresh data is also saved as Gson JSON in the private preferences file "hotline".
 * searchHotlines filters that list, and callHotline opens the dialer. A search sees only what the
 * last loadHotlines call produced.
 */
package com.ixlavik.intelligenceportal.utils.city.hotline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.model.city.hotline.Hotline;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民电话的保存、检索与拨打。最近一次取到的电话表存在本地，取不到时用它。
 */
public class HotlineCallUtil {

	private static final String PREFS = "hotline";
	private static final String KEY_LIST = "hotlines";

	private final Context context;
	/**
	 * Empty until loadHotlines runs, so a search before that finds nothing.
	 */
	private List<Hotline> hotlines = new ArrayList<Hotline>();

	public HotlineCallUtil(Context context) {
		this.context = context;
	}

	/**
	 * 载入电话表：有新数据时保存并使用；新数据为空（如请求失败）时使用上次保存的。
	 */
	public List<Hotline> loadHotlines(List<Hotline> fresh) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		if (fresh != null && !fresh.isEmpty()) {
			// The copy keeps later changes to the caller's list out of the search set, and commit
			// writes the JSON synchronously.
			hotlines = new ArrayList<Hotline>(fresh);
			prefs.edit().putString(KEY_LIST, gson.toJson(hotlines)).commit();
		} else {
			String saved = prefs.getString(KEY_LIST, null);
			List<Hotline> old = saved == null ? null
					: gson.<List<Hotline>>fromJson(saved, new TypeToken<List<Hotline>>() {
					}.getType());
			// When nothing is saved, or the JSON parses to null, the result is an empty list.
			hotlines = old == null ? new ArrayList<Hotline>() : old;
		}
		return hotlines;
	}

	/** 名称、号码或分类名含有关键字的电话；关键字为空时没有结果 */
	public List<Hotline> searchHotlines(String keyword) {
		List<Hotline> result = new ArrayList<Hotline>();
		if (keyword == null || keyword.length() == 0) {
			return result;
		}
		for (Hotline h : hotlines) {
			// A plain, case-sensitive substring match on name, number and category name; a null
			// field simply doesn't match.
			if (contains(h.getCallName(), keyword) || contains(h.getCallNumber(), keyword)
					|| contains(h.getCallTypeName(), keyword)) {
				result.add(h);
			}
		}
		return result;
	}

	private static boolean contains(String s, String keyword) {
		return s != null && s.contains(keyword);
	}

	/** 打开拨号界面并填入号码 */
	public void callHotline(String callName, String callNumber, Activity activity) {
		// Keeps only digits and + * # , so "12-34 56" becomes "123456". Input with none of these
		// characters does nothing.
		String number = callNumber == null ? "" : callNumber.replaceAll("[^0-9+*#,]", "");
		if (number.length() == 0) {
			return;
		}
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
