/*
 * Shows one item's title, publish date and HTML body for the RowGuid passed in the Intent. The
 * "block" extra picks the request in onCreate: "shiwu" sends getShiWuInfoDetail as id 143, and
 * anything else, null included, sends getInformationInfo as id 304. onPostHandle reads
 * DATA.RetturnInfo from the JSONObject reply. It uses SQNAME, SQDATE and SWMS for 143, and
 * INFOTITLE, INFOPUBLISHTIME and INFOCONTENT for 304.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCommunityInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleName;
	private RelativeLayout btn_left;
	private Intent intent;
	private String RowGuid;
	private WebView message_detail;
	/**
	 * Overwritten in onCreate by the "block" extra, which may be null.
	 */
	private String block = "";
	private HttpRequester httpManger;
	private TextView titleDetail;
	private TextView timeDetail;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_communityservice_detail);
		context = this;
		intent = getIntent();
		RowGuid = intent.getStringExtra("RowGuid");
		block = intent.getStringExtra("block");
		httpManger = new HttpRequester(NewCommunityInfoDetailActivity.this, mHandler, NewCommunityInfoDetailActivity.this);
		// Views and the back listener are set up before the request goes out, since the reply
		// handler writes into titleDetail, timeDetail and message_detail.
		initView();
		setListener();
		// Calling "shiwu".equals on the literal copes with a null block, which falls through to
		// the general detail request.
		if ("shiwu".equals(block)) {
			getShiWuDetail();
		} else {
			getDetail();
		}

	}

	private void initView() {
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		titleDetail = (TextView) findViewById(R.id.detail_info_title);
		timeDetail = (TextView) findViewById(R.id.detail_info_time);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		message_detail = (WebView) findViewById(R.id.message_detail);
		titleName.setText("详细");
		titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
	}

	private void getDetail() {
		
		if(null != mPopupDialog && !mPopupDialog.isShowing())
		mPopupDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> condition = new HashMap<String, Object>();
		params.put("method", "getInformationInfo");
		condition.put("RowGuid", RowGuid);
		params.put("paras", condition);
		// Id 304 selects the INFOTITLE/INFOCONTENT branch in onPostHandle.
		httpManger.sendEncryptedRequest(304, params);
	}

	private void getShiWuDetail() {
		
		if(null != mPopupDialog && !mPopupDialog.isShowing())
		mPopupDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> condition = new HashMap<String, Object>();
		params.put("method", "getShiWuInfoDetail");
		condition.put("RowGuid", RowGuid);
		params.put("paras", condition);
		// Id 143 selects the SQNAME/SWMS branch in onPostHandle.
		httpManger.sendEncryptedRequest(143, params);
	}

	@Override
	protected void onPostHandle(int id, Object result, boolean status, int errorType) {
		super.onPostHandle(id, result, status, errorType);
		
		// The loading dialog is closed before status is checked, so it also goes away on failure.
		// A failed reply leaves the views as they were and logs nothing.
		if(null != mPopupDialog && mPopupDialog.isShowing()){
			mPopupDialog.dismiss();
		}
		
		if (status) {
			switch (id) {
			case 143:
				try {
					// An empty-string result is skipped. Any other value is cast to JSONObject,
					// and a missing key or wrong type throws into the catch.
					if (!"".equals(result)) {
						JSONObject jsonRoot = ((JSONObject) result).getJSONObject("DATA")
								.getJSONObject("RetturnInfo");
						// The title and date are only set when SQNAME is not blank. Only the first
						// ten characters of SQDATE (the date) are shown; a shorter value throws, the
						// catch below ends the handler, and SWMS is not loaded.
						if (!"".equals(jsonRoot.getString("SQNAME").trim())) {
							titleDetail.setText(jsonRoot.getString("SQNAME"));
							timeDetail
									.setText("发布时间："
											+ jsonRoot
													.getString("SQDATE")
													.substring(0, 10));
						}
						if (!"".equals(jsonRoot.getString("SWMS").trim())) {
							// The body is treated as HTML and loaded with no base URL in UTF-8.
							message_detail
									.loadDataWithBaseURL(null,
											jsonRoot.getString("SWMS"),
											"text/html", "utf-8", null);
						}
					}
				} catch (Exception e) {
					// Any error ends the branch silently, keeping whatever fields were already
					// set.
					e.printStackTrace();
				}
				break;
			case 304:
				try {
					if (!"".equals(result)) {
						JSONObject jsonRoot = ((JSONObject) result).getJSONObject("DATA");
						// The content is only read when the reply's own "method" field is
						// getInformationInfo; otherwise nothing is shown.
						if (((JSONObject) result).getString("method").equals(
								"getInformationInfo")) {
							jsonRoot = jsonRoot.getJSONObject("RetturnInfo");
							// 取出标题及时间
							if (!"".equals(jsonRoot.getString("INFOTITLE")
									.trim())) {
								titleDetail
										.setText(jsonRoot.getString("INFOTITLE"));
								// Only the first ten characters of INFOPUBLISHTIME are shown, so
								// "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD". A shorter value throws,
								// and INFOCONTENT is then not loaded.
								timeDetail
										.setText("发布时间："
												+ jsonRoot
														.getString("INFOPUBLISHTIME")
														.substring(0, 10));
							}
							if (!"".equals(jsonRoot.getString("INFOCONTENT")
									.trim())) {
								message_detail
										.loadDataWithBaseURL(null,
												jsonRoot.getString("INFOCONTENT"),
												"text/html", "utf-8", null);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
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
			NewCommunityInfoDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
