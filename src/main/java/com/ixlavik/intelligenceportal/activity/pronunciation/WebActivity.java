/*
 * Shows the page from the "url" extra in a WebView with JavaScript enabled, titled by the "title"
 * extra. Tapped links load in the same WebView. Both the title-bar back button and the system back
 * key go through onBackPressed, which steps back through page history before closing.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 显示一个网页（extra url、title），页内链接在本页打开，返回键先退网页历史。
 */
public class WebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.text_title)).setText(title == null ? "" : title);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			// With no url extra, the WebView stays blank and the no_tip view is shown instead.
			findViewById(R.id.no_tip).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first, and closes the screen only when there is no
		// history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
