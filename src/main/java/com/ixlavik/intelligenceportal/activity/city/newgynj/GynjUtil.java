/*
 * Shares the page open in a WebView through the system chooser, as plain text made of the title
 * followed by the URL, after recording a "csgynj" statistics event. Each getInstance call wraps
 * the given activity in a new object.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.statistics.EventRecorder;

/**
 * 光影南京工具：分享当前网页（标题与地址经系统分享发出）。
 */
public final class GynjUtil {

	private final Activity activity;

	private GynjUtil(Activity activity) {
		this.activity = activity;
	}

	public static GynjUtil getInstance(Activity activity) {
		return new GynjUtil(activity);
	}

	/** 分享 webView 当前打开的网页 */
	public void share(WebView webView) {
		String url = webView.getUrl();
		// With no page loaded there is no URL, so nothing is recorded or shared.
		if (url == null) {
			return;
		}
		// Pages without a title fall back to the fixed name, which is used both as the subject and
		// at the start of the text.
		String title = webView.getTitle() == null ? "光影南京" : webView.getTitle();
		EventRecorder.getInstance().record(activity, "csgynj", title, title, url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
