/*
 * Serves the prepared guide pages to a ViewPager and wires the start button on the last page.
 * Pressing it stores IpApplication.versionCode in "first_pref" and then branches on isagain. For
 * any value other than "0", the activity just finishes. For "0", the saved username is set as
 * login name and user id on IpApplication, and the stored password is decrypted with CryptoUtil2
 * and sent through the shared requester as request 37.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页的页面。最后一页的“开始体验”记下当前版本（引导只出现一次），首次引导时用保存的账号登录（37），
 * 应答由引导页处理；再次打开的引导直接关闭。
 */
public class GuidePagerAdapter extends PagerAdapter {

	/**
	 * The list is used as given, not copied, and its views are added to and removed from the
	 * container directly.
	 */
	private final List<View> views;
	private final Activity activity;
	private final HttpRequester requester;
	private final String isagain;

	public GuidePagerAdapter(List<View> views, Activity activity, HttpRequester requester,
			String isagain) {
		this.views = views;
		this.activity = activity;
		this.requester = requester;
		this.isagain = isagain;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		// Only the last page gets the start listener. It is attached again each time that page is
		// instantiated, replacing the earlier one.
		if (position == views.size() - 1) {
			View start = view.findViewById(R.id.start_taste);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startTaste();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void startTaste() {
		SharedPreferences.Editor editor = activity.getSharedPreferences("first_pref",
				Context.MODE_PRIVATE).edit();
		editor.putString("versionCode", IpApplication.versionCode + "");
		// commit writes synchronously, so the version is saved before the activity may finish
		// below.
		editor.commit();
		// A null isagain also counts as not "0" and just closes the guide.
		if (!"0".equals(isagain)) {
			activity.finish();
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences("spName", Context.MODE_PRIVATE);
		// With no saved account the username is an empty string.
		String userName = sp.getString("username", "");
		IpApplication.getInstance().setLoginName(userName);
		IpApplication.getInstance().setUserId(userName);
		// The map carries only the password. The username is set on IpApplication just above.
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", CryptoUtil2.decrypt(sp.getString(AppConstants.PASSWORD_KEY, ""),
				AppConstants.CRYPTO_KEY));
		requester.sendEncryptedRequest(37, map);
	}
}
