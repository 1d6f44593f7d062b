/*
 * Shows a web page in a WebView and gives a way into the upload form. The address comes from the
 * configMap key gynj_home_web_url when that key is present, and otherwise from a fixed default;
 * links then open inside the same WebView. The upload button opens GynjInfoActivity only when the
 * real-name state is "0", and otherwise sends the user to the login screen.
 */
package com.ixlavik.intelligenceportal.activity.city.gynj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 类说明：展示网页，并可进入信息上传页面
 * 
 */
public class GynjWebActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_left,btn_upload;
	private WebView webView;
	private String url;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gynjweb);
		
		url = "http://www.portal.example/pages/home/index.html?type=home";
		if (IpApplication.configMap.containsKey("gynj_home_web_url")) {
			url = IpApplication.configMap.get("gynj_home_web_url").getValue();
		}else {
			url = "http://www.portal.example/pages/home/index.html?type=home";
		}
		
		
		initRes();
		showWeb();
	}

	private void initRes() {
		
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_upload = (RelativeLayout) findViewById(R.id.btn_upload);
		webView=(WebView) findViewById(R.id.webview);
		btn_left.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//返回键
		case R.id.btn_left:
			// A URL holding "type=home" (as GynjMainFragment uses for the same config page) marks the home page, and only from there does this button
			// leave. Other pages step back in WebView history. A null URL also closes the screen.
			String curPageUrl=webView.getUrl();
			if(null!=curPageUrl&&!curPageUrl.contains("type=home")){  
				webView.goBack();
				return;
			}
				finish();
			break;
		case R.id.btn_upload:
			// Any real-name state other than "0", including null, is routed to sendToLogin.
			if ("0".equals(IpApplication
					.getInstance().getRealNameState())) {
				Intent intent = new Intent(this, GynjInfoActivity.class);
				startActivity(intent);
			} else {
				sendToLogin();
			}
			break;
		default:
			break;
		}
	}
	
	private void showWeb() {
		// The settings and the client are applied before loadUrl, so the first page already uses
		// them.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setAllowFileAccess(false);  
        webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);

	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);					
			return true;
		}

	}
	

	/**
	 * 类说明 跳转到登陆页面
	 */
	private void sendToLogin() {
		// This screen finishes and the other activities, apart from LoginActivity's instance, are
		// closed before the login screen starts, so pressing back from login does not return here.
		CallFlags.loginFlag = false;
		finish();
		IpApplication.getInstance().stopXmppService();
		IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
