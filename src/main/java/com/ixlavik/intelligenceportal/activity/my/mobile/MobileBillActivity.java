/*
 * Shows a mobile bill page in a WebView whose address comes from server configuration. onCreate
 * installs a WebViewClient that sends each link either into the current view or into a new one
 * kept by WebViewHistory, then starts config request 308. onPostHandle picks the configured detail
 * URL or a built-in fallback and hands it to loadUrl. loadUrl fills in the user's phone and id,
 * encrypts the query string and loads the result. The webView field holds the initial view or the
 * one WebViewHistory last returned, so back navigation and later loads act on that view.
 */
package com.ixlavik.intelligenceportal.activity.my.mobile;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.CryptoUtil;
import com.ixlavik.intelligenceportal.utils.WebViewHistory;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机账单
 */
public class MobileBillActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btnLeft;
	private HttpRequester http;
	/**
	 * Key bytes passed to CryptoUtil.encrypt when loadUrl encrypts the query string.
	 */
	private static final String KEY = "YOUR_ENCRYPTION_KEY_HERE";
	/**
	 * A link whose URL contains this text closes the activity instead of opening a new view; see
	 * checkUrl.
	 */
	private String EXIT_URL = "exitUnicomBill";
	/**
	 * Holds the stack of WebViews. It is created in onCreate before any page loads, because the
	 * client callbacks call into it.
	 */
	WebViewHistory stack;

	private TextView textTitle;

	// 用于返回上一页的webView
	WebView webView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_bill);

		// Responses arrive through mHandler and come back to onPostHandle.
		http = new HttpRequester(MobileBillActivity.this, mHandler);
		webView = (WebView) findViewById(R.id.webview);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		textTitle.setText("手机帐单");
		btnLeft.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links with the same path as the current page load in place. Links with another path open
		// a fresh WebView through the stack, and that view becomes the current webView.
		WebViewClient oneapmWebViewClient = new WebViewClient() {
			// 用于点击页面内的新连接

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!checkUrl(view.getUrl(), url)) {
					webView = stack.openNewWebView(url);
				} else {
					webView.loadUrl(url);
				}
				// Returning true tells the WebView that the link was handled here, so it does not
				// load it a second time itself.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Lets the history stack react to the finished load before the default handling
				// runs.
				stack.onPageFinished();
				super.onPageFinished(view, url);
			};

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with a fixed message and tells the stack that the load
				// failed.
				view.loadData("暂时无法获得数据", "text/html; charset=UTF-8", null);
				stack.onError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		// The stack is built and bound before the client is installed and before init() starts the
		// config request, so stack is already set when a callback runs.
		stack = new WebViewHistory(webView, oneapmWebViewClient);
		stack.bindWebView(webView);
		webView.setWebViewClient(oneapmWebViewClient);
		init();
		EventRecorder.getInstance().record(MobileBillActivity.this, "unicombill");
	}

	/**
	 * Returns true when url1 should load in the current view. The query string is cut from both
	 * URLs, so "a/index.action?sn=1" and "a/index.action?sn=2" count as the same page. A URL
	 * containing EXIT_URL finishes the activity and also returns true.
	 */
	final boolean checkUrl(String url0, String url1) {
		if (url1.contains(EXIT_URL)) {
			finish();
			return true;
		} else {
			if (url0.contains("?")) {
				url0 = url0.substring(0, url0.indexOf("?"));
			}
			if (url1.contains("?")) {
				url1 = url1.substring(0, url1.indexOf("?"));
			}
			if (url0.equals(url1)) {
				return true;
			} else {
				return false;
			}
		}
	};

	private void init() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Request 308 fetches the config list, and its result is handled in onPostHandle.
		http.sendRequest(308, map, true);
	}

	private void loadUrl(String url) {
		try {
			// "##" must be replaced before "#"; otherwise each half of "##" would receive the user
			// id. With "?sn=#&mobile=##", mobile gets the phone number and sn gets the user id.
			url = url.replace("##", IpApplication.getInstance().getTelPhone())
					.replace("#", IpApplication.getInstance().getUserId_2());
			CookieManager cookieManager = CookieManager.getInstance();
			// All cookies are removed before each load.
			cookieManager.removeAllCookie();
			// If the URL has no "?", indexOf returns -1 and substring throws. The catch below then
			// shows the fixed message.
			String noParameterUrl = url.substring(0, url.indexOf("?"));
			String parameterString = url.substring(url.indexOf("?") + 1);
			byte[] enByte = CryptoUtil.encrypt(KEY.getBytes(),
					parameterString.getBytes());

			StringBuilder sb = new StringBuilder();
			// Hex-encodes the cipher bytes as two uppercase digits per byte. %x on a Byte treats
			// it as unsigned, so -1 gives "FF", and 10 gives "A", which is padded to "0A".
			for (int i = 0; i < enByte.length; i++) {
				String stmp = String.format("%x", enByte[i]).toUpperCase();
				if (stmp.length() == 1)
					sb.append("0" + stmp);
				else {
					sb.append(stmp);
				}
			}
			parameterString = sb.toString();

			webView.loadUrl(noParameterUrl + "?" + parameterString);
		} catch (Exception e) {
			webView.loadData("暂时无法获得数据", "text/html; charset=UTF-8", null);
		}

	}

	/**
	 * Steps back through the WebView stack, pointing webView at the previous view. When there is
	 * nothing to go back to, the activity closes.
	 */
	public void back() {
		if (stack.canGoBack()) {
			webView = stack.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onPostHandle(int requestCode, Object bean, boolean isSuccess,
			int errorCode) {
		super.onPostHandle(requestCode, bean, isSuccess, errorCode);
		// Each outcome of request 308 ends in loadUrl. The configured "unicom_detail_url" value is
		// used when present. Otherwise the fixed fallback address is used, and it is also used
		// when the list is empty or the request failed.
		if (isSuccess) {
			switch (requestCode) {
			case 308:
				ConfigList configList = (ConfigList) bean;
				Map<String, Config> configMap = new HashMap<String, Config>();
				if (configList.getAllConfig() != null
						&& configList.getAllConfig().size() > 0) {
					int count = configList.getAllConfig().size();
					for (int i = 0; i < count; i++) {
						Config c = (Config) configList.getAllConfig().get(i);
						// Entries are keyed by config key, so a later duplicate key replaces an
						// earlier one.
						configMap.put(c.getKey(), c);
					}
					if (configMap.containsKey("unicom_detail_url")) {
						loadUrl(configMap.get("unicom_detail_url").getValue());
					} else {
						loadUrl("http://bill.example:8080/unicombill/index.action?sn=#&mobile=##");
					}
				} else {
					loadUrl("http://bill.example:8080/unicombill/index.action?sn=#&mobile=##");
				}
				break;
			default:
				break;
			}

		} else {
			switch (requestCode) {
			case 308:
				loadUrl("http://bill.example:8080/unicombill/index.action?sn=#&mobile=##");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_left:
			back();
			break;

		default:
			break;
		}

	}
}
