/*
 * Keeps a stack of WebViews in one container, with the bottom page at index 0 and the topmost page
 * visible. openNewWebView copies settings, client and JS interfaces onto a new WebView, inserts it
 * just above the current one and hides the current one. goBack first uses the top WebView's own
 * history, and only then pops and destroys it and shows the one below. Titles arrive per WebView
 * through the chrome client set in bindWebView and reach the listener only for the top page, with
 * lastTitle suppressing repeats.
 */
package com.ixlavik.intelligenceportal.utils;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页历史栈：新开的页面放在同一容器中一个新的 WebView 里（设置、客户端、JS 接口与第一个相同），
 * 盖住下面的页面。返回时先退回栈顶 WebView 自己的历史，退无可退时关掉它，露出下面一个。
 */
public class WebViewHistory {

	/** 页面标题回调 */
	public interface TitleListener {
		void onReceiveTitle(WebView webView, String title);
	}

	/**
	 * Never empty: the constructor adds the first WebView, and goBack pops only while more than
	 * one remains.
	 */
	private final List<WebView> stack = new ArrayList<WebView>();
	private final WebViewClient client;
	/**
	 * Keeps insertion order, so new WebViews get their interfaces in registration order. Reusing a
	 * name replaces its object for WebViews opened later.
	 */
	private final Map<String, Object> jsInterfaces = new LinkedHashMap<String, Object>();
	/** 各 WebView 报来的页面标题 */
	private final Map<WebView, String> titles = new HashMap<WebView, String>();
	private TitleListener titleListener;
	/** 栈顶页面上次通知过的标题 */
	private String lastTitle = "";
	/** 栈顶页面本次加载出错 */
	private boolean failed;

	/**
	 * The first WebView gets no chrome client here, so its titles reach this stack only if the
	 * caller also passes it to bindWebView.
	 */
	public WebViewHistory(WebView webView, WebViewClient client) {
		this.client = client;
		stack.add(webView);
	}

	/** 给栈中已有和以后新开的 WebView 加上 JS 接口 */
	public void addJsInterface(Object object, String name) {
		jsInterfaces.put(name, object);
		for (WebView webView : stack) {
			webView.addJavascriptInterface(object, name);
		}
	}

	/** 让 WebView 把标题报给本栈，并加上已登记的 JS 接口 */
	public void bindWebView(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Titles are stored for every WebView, including hidden ones, so a page below has
				// its title ready when it is uncovered.
				titles.put(view, title == null ? "" : title);
				if (view == top()) {
					notifyTitle(view, title);
				}
			}
		});
		for (Map.Entry<String, Object> entry : jsInterfaces.entrySet()) {
			webView.addJavascriptInterface(entry.getValue(), entry.getKey());
		}
	}

	public void setTitleListener(TitleListener titleListener) {
		this.titleListener = titleListener;
	}

	/** 页面标题：WebView 报来的标题，还没有时用 WebView 的，都没有时为 "" */
	public String getPageTitle(WebView webView) {
		String title = titles.get(webView);
		if (title == null || title.length() == 0) {
			title = webView.getTitle();
		}
		return title == null ? "" : title;
	}

	/** 栈顶页面的标题变了（如退回后）就通知标题回调 */
	public void updateHistory() {
		WebView top = top();
		String title = getPageTitle(top);
		// Empty titles and titles equal to the last notified one are skipped, so calling this
		// after every back step notifies only on real changes.
		if (!"".equals(title) && !title.equals(lastTitle)) {
			notifyTitle(top, title);
		}
	}

	/** 页面加载完：没有出错则重新显示栈顶页面 */
	public void onPageFinished() {
		// After an error the top page isn't made visible, and the flag is cleared for the next
		// load.
		if (failed) {
			failed = false;
		} else {
			top().setVisibility(View.VISIBLE);
		}
	}

	/** 页面加载出错 */
	public void onError() {
		failed = true;
	}

	/** 在新的 WebView 中打开 url，盖住当前页面，返回新的 WebView */
	public WebView openNewWebView(String url) {
		WebView current = top();
		WebView webView = new WebView(current.getContext());
		WebSettings from = current.getSettings();
		WebSettings to = webView.getSettings();
		to.setJavaScriptEnabled(from.getJavaScriptEnabled());
		to.setJavaScriptCanOpenWindowsAutomatically(from.getJavaScriptCanOpenWindowsAutomatically());
		to.setSupportMultipleWindows(from.supportMultipleWindows());
		webView.setWebViewClient(client);
		bindWebView(webView);
		// The new WebView is inserted right above the current one with the same layout params, so
		// it draws on top. Without a parent it is still pushed but shown nowhere.
		ViewGroup parent = (ViewGroup) current.getParent();
		if (parent != null) {
			parent.addView(webView, parent.indexOfChild(current) + 1, current.getLayoutParams());
		}
		current.setVisibility(View.GONE);
		stack.add(webView);
		// These are reset so the new page's first title is always notified and an earlier error
		// doesn't block it.
		lastTitle = "";
		failed = false;
		webView.loadUrl(url);
		webView.requestFocus();
		return webView;
	}

	/** 同 openNewWebView */
	public WebView push(String url) {
		return openNewWebView(url);
	}

	/** 同 canGoBack */
	public boolean hasHistory() {
		return canGoBack();
	}

	/** 同 goBack */
	public WebView back() {
		return goBack();
	}

	/** 栈顶页面有历史，或下面还有页面 */
	public boolean canGoBack() {
		// False only when the top page is the bottom one and has no history of its own.
		return top().canGoBack() || stack.size() > 1;
	}

	/** 返回上一页，返回此后显示的 WebView */
	public WebView goBack() {
		WebView top = top();
		if (top.canGoBack()) {
			// Drops the stored title so getPageTitle falls back to webView.getTitle() until the
			// new title arrives.
			titles.remove(top);
			top.goBack();
			return top;
		}
		if (stack.size() > 1) {
			// The WebView leaves the stack before its view is removed, so top() then returns the
			// page below. The removed WebView is destroyed and can't be used again.
			stack.remove(stack.size() - 1);
			ViewGroup parent = (ViewGroup) top.getParent();
			if (parent != null) {
				parent.removeView(top);
			}
			titles.remove(top);
			top.destroy();
			WebView previous = top();
			previous.setVisibility(View.VISIBLE);
			lastTitle = "";
			failed = false;
			return previous;
		}
		// Nothing to go back to, so the single remaining WebView is returned unchanged.
		return top;
	}

	private WebView top() {
		return stack.get(stack.size() - 1);
	}

	private void notifyTitle(WebView webView, String title) {
		// lastTitle is recorded even without a listener, so duplicate suppression still works once
		// a listener is set.
		lastTitle = title == null ? "" : title;
		if (titleListener != null) {
			titleListener.onReceiveTitle(webView, lastTitle);
		}
	}
}
