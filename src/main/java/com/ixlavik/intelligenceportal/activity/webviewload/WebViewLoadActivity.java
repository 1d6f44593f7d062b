/*
 * Opens a URL in a WebView and closes itself when no URL can be found, or when a page URL carries
 * a result=T or result=F flag. The URL comes from the WEBVIEW_URL extra. Failing that, it comes
 * from IpApplication.configMap under the WEBVIEW_KEY extra, and failing that, from a request with
 * code 308 whose reply arrives in onPostHandle. Each path ends in loadUrl, which sets up the
 * WebView, starts the load and installs the client that toggles the error panel and checks each
 * page URL. Tapping the error panel reloads; the left button closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.webviewload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  WebView 封装启动Activity
 */
public class WebViewLoadActivity extends BaseActivity {
	
	/**WebView标题important*/
	public final static String WEBVIEW_TITLE = "WEBVIEW_TITLE";
	
	/**WebView加载链接 important*/
	public final static String WEBVIEW_URL = "WEBVIEW_URL";
	
	/**保存在本地上WebView加载地址对应的key值*/
	public final static String WEBVIEW_KEY = "WEBVIEW_KEY";

	private WebSettings webSettings;
	WebView webView;
	RelativeLayout no_tip;
	private RelativeLayout btn_left;
	
	private TextView text_title;
	
	private String webUrl;
	private String mTitle;
	
	private String mKey;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_load);
		
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(WEBVIEW_TITLE);
		mKey = intent.getStringExtra(WEBVIEW_KEY);
		webUrl = intent.getStringExtra(WEBVIEW_URL);
		
		// initRes sets the title from mTitle, so the extras must be read before this call.
		initRes();
		setListener();
		
		/**加载界面时，先判断是否配置有Url,如果有，加载配置的Url*/
		if(webUrl != null && !"".equals(webUrl)){
			loadUrl();
		}else{
			// A key that is present but has an empty value counts as unconfigured and falls
			// through to the server request.
			if(IpApplication.configMap.containsKey(mKey) && !"".equals(IpApplication.configMap.get(mKey).getValue())){
				/**如果已配置，加载配置问题*/
				webUrl = IpApplication.configMap.get(mKey).getValue();
				loadUrl();
			}else{
				/**未找到配置，发送308服务，获取配置*/
				sendConfig();
			}
		}
	}
	
	private void setListener(){
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initRes(){
		webView = (WebView)findViewById(R.id.webview);
		text_title = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		no_tip = (RelativeLayout)findViewById(R.id.no_tip);
		
		no_tip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		text_title.setText(mTitle);
	}
	
	/**
	 * 获取APP服务器配置项308 
	 */
	private void sendConfig() {
		
		HttpRequester request = new HttpRequester(this, mHandler, this);
		Map<String, String> map = new HashMap<String, String>();
		// Code 308 is sent with an empty parameter map; the reply comes back through onPostHandle.
		request.sendRequest(308, map, true);
	}
	
	/**
	 * A failed 308 request closes the screen. So does a reply without a non-empty value for mKey.
	 * Neither case leaves the WebView open with no URL.
	 */
	protected void onPostHandle(int reqCode, Object response, boolean success, int status) {
		if (success) {
			switch (reqCode) {
			case 308:
				ConfigList config = ((ConfigList) response);
				
				Map<String, Config> map = new HashMap<String, Config>();
				if(config.getAllConfig() != null && config.getAllConfig().size() > 0){
					int size = config.getAllConfig().size();
					
					for(int i=0;i<size;i++){
						
						Config c = config.getAllConfig().get(i);
						// If a key appears twice, the later Config in list order replaces the
						// earlier one.
						map.put(c.getKey(), c);
						
					}
					
				}
		
				// Only the map built from this reply is consulted; IpApplication.configMap is not
				// written here.
				if(map.containsKey(mKey) && !"".equals(map.get(mKey).getValue())){
						webUrl = map.get(mKey).getValue();
						loadUrl();
				}else{
					finish();
				}
				
			}
		} else {
			switch (reqCode) {
			case 308:
				finish();
			}
		}
	}
	
	/**
	 * 加载Url
	 */
	private void loadUrl(){
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDefaultZoom(ZoomDensity.FAR);

		webView.requestFocus();
		webView.loadUrl(webUrl);
		webView.setVerticalScrollBarEnabled(false); 
		//复写WebViewClient类
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// Any page that starts loading hides the error panel again, so a reload from a
				// panel tap restores the view.
				no_tip.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);

				//判断芝麻信用是否授权通过、失败或者撤销
				if(isCreditSesameClose(url)){
					// The check runs when a page starts, so a redirect to a result URL closes the
					// screen as soon as that page begins loading.
					finish();
				}
			}
			
			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description, String failingUrl) {
				no_tip.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
	}
	
	public boolean isCreditSesameClose(String url) {  // 判断芝麻信用是否授权后需要关闭
		// Plain substring checks: ...?result=T and ...&result=False both return true, while
		// result=X returns false.
		if(url.contains("result=F") || url.contains("result=T")){
			return true;
		}
		return false;
	}
			
}
