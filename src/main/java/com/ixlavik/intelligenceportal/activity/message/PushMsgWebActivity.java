/*
 * Opens the page named by the "html_url" extra in a WebView, with the title from "html_title", or
 * a fixed push-message title when that extra is missing or empty. The WebViewClient keeps link
 * navigation inside the view and hides the loading panel when a page finishes. On a load error it
 * swaps the WebView for an error tip, which the refresh button reverses by reloading. Back, from
 * either the hardware key or the left button, walks the WebView history until it reaches a page
 * whose URL ends in "type=tab" or runs out of history. It then closes normally, or, when the
 * application's activity list has at most one entry, opens LoginActivity in a new task.
 */
package com.ixlavik.intelligenceportal.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginPreActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * @ClassName: PushMsgWebActivity
 * @Description: 推送消息中转页面
 */
public class PushMsgWebActivity extends BaseActivity {
	private RelativeLayout butBack;
	private RelativeLayout butRefresh;
	private TextView textTitle;
	private String title;
	private String url;
	/**
	 * webView, waitLay and no_tip are shared between onCreate and the anonymous client and click
	 * listeners.
	 */
	WebView webView;
	LinearLayout waitLay;
	RelativeLayout no_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_web);
		url = getIntent().getStringExtra("html_url");
		title = getIntent().getStringExtra("html_title");
		if (title == null || title.equals("")) {
			title = "推送消息";
		}
		webView = (WebView) findViewById(R.id.voice_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load and reload fetch from the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				waitLay.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			/**
			 * 网络出错时显示提示
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On an error, both the loading panel and the WebView are hidden so that only the
				// tip is visible.
				no_tip.setVisibility(View.VISIBLE);
				waitLay.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		// The load starts before waitLay and no_tip are looked up. The client callbacks that use
		// them are delivered on the main thread after onCreate has returned and assigned them.
		webView.loadUrl(url);
		butRefresh = (RelativeLayout) findViewById(R.id.btn_refresh);
		butBack = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		waitLay = (LinearLayout) findViewById(R.id.wait_lay);
		waitLay.setVisibility(View.VISIBLE);

		butRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh restores the WebView and the loading panel before reloading; if the
				// reload fails again, onReceivedError hides them once more.
				no_tip.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.reload();
				waitLay.setVisibility(View.VISIBLE);
			}
		});
		butBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button reuses the same history-then-close logic as the back key.
				onBackPressed();
			}
		});

		textTitle.setText(title);
	}

	/**
	 * 重写回退键，如果返回路径下某个页面是url$?type=tab会执行返回到tab所在页面
	 */
	@Override
	public void onBackPressed() {
		// Example: with history A, then B ending in "type=tab", then C, back from C goes to B. At
		// B the URL ends in "type=tab", so the activity closes instead of returning to A.
		if (webView.canGoBack() && !webView.getUrl().endsWith("type=tab")) {
			webView.goBack();
		} else {

			java.util.Iterator it = IpApplication.getInstance()
					.getActivityList().iterator();
			while (it.hasNext()) {
				Activity a = (Activity) it.next();
				if (a instanceof LoginPreActivity
						|| a instanceof LoginActivity
						|| a instanceof MainActivity) {
					break;
				}
			}
			// With more than one entry in the activity list, the default back handling closes this
			// screen; otherwise the login screen is started in its place.
			if (IpApplication.getInstance().getActivityList().size() > 1) {
				super.onBackPressed();

			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}
	}


	/**
	 * Runs the same closing step as the else branch of onBackPressed, without consulting the
	 * WebView history. super.onBackPressed here calls the BaseActivity handler directly and skips
	 * this class's override.
	 */
	public void msgBack() {
		java.util.Iterator it = IpApplication.getInstance()
				.getActivityList().iterator();
		while (it.hasNext()) {
			Activity a = (Activity) it.next();
			if (a instanceof LoginPreActivity
					|| a instanceof LoginActivity
					|| a instanceof MainActivity) {
				break;
			}
		}
		if (IpApplication.getInstance().getActivityList().size() > 1) {
			super.onBackPressed();

		} else {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
}
