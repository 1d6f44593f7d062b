/*
 * Shows the user's points page in a WebView. The URL is built from the "get_score_url" config
 * entry, with the current user id appended as a URL-encoded userId query parameter. If that entry
 * is absent or its value is null, the activity finishes before any view setup. Otherwise onCreate
 * sets RESULT_OK right away, so the caller receives that result whenever the screen is later
 * finished. The left button and the back key both step back through the WebView history and finish
 * only when no history remains. A JavaScript bridge named "android" is registered on the page.
 */
package com.ixlavik.intelligenceportal.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GainGoalActivity extends BaseActivity implements View.OnClickListener {

	private WebSettings webSettings;
	private WebView webView;
	private TextView textTitle;
	private RelativeLayout btnLeft;
	private String url;
	public static final int GETGOAL_SUCCESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getscore_webview);
		if (IpApplication.configMap.containsKey("get_score_url")
				&& IpApplication.configMap.get("get_score_url").getValue() != null) {
			try {
				// Example: a base value S and user id "a b" give S + "?userId=a+b", because
				// URLEncoder encodes a space as "+".
				url = IpApplication.configMap.get("get_score_url").getValue()
						+ "?userId="
						+ URLEncoder.encode(IpApplication.getInstance()
								.getUserId_2(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, url stays null; Java guarantees UTF-8 support, so this branch
				// is not reached in practice.
				e.printStackTrace();
			}

		} else {
			// The return stops initRes and loadUrl from running on an activity that is already
			// finishing.
			finish();
			return;
		}
		// initRes must run before loadUrl, because loadUrl uses the webView field that initRes
		// assigns.
		initRes();
		loadUrl();
		// 我的页据此重新查询积分
		setResult(RESULT_OK);
	}

	private void initRes() {
		textTitle = (TextView) findViewById(R.id.text_title);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		webView = (WebView) findViewById(R.id.webView);
		textTitle.setText("积分");
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			// The left button consumes WebView history first and closes the screen only at the
			// first page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("JavascriptInterface")
	private void loadUrl() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 是否可以执行JavaScript脚本
		webSettings.setPluginState(WebSettings.PluginState.ON); // 启用插件
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// cancel aborts the load on any SSL error, so a page with a certificate problem is
				// not shown.
				handler.cancel();
			}
		});
		webView.loadUrl(url);
		// The bridge object is exposed to page scripts as window.android.
		webView.addJavascriptInterface(new JavascriptInterface(this), "android");
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}

	}

	/**
	 * Only methods annotated with android.webkit.JavascriptInterface, here rnaRespCallBack, can be
	 * called from page scripts on API 17 and later.
	 */
	class JavascriptInterface {
		private final Activity context;

		@android.webkit.JavascriptInterface
		public void rnaRespCallBack(String re) {
		}

		public JavascriptInterface(Activity context) {
			this.context = context;
		}
	}

}
