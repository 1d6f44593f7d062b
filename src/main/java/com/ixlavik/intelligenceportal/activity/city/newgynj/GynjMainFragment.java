/*
 * Hosts a gallery web page in a WebView under a title bar whose right button opens a popup menu.
 * The start URL comes from config key "gynj_home_web_url", with a built-in fallback. A shared
 * WebViewClient opens links followed from a "type=list" page in a new WebView pushed through
 * WebViewHistory, and loads other links in place. onPageStarted shows or hides the right button
 * and share icon based on the URL and getRealNameState(). historyBack pops that stack until a
 * "type=home" page, then hands control to GynjTabActivity.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.utils.WebViewHistory;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 新版光影南京
 *
 *
 * */
public class GynjMainFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onCreateView, so getInstance returns null until the first view has been created.
	 */
	private static GynjMainFragment instance;


	private RelativeLayout layoutLeft;
	RelativeLayout layoutRight;
	private View v;

	private TextView textTitle;
	private ImageButton imageRight;
	WebView webView;
	ImageView imgShare;
	private LayoutInflater mInflater;
	private PopupWindow popup;
	private String url = "";
	BaseActivity baseActivity;

	/**
	 * After openNewWebView or goBack, the webView field is set to the view returned, so later
	 * getUrl, share and pause calls act on that view.
	 */
	WebViewHistory stack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here for the resources used in onPageStarted and for event recording in onClick.
		baseActivity = (BaseActivity) getActivity();
	}

	public static GynjMainFragment newInstance() {
		return new GynjMainFragment();
	}

	public static GynjMainFragment getInstance() {
		return instance;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance=this;
		v = inflater.inflate(R.layout.gynj_main, null);
		if (IpApplication.configMap.containsKey("gynj_home_web_url")) {
			url = IpApplication.configMap.get("gynj_home_web_url").getValue();
		} else {
			url = "http://www.city-portal.example/gallery/index.html?type=home";
		}

		imgShare = (ImageView) v.findViewById(R.id.imgShare);
		layoutLeft = (RelativeLayout) v
				.findViewById(R.id.btn_left);
	    layoutRight = (RelativeLayout)v.findViewById(R.id.btn_right);
		textTitle = (TextView) v.findViewById(R.id.text_title);
		imageRight=(ImageButton)v.findViewById(R.id.img_right_main);
		imageRight.setVisibility(View.VISIBLE);
		webView = (WebView) v.findViewById(R.id.gynj_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// The check uses the current page's URL, not the target's. Links followed from a
				// list page each get a new stacked view, so back returns to the list. Returning
				// true stops the WebView from loading the link itself.
				if (webView.getUrl() != null
						&& webView.getUrl().contains("type=list")) {
					GynjMainFragment.this.webView = stack.openNewWebView(url);
					System.out.println("----shouldOverrideUrlLoading----" + url);
				} else {
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The right button is hidden on list and home pages unless getRealNameState() is
				// "0". For example, state "1" with "type=home" gives INVISIBLE, and state "0"
				// gives VISIBLE.
				if(!"0".equals(IpApplication.getInstance().getRealNameState())&&(url.contains("type=list")||url.contains("type=home"))){
					layoutRight.setVisibility(View.INVISIBLE);
				}else{
					layoutRight.setVisibility(View.VISIBLE);
				}
				// The share icon ends up GONE in both branches. On home pages with a state other
				// than "0", it is also right-aligned with the R.dimen.right margin.
				if(url.contains("type=home")){
					imgShare.setVisibility(View.GONE);
					if(!"0".equals(IpApplication.getInstance().getRealNameState())){
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						lp.rightMargin = baseActivity.getResources().getDimensionPixelOffset(R.dimen.right);
						imgShare.setLayoutParams(lp);
					}
				}else{
					imgShare.setVisibility(View.GONE);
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
		// The history receives the same client, and each later WebView it opens is assigned to the
		// webView field.
		stack = new WebViewHistory(webView, client);
		webView.setWebViewClient(client);
		layoutLeft.setOnClickListener(this);
		layoutRight = (RelativeLayout)v.findViewById(R.id.btn_right);
		layoutRight.setOnClickListener(this);

		webView.loadUrl(url);
		this.mInflater = inflater;
		textTitle.setText("光影南京");
		imgShare.setOnClickListener(this);
		imgShare.setVisibility(View.GONE);
		return v;
	}

	/**
	 * Acts as a toggle: a tap while the popup is showing only dismisses it. A state other than "0"
	 * hides the divider and the "my" item. State "0" on home or list pages hides the share item.
	 */
	private void showPopWindow(View v) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			return;
		}
		View popupWindowView = mInflater.inflate(
				R.layout.gynj_popup, null);
		LinearLayout share = (LinearLayout)popupWindowView.findViewById(R.id.gynj_popshare);
		ImageView line = (ImageView)popupWindowView.findViewById(R.id.gynj_popline);
		LinearLayout my = (LinearLayout)popupWindowView.findViewById(R.id.gynj_popmy);
		// Appending "" turns a null URL into the text "null", so the contains checks below cannot
		// throw.
		String url = webView.getUrl()+"";
		if(!"0".equals(IpApplication.getInstance().getRealNameState())){
			line.setVisibility(View.GONE);
			my.setVisibility(View.GONE);
		}else if(url.contains("type=home")||url.contains("type=list")){
			share.setVisibility(View.GONE);
		}
		share.setOnClickListener(this);
		my.setOnClickListener(this);

		// The popup is created focusable, and the background set below lets outside touches
		// dismiss it.
		popup = new PopupWindow(popupWindowView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,true);

		//点击其他地方消失
		popup.setBackgroundDrawable(new PaintDrawable());  //要为popWindow设置一个背景才有效
		popup.setOutsideTouchable(true);
		//设置菜单显示的位置
		popup.showAsDropDown(v, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.gynj_pop_yoff));
	}


	@Override
	public void onPause() {
		// The pause and resume calls go only to the WebView currently held in the field.
		webView.onPause();
		System.out.println("---onPause--");
		super.onPause();
	}

	@Override
	public void onResume() {
		webView.onResume();
		System.out.println("---onResume--");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			historyBack();
			break;
		case R.id.imgShare://分享
			
			// The share icon only records the "csgynj" event.
			EventRecorder.getInstance().recordEvent(baseActivity, "csgynj");
			break;
		case R.id.gynj_popmy://我的摄影
			// Switches the tab host to tab 1, then closes the popup if it is showing.
			GynjTabActivity.getInstance().changeTab(1);
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			break;
		case R.id.gynj_popshare://分享
			GynjUtil.getInstance(getActivity()).share(webView);
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			break;
		case R.id.btn_right:
			showPopWindow(v);
			break;
		default:
			break;
		}

	}

	public boolean historyBack(){
		// Always returns true. A null URL or a home page passes the back action to
		// GynjTabActivity. Otherwise the stack is popped if it can go back, and nothing happens if
		// it cannot.
		String url = webView.getUrl();
		if(url!=null&&!url.contains("type=home")){
			if (stack.canGoBack()) {
				webView = stack.goBack();
				String url2 = webView.getUrl();
				// Recomputes the right button's visibility for the restored view, using the same
				// rule as onPageStarted.
				if(!"0".equals(IpApplication.getInstance().getRealNameState())&&(url2.contains("type=list")||url2.contains("type=home"))){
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
