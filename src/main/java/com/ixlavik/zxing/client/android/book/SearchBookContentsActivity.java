/*
 * Searches inside the book named by the ISBN extra and lists matching pages. launchSearch checks
 * the query and ISBN, flags any running search as cancelled, starts a NetworkThread and disables
 * input. The thread fetches JSON from the search address and posts a success or failure message to
 * the handler built around this activity. handleSearchResults fills the list, and resetForNewQuery
 * enables input again. A cancelled thread never posts, so a replaced search or a destroyed
 * activity gets no update.
 */
package com.ixlavik.zxing.client.android.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.zxing.client.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索书中内容：对扫出的 ISBN 所指的书，按输入的词搜索书页，列出页码与摘录。
 * 入参：ISBN（书号），QUERY（可选，初始搜索词）。
 * 书页搜索服务的地址取自设置 book.search.url（默认 http://www.google.com/books），
 * 请求为 &lt;地址&gt;?vid=isbn&lt;书号&gt;&amp;jscmd=SearchWithinVolume2&amp;q=&lt;词&gt;，
 * 回复 {number_of_results, search_results:[{page_id, page_number, snippet_text}]}。
 */
public final class SearchBookContentsActivity extends BaseActivity {

	public static final String EXTRA_ISBN = "ISBN";
	public static final String EXTRA_QUERY = "QUERY";

	private String isbn;
	private EditText queryTextView;
	private Button queryButton;
	private ListView resultListView;
	TextView statusView;
	private final SearchBookContentsHandler handler = new SearchBookContentsHandler(this);
	private NetworkThread networkThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_book_contents);
		Intent intent = getIntent();
		isbn = intent.getStringExtra(EXTRA_ISBN);

		TextView titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		titleName.setText(R.string.sbc_title);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queryTextView = (EditText) findViewById(R.id.query_text_view);
		queryButton = (Button) findViewById(R.id.query_button);
		resultListView = (ListView) findViewById(R.id.result_list_view);
		statusView = (TextView) findViewById(R.id.sbc_status);

		queryTextView.setOnKeyListener(new SearchBookContentsKeyListener(this));
		queryButton.setOnClickListener(new SearchBookContentsClickListener(this));
		// A missing ISBN shows as "" in the status text.
		statusView.setText(getString(R.string.sbc_book, isbn == null ? "" : isbn));

		String initialQuery = intent.getStringExtra(EXTRA_QUERY);
		if (initialQuery != null && initialQuery.length() > 0) {
			queryTextView.setText(initialQuery);
			// A non-empty QUERY extra starts a search right away.
			launchSearch();
		}
	}

	@Override
	protected void onDestroy() {
		NetworkThread thread = networkThread;
		if (thread != null) {
			// The thread is only flagged, not stopped; its request runs to the end but the result
			// is dropped.
			thread.cancelled = true;
		}
		super.onDestroy();
	}

	/** 按输入的词开始搜索；词为空或没有书号时不搜 */
	void launchSearch() {
		String query = queryTextView.getText().toString().trim();
		// The query is trimmed, so a query of only spaces counts as empty.
		if (query.length() == 0) {
			statusView.setText(R.string.sbc_no_query);
			return;
		}
		if (isbn == null || isbn.length() == 0) {
			statusView.setText(R.string.msg_sbc_failed);
			return;
		}
		if (networkThread != null) {
			// The old thread may still be running, but once flagged it will not post.
			networkThread.cancelled = true;
		}
		networkThread = new NetworkThread(isbn, query);
		networkThread.start();
		statusView.setText(R.string.msg_sbc_searching);
		// Clearing the list and disabling input block a second search until resetForNewQuery.
		resultListView.setAdapter(null);
		queryTextView.setEnabled(false);
		queryButton.setEnabled(false);
	}

	/** 显示搜索结果：条数与每条的页码、摘录 */
	void handleSearchResults(JSONObject json) {
		// optInt gives 0 when the count is missing or not numeric, and a count of 0 shows the
		// no-page status even if rows exist.
		int count = json.optInt("number_of_results");
		JSONArray results = json.optJSONArray("search_results");
		List<String> rows = new ArrayList<String>();
		if (results != null) {
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.optJSONObject(i);
				if (result == null) {
					continue;
				}
				String page = result.optString("page_number");
				String snippet = result.optString("snippet_text");
				// Rows with a page number get the formatted page label and two spaces before the
				// snippet; others show only the snippet.
				rows.add(page.length() > 0 ? getString(R.string.sbc_page, page) + "  " + snippet : snippet);
			}
		}
		if (count == 0 || rows.isEmpty()) {
			statusView.setText(R.string.msg_sbc_no_page_returned);
		} else {
			statusView.setText(getString(R.string.msg_sbc_results, count));
		}
		// A new adapter is set even when rows is empty, replacing any earlier list.
		resultListView.setAdapter(new ArrayAdapter<String>(this, R.layout.search_book_contents_list_item, rows));
	}

	/** 搜索结束（成功或失败）后可再次输入 */
	void resetForNewQuery() {
		// With networkThread cleared, onDestroy has nothing to cancel after a search ends.
		networkThread = null;
		queryTextView.setEnabled(true);
		queryTextView.selectAll();
		queryButton.setEnabled(true);
	}

	/** 书页搜索的地址（设置 book.search.url） */
	static String searchUrl() {
		// A JVM system property, not an app setting; without it the default address is used.
		return System.getProperty("book.search.url", "http://www.google.com/books");
	}

	/** 在后台请求搜索服务，结果交给 handler：成功为 JSON，失败只报失败 */
	private final class NetworkThread extends Thread {
		private final String isbn;
		private final String query;
		/**
		 * volatile because the main thread sets it and this thread reads it.
		 */
		volatile boolean cancelled;

		NetworkThread(String isbn, String query) {
			this.isbn = isbn;
			this.query = query;
		}

		@Override
		public void run() {
			JSONObject json = null;
			HttpURLConnection conn = null;
			try {
				// ISBN and query are both URL-encoded as UTF-8; the ISBN follows the literal
				// "isbn" in vid.
				String uri = searchUrl() + "?vid=isbn" + URLEncoder.encode(isbn, "UTF-8")
						+ "&jscmd=SearchWithinVolume2&q=" + URLEncoder.encode(query, "UTF-8");
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Only HTTP 200 is read; any other status leaves json null and reports failure.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					// read returns -1 at end of stream; the loop also stops on 0.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
					json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
				}
			} catch (Exception e) {
				json = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Checked after the request finishes, so a cancelled search never reaches the
			// activity.
			if (cancelled) {
				return;
			}
			Message message;
			if (json != null) {
				message = Message.obtain(handler, R.id.search_book_contents_succeeded, json);
			} else {
				message = Message.obtain(handler, R.id.search_book_contents_failed);
			}
			message.sendToTarget();
		}
	}
}
