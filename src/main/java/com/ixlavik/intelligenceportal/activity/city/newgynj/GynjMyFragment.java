/*
 * Hosts the "type=mine" photo page in a WebView, loaded from config key "gynj_mine_web_url" with
 * the user id appended, or from a built-in fallback. Links followed from a "type=mine" page open
 * in new WebViews stacked by WebViewHistory, and other links load in place. The right button
 * shares the current page through GynjUtil and is hidden on "type=mine" pages. refresh reloads the
 * start URL, and historyBack pops the stack until a mine page, then defers to GynjTabActivity.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.WebViewHistory;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 新版光影南京 我的摄影
 *
 *
 * */
public class GynjMyFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Unlike the main fragment, this is set in onCreate, before any view exists.
	 */
	private static GynjMyFragment instance;
	private RelativeLayout layoutLeft;
	RelativeLayout layoutRight;
	private View v;

	private TextView textTitle;
	private ImageButton imageRight;
	WebView webView;
	private String url = "";

	WebViewHistory stack;

	public static GynjMyFragment newInstance() {
		return new GynjMyFragment();
	}

	public static GynjMyFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance=this;
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.gynj_my, null);
		if (IpApplication.configMap.containsKey("gynj_mine_web_url")) {
			// The configured value is used as a prefix, with getUserId_2() appended directly and
			// no separator added.
			url = IpApplication.configMap.get("gynj_mine_web_url").getValue()+IpApplication.getInstance().getUserId_2();
		} else {
			url = "http://ids.city-portal.example:8081/gallery/myPhoto.jsp?type=mine&userId="+IpApplication.getInstance().getUserId_2();
		}

		layoutLeft = (RelativeLayout) v
				.findViewById(R.id.btn_left);
	    layoutRight = (RelativeLayout)v.findViewById(R.id.btn_right);
		textTitle = (TextView) v.findViewById(R.id.text_title);
		imageRight=(ImageButton)v.findViewById(R.id.img_right);
		textTitle.setText("我的摄影");
		layoutLeft.setOnClickListener(this);
		layoutRight.setOnClickListener(this);
		imageRight=(ImageButton)v.findViewById(R.id.img_right_share);
		imageRight.setVisibility(View.VISIBLE);
		webView = (WebView) v.findViewById(R.id.gynj_web);
		webView.getSettings().setJavaScriptEnabled(true);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Links followed from a mine page each open in a new stacked WebView, so back
				// returns to the mine page. Returning true keeps the WebView from loading the link
				// itself.
				if (webView.getUrl() != null
						&& webView.getUrl().contains("type=mine")) {
					GynjMyFragment.this.webView = stack.openNewWebView(url);
				} else {
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Sharing is offered only off the mine page, where the right button is visible.
				if(url.contains("type=mine")){
					layoutRight.setVisibility(View.INVISIBLE);
				}else{
					layoutRight.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		};
		webView.setWebViewClient(client);
		stack = new WebViewHistory(webView, client);
		webView.loadUrl(url);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			historyBack();
			break;
		case R.id.btn_right:
			//分享
			GynjUtil.getInstance(getActivity()).share(webView);
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh() {
		if (webView != null) {
			webView.loadUrl(url);
		}
		super.refresh();
	}

	public boolean historyBack(){
		// Always returns true. A null URL or a mine page passes the back action to
		// GynjTabActivity. Otherwise the stack is popped if possible, and the right button is
		// hidden again when the restored page is a mine page.
		String url = webView.getUrl();
		if(url!=null&&!url.contains("type=mine")){
			if (stack.canGoBack()) {
				webView = stack.goBack();
				if(webView.getUrl().contains("type=mine")){
					layoutRight.setVisibility(View.INVISIBLE);
				}else{
					layoutRight.setVisibility(View.VISIBLE);
				}
			}
		}else{
			GynjTabActivity.getInstance().historyBack();
		}
		return true;
	}

}
