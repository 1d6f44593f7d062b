/*
 * Shows the current user's feedback list, fetched from the server as request index 2048 in pages
 * of ten. Each page is keyed by the createTime of the last entry already held. onResume clears the
 * list and fetches the first page with an empty createTime, so returning from the detail or
 * new-feedback screens refreshes it. onPostHandle merges each response into feedbackList, builds
 * the adapter on the first response, and shows a "more" footer only after a full page; tapping
 * that footer fetches the next page. When nothing can be shown, no_tip replaces the list, and
 * after a failed load a tap on it retries.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.setting.FeedbackAdapter;
import com.ixlavik.intelligenceportal.activity.setting.SettingFeedbackActivity;
import com.ixlavik.intelligenceportal.model.setting.FeedbackEntity;
import com.ixlavik.intelligenceportal.model.setting.FeedbackList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFeedbackListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_left;
	private RelativeLayout no_tip;
	private ListView list_feedback;
	private Button btn_add_feedback;
	private TextView titleName;
	private HttpRequester http;
	/**
	 * Holds the entries on screen in server order. The list is handed to FeedbackAdapter when the
	 * adapter is first built, and changes made once the adapter exists are followed by
	 * notifyDataSetChanged.
	 */
	List<FeedbackEntity> feedbackList;
	private FeedbackAdapter feedbackAdapter;
	private TextView bt;
	private View moreView;
	/**
	 * The page size: a response with at least this many entries may have more behind it, so the
	 * "more" footer is shown. The request asks for the same count.
	 */
	private static final int MAX_NUMBER = 10;
	private TextView text_tip;
	/**
	 * True only when a load failed while the list was empty; then a tap on no_tip retries the
	 * first page.
	 */
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_list);
		isClick = false;
		initView();
		setListener();
		feedbackList = new ArrayList<FeedbackEntity>();
		// One footer view is reused for the whole screen; onPostHandle adds and removes it as
		// pages arrive, and its hint text starts hidden.
		moreView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		bt.setVisibility(View.GONE);
		// feedbackAdapter is still null here; the real adapter is set on the first successful
		// response.
		list_feedback.setAdapter(feedbackAdapter);
		http = new HttpRequester(this, mHandler);
		list_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so position is the entry's index; the "more" footer comes
				// after the last entry and loads the page older than it.
				if (position >= feedbackList.size()) {
					if (bt.getVisibility() == View.VISIBLE) {
						// The last entry's creation date becomes the createTime cursor for the
						// page older than it. The hint's visibility guards against fetching when
						// no further page is expected.
						sendFeedBackList(feedbackList.get(feedbackList.size() - 1).getCreDate(), true);
					}
					return;
				}
				Intent feedbackDetailIntent = new Intent(SettingFeedbackListActivity.this,
						SettingFeedbackDetailActivity.class);
				feedbackDetailIntent.putExtra("title", feedbackList.get(position).getTitle());
				feedbackDetailIntent.putExtra("time", feedbackList.get(position).getCreDate());
				feedbackDetailIntent.putExtra("content", feedbackList.get(position).getContent());
				startActivity(feedbackDetailIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPopupDialog != null && !(mPopupDialog.isShowing())) {
			mPopupDialog.show();
		}
		// Starts over from an empty list and the first page, dropping any pages loaded earlier.
		feedbackList.clear();
		bt.setVisibility(View.GONE);
		if (feedbackAdapter != null) {
			feedbackAdapter.notifyDataSetChanged();
		}
		sendFeedBackList("", true);
	}

	private void initView() {
		btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);// 标题
		btn_add_feedback = (Button) findViewById(R.id.btn_add_feedback);
		no_tip = (RelativeLayout) this.findViewById(R.id.no_tip);
		list_feedback = (ListView) findViewById(R.id.list_feedback);
		text_tip = (TextView) findViewById(R.id.text_tip);
		titleName.setText(R.string.setting_fb_title);
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));

	}

	@Override
	protected void onPostHandle(int respUrlIndex, Object respEntity, boolean exRes, int resultCode) {
		super.onPostHandle(respUrlIndex, respEntity, exRes, resultCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (exRes) {
			switch (respUrlIndex) {
			case 2048: {
				FeedbackList newsList = (FeedbackList) respEntity;
				List<FeedbackEntity> list = newsList.getUserSuggestList();
				// Cache data types 1 and 2 replace the list instead of appending to it; type 1
				// also never shows the "more" footer.
				if (newsList.getCacheDataType() == 1 || newsList.getCacheDataType() == 2) {
					feedbackList.clear();
				}

				if (list.size() > 0) {
					feedbackList.addAll(list);
					if (feedbackAdapter == null) {
						// The footer is added before the first setAdapter, as older ListView
						// versions required, and it is removed again just below unless a full page
						// asks for it.
						list_feedback.addFooterView(moreView);
						feedbackAdapter = new FeedbackAdapter(this, feedbackList);
						list_feedback.setAdapter(feedbackAdapter);
					} else {
						feedbackAdapter.notifyDataSetChanged();
					}
					// Removing the footer before the conditional re-add keeps at most one copy
					// attached. For example, a page of 10 with cache type 0 is appended and shows
					// "more", while a page of 7 is appended and hides it.
					list_feedback.removeFooterView(moreView);
					if (list.size() >= MAX_NUMBER && newsList.getCacheDataType() != 1) {
						bt.setVisibility(View.VISIBLE);
						list_feedback.addFooterView(moreView);
					} else {
						bt.setVisibility(View.GONE);

					}
				} else {
					if (feedbackAdapter == null) {
						list_feedback.addFooterView(moreView);
						feedbackAdapter = new FeedbackAdapter(this, feedbackList);
						list_feedback.setAdapter(feedbackAdapter);
					} else {
						feedbackAdapter.notifyDataSetChanged();
					}
					bt.setVisibility(View.GONE);
					list_feedback.removeFooterView(moreView);
				}
				// After a successful but empty load, no_tip shows the no-data text, which does not
				// respond to taps.
				if (feedbackList == null || feedbackList.size() == 0) {
					isClick = false;
					text_tip.setText(getResources().getString(R.string.nodata_noclick));
					no_tip.setVisibility(View.VISIBLE);
					list_feedback.setVisibility(View.GONE);
				} else {
					no_tip.setVisibility(View.GONE);
					list_feedback.setVisibility(View.VISIBLE);
				}

				break;
			}
			default:
				break;
			}
		} else {
			switch (respUrlIndex) {
			case 2048: {
				// A failed load keeps whatever entries are already shown; only an empty list
				// switches to the retry prompt.
				if (feedbackList.size() == 0) {
					isClick = true;
					text_tip.setText(getResources().getString(R.string.nodata_click));
					no_tip.setVisibility(View.VISIBLE);
					list_feedback.setVisibility(View.GONE);
				}
				break;
			}

			default:
				break;
			}
		}

	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		btn_add_feedback.setOnClickListener(this);
		no_tip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.no_tip:
				if (isClick) {
					sendFeedBackList("", true);
				}
				break;
			case R.id.btn_add_feedback:
				startActivity(new Intent(SettingFeedbackListActivity.this, SettingFeedbackActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An empty creDate requests the first page. isShow picks plain sendRequest over
	 * sendEncryptedRequest, and every call in this class passes true.
	 */
	final void sendFeedBackList(String creDate, boolean isShow) {
		if (mPopupDialog != null && !(mPopupDialog.isShowing())) {
			mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IpApplication.getInstance().getCurrentUserId());
		params.put("currRecNum", String.valueOf(10));
		params.put("createTime", creDate);
		if (isShow) {
			http.sendRequest(2048, params, true);
		} else {
			http.sendEncryptedRequest(2048, params);
		}

	}

}
