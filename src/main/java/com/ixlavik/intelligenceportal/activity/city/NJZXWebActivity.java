/*
 * Shows a web page in a WebView whose navigation runs through a WebViewHistory stack: links not
 * ending in "type=tab" are pushed onto the stack, tab links load in place, and historyBack steps
 * back through the stack or closes the screen. Each push or back returns the WebView that the
 * webView field then points to, so later refreshes and back steps act on that view. Every page
 * start runs getData, which shows the share button only for URLs whose last path segment has three
 * underscore-separated parts. For those URLs a background thread reads the page with Jsoup to fill
 * the share fields that the share button sends to EventRecorder.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.utils.WebViewHistory;
import com.ixlavik.intelligenceportal_pukou.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 新版智能语音
 */
public class NJZXWebActivity extends BaseActivity {

	private RelativeLayout butRefresh;
	private RelativeLayout butBack;// 控制回退
	private TextView textTitle;
	private String mUrl;
	WebView webView;
	/**
	 * push and back on this object each return the WebView that webView is then set to.
	 */
	WebViewHistory stack;
	RelativeLayout no_tip;
	RelativeLayout waitLay;
	private String title;
	private ImageView imgShare;
	/**
	 * Page title split on spaces, written by the getData thread; null before the first read and
	 * after a failed one, which makes the share click do nothing.
	 */
	String[] spTitle;
	/**
	 * At most the first 40 characters of the page's main_content text.
	 */
	String userContent;
	String userUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voice_web_new);
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// A missing or empty title falls back to the default title.
		if (title==null||title.equals("")) {
			title="智能语音";
		}
       
		imgShare = (ImageView) findViewById(R.id.imgShare);
		webView = (WebView) findViewById(R.id.voice_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages are loaded without the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewClient webviewCtrlTop = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				// 非 tab 链接入栈
				if (!s.endsWith("type=tab")) {
					// The parameter named webView hides the field, so the field is reached through
					// the outer class; the view returned by push replaces it.
					NJZXWebActivity.this.webView = stack.push(s);
				} else {
					// Tab links load in the current view without a history entry.
					webView.loadUrl(s);
				}
				// Returning true tells the WebView the URL was handled here, so it does not load
				// it a second time.
				return true;
			}
			  @Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        super.onPageStarted(view, url, favicon);
			        // Runs for every page start, tab pages included, so the share button follows
			        // each loaded URL.
			        getData(url);
			    }
			  
			@Override
			public void onPageFinished(WebView webView, String s) {
				waitLay.setVisibility(View.GONE);
				super.onPageFinished(webView, s);
			}

			@Override
			public void onReceivedError(WebView webView, int i, String s,
					String s1) {
				no_tip.setVisibility(View.VISIBLE);
				waitLay.setVisibility(View.GONE);
				// Uses the field rather than the callback's view; the refresh button makes it
				// visible again.
				NJZXWebActivity.this.webView.setVisibility(View.GONE);
				super.onReceivedError(webView, i, s, s1);
			}
		};
		webView.setWebViewClient(webviewCtrlTop);
		// The stack is given the same client, so views it returns report page starts, ends and
		// errors the same way.
		stack = new WebViewHistory(webView, webviewCtrlTop);
		webView.loadUrl(mUrl);
		butRefresh = (RelativeLayout) findViewById(R.id.btn_refresh);
		butBack = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		waitLay = (RelativeLayout) findViewById(R.id.wait_lay);
		// The spinner stays until onPageFinished or onReceivedError hides it.
		waitLay.setVisibility(View.VISIBLE);
		butRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				no_tip.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.reload();
				waitLay.setVisibility(View.VISIBLE);
			}
		});
		butBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				historyBack();
			}

		});

		textTitle.setText(title);
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// spTitle[0] is the text before the first space of the page title; until the page
				// has been read there is nothing to share.
				if (spTitle == null) {
					return;
				}
				// Sends the first word of the title, the text excerpt and the page URL under the
				// event name "csbmtsweb".
				EventRecorder.getInstance().record(NJZXWebActivity.this,
						"csbmtsweb", spTitle[0],userContent, userUrl);

			}
		});
	}

	/**
	 * 网页后退
	 */
	final void historyBack() {
		// A tab page finishes the screen even when history remains; only non-tab pages step back,
		// and the share button is hidden until the next page start.
		if (stack.hasHistory()){
			if(!webView.getUrl().endsWith("type=tab")){
				imgShare.setVisibility(View.GONE);
				webView = stack.back();
				}else{
					this.finish();
				}
		}else{
			this.finish();
		}
	}

	/**
	 * The hardware back key follows the same rules as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		historyBack();
	}
	/**
	 * Example: ".../news/12_34_56.html" splits to ".../news/12_34_56", whose last segment
	 * "12_34_56" has three parts, so sharing is enabled; a segment like "index" has one part and
	 * hides it.
	 */
	final void getData(final String url) {
		String[] output = url.split(".html");
		String[] newsId = output[0].split("/");
		String[] sub = newsId[newsId.length - 1].split("_");
		if (sub.length != 3) {
			imgShare.setVisibility(View.GONE);
		} else {
			imgShare.setVisibility(View.VISIBLE);
			// On failure spTitle is cleared and the share button is hidden.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Document doc;
					try {
						doc = Jsoup.connect(url).get();
						String title = doc.getElementsByClass("main_title").text();
						String content = doc.getElementsByClass("main_content").text();
						spTitle = title.split(" ");
						// A 100-character body keeps only its first 40 characters; shorter text is
						// kept whole.
						if (content.length() > 40) {
							userContent = content.substring(0, 40);

						}else{
							userContent = content;
						}
						userUrl = url;

					} catch (Exception e) {
						spTitle = null;
						// The view is changed through post so the change runs on the UI thread.
						imgShare.post(new Runnable() {
							@Override
							public void run() {
								imgShare.setVisibility(View.GONE);
							}
						});
						e.printStackTrace();
					}

				}
			});
			t.start();
		}
	}
}
