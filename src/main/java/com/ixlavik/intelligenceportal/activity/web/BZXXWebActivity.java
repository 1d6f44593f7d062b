/*
 * Shows a web page in a WebView with a title bar, refresh and back buttons, a loading overlay and
 * an error panel. onCreate reads the url and title extras, configures the WebView and its client,
 * starts the load, then wires the buttons. The client sends every link back through loadUrl and
 * updateTitle, hides the overlay when a page finishes, and swaps the WebView for the error panel
 * on a load error. The refresh button undoes that swap and reloads. The back button and the system
 * back key both step back through history unless the current URL ends in type=tab.
 */
package com.ixlavik.intelligenceportal.activity.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.WebActivity;
import com.ixlavik.intelligenceportal.utils.CrashReporter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.net.URLDecoder;

public class BZXXWebActivity extends BaseActivity {

	WebView webView;
	private String url;
	private String title;
	private RelativeLayout butRefresh;
	private RelativeLayout butBack;
	private TextView textTitle;
	RelativeLayout no_tip;
	LinearLayout waitLay;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_web);
        url = getIntent().getStringExtra("url");

        title = getIntent().getStringExtra("title");
        // A missing or empty extra falls back to the fixed default title, which updateTitle also
        // restores for any URL without sname.
        if (title==null||title.equals("")) {
            title = "智能语音";
        }
        webView = (WebView) this.findViewById(R.id.voice_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are fetched from the network rather than the WebView cache, so a refresh shows
        // current content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may not reach other file URLs or other origins from script; these setters
            // exist only from API 16, hence the version guard.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every link inside this WebView and
            // lets the title follow it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                updateTitle(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                updateTitle(url);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
            	waitLay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view,
                    int errorCode, String description, String failingUrl) {
            	// On error the WebView is hidden and the error panel shown; the refresh handler is
            	// the only code here that makes the WebView visible again.
            	no_tip.setVisibility(View.VISIBLE);
            	waitLay.setVisibility(View.GONE);
            	webView.setVisibility(View.GONE);
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.loadUrl(url);

        butRefresh = (RelativeLayout) findViewById(R.id.btn_refresh);
        butBack = (RelativeLayout) findViewById(R.id.btn_left);
        textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        no_tip = (RelativeLayout) findViewById(R.id.no_tip);
        waitLay = (LinearLayout) findViewById(R.id.wait_lay);
        waitLay.setVisibility(View.VISIBLE);
        butRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				no_tip.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.reload();
				waitLay.setVisibility(View.VISIBLE);
			}
		});
        
        butBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: with history present but a current URL ending in ?type=tab, the screen
				// closes instead of going back, so a tab page acts as the root.
				if (webView.canGoBack() && !webView.getUrl().endsWith("type=tab")) {
					webView.goBack();// 返回前一个页面
				} else {
					finish();
				}
			}
		});

        textTitle.setText(title);
    }

    @Override
	public void onBackPressed() {
        // Same rule as the back button, so both ways out behave alike.
        if (webView.canGoBack() && !webView.getUrl().endsWith("type=tab")) {
            webView.goBack();// 返回前一个页面
        } else {
            super.onBackPressed();
        }
    }

    public void updateTitle(String url) {
        try {
            // Each parameter containing sname overwrites the title, so the last one wins. Example:
            // ...?id=1&sname=Bus%20Line splits into two parts, and the second decodes to the title
            // Bus Line. A matching part with no '=' throws ArrayIndexOutOfBoundsException, which
            // the catch below logs and reports, leaving the title unchanged.
            if (url.contains("sname")) {
                String[] ordelParams = url.split("&");
                for (int i = 0; i < ordelParams.length; i++) {
                    if (ordelParams[i].contains("sname")) {
                        String sname = URLDecoder.decode(url.split("&")[i].split("=")[1],"UTF-8");
                        textTitle.setText(sname);
                    }
                }
            } else {
                textTitle.setText(title);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            CrashReporter.report(e, WebActivity.class,"WebActivityError");
        }
    }
}
