/*
 * Shows a paged list of social records for one account and type taken from the Intent, with a
 * switch between two record kinds. The first load, each switch change and each footer tap all go
 * through sendQuerySocialShow, which requests 30 rows per page. onPostHandle passes a successful
 * reply to loadData, which appends the rows to listDetail, rebuilds the adapter and re-adds the
 * footer. curIndex, listDetail and the footer are shared state. A switch change resets all three
 * before querying, and the footer is removed before each request so that at most one copy is
 * attached.
 */
package com.ixlavik.intelligenceportal.activity.my.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.my.social.MedicalBuildDetailAdapter;
import com.ixlavik.intelligenceportal.adapter.my.social.SocialDetailAdapter;
import com.ixlavik.intelligenceportal.model.my.querysocial.SocialDetail;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.view.myswitch.MySwitch;
import com.ixlavik.intelligenceportal.view.myswitch.OnSwitchChangedListener;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildMedicalDetailActivity extends BaseActivity implements
		View.OnClickListener, OnSwitchChangedListener {

	private RelativeLayout btn_left;
	private TextView text_title;
	private MySwitch myswitch;
	private ListView listSocialRecord;
	private String socialType;
	/** 头部 */
	private TextView textFirst;
	private TextView textSecond;
	private TextView textThird;
	private TextView textFourth;
	private TextView textFivth;
	/** 暂时没有相关记录 */
	private RelativeLayout relateNothing;
	/** 更多 */
	private View moreView;
	private TextView footerHintText;

	private HttpRequester httpManger;// 网络管理类
	private String accountId;
	/**
	 * Number of rows already loaded in the current mode. It sets both the page number sent and the
	 * scroll position after a load.
	 */
	private int curIndex;
	private String socialPay;// 开关对应的查询类型："0" 或 "1"
	/** 已经获得的数据 */
	private List<SocialDetail> listDetail;
	private SocialDetailAdapter adapter;
	/**
	 * Used for mode "0" rows; adapter is used for mode "1" rows.
	 */
	private MedicalBuildDetailAdapter buildAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_social_buildbedicaldetail);
		Intent intent = getIntent();
		socialType = intent.getStringExtra("socialType");
		accountId = intent.getStringExtra("accountId");
		httpManger = new HttpRequester(BuildMedicalDetailActivity.this,
				mHandler, BuildMedicalDetailActivity.this);
		listDetail = new ArrayList<SocialDetail>();
		// Starts at page 1 in mode "0", which matches the off side of the switch.
		curIndex = 0;
		socialPay = "0";
		initRes();
		// 查询详情
		sendQuerySocialShow();
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		myswitch = (MySwitch) findViewById(R.id.myswitch);
		listSocialRecord = (ListView) findViewById(R.id.listSocialRecord);
		textFirst = (TextView) findViewById(R.id.textFirst);
		textSecond = (TextView) findViewById(R.id.textSecond);
		textThird = (TextView) findViewById(R.id.textThird);
		textFourth = (TextView) findViewById(R.id.textFourth);
		textFivth = (TextView) findViewById(R.id.textFivth);
		relateNothing = (RelativeLayout) findViewById(R.id.relateNothing);
		// The title is looked up in SocialItemCode's map by socialType.
		text_title.setText((CharSequence) SocialItemCode.getMap().get(socialType));
		myswitch.setOnSwitchChangedListener(this);
		btn_left.setOnClickListener(this);
		// The footer is inflated once and reused. Its hint text acts as the button that loads the
		// next page.
		moreView = getLayoutInflater()
				.inflate(R.layout.xlistview_footer, null);
		footerHintText = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
		footerHintText.setTextColor(getResources().getColor(
				com.ixlavik.zxing.client.android.R.color.mecolor));
		footerHintText.setOnClickListener(this);
	}

	@Override
	public void changed(View myswitch) {
		switch (myswitch.getId()) {
		// Off side: shows employment-date headers, with the first and fourth headers visible and
		// the fifth hidden, and selects mode "0".
		case R.id.myswitch_off_button:
			textSecond.setText("就业日期");
			textThird.setText("离职日期");
			textFourth.setText("备注");
			textFourth.setVisibility(View.VISIBLE);
			textFirst.setVisibility(View.VISIBLE);
			textFivth.setVisibility(View.GONE);
			socialPay = "0";
			// Paging, data and footer are reset so the new mode starts from page 1 with an empty
			// list.
			curIndex = 0;
			listDetail.clear();
			listSocialRecord.removeFooterView(moreView);
			// 查询详情
			sendQuerySocialShow();
			break;
		// On side: shows reimbursement headers, with the first and fourth headers hidden and the
		// fifth shown, and selects mode "1".
		case R.id.myswitch_on_button:
			textSecond.setText("报销金额");
			textThird.setText("累计报销金额");
			textFourth.setVisibility(View.GONE);
			textFirst.setVisibility(View.GONE);
			textFivth.setVisibility(View.VISIBLE);
			socialPay = "1";
			curIndex = 0;
			listDetail.clear();
			listSocialRecord.removeFooterView(moreView);
			// 查询详情
			sendQuerySocialShow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.xlistview_footer_hint_textview:
			// The footer fetches another page only when its text is not the all-loaded string.
			// loadData sets that string whenever a page returns fewer than 30 rows.
			if (!footerHintText.getText().equals(
					getResources().getString(R.string.more_load_all))) {
				listSocialRecord.removeFooterView(moreView);
				sendQuerySocialShow();
			}
			break;
		default:
			break;
		}
	}

	// 发起详情查询请求
	private void sendQuerySocialShow() {
		// The dialog is shown only if it exists and is not already showing.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("accountId", accountId);
		map.put("socialType", socialType);
		map.put("socialPay", socialPay);
		// The page number comes from the rows loaded so far: 0 gives 1, 30 gives 2, 60 gives 3.
		// This holds only if every full page has exactly 30 rows.
		map.put("index", String.valueOf(curIndex / 30 + 1));
		map.put("pageSize", "30");
		// Sends request 2905; the reply comes back through onPostHandle.
		httpManger.sendEncryptedRequest(2905, map);
	}

	@Override
	protected void onPostHandle(int requestCode, Object bean,
			boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(requestCode, bean, isSuccess, errorCode, message);
		// The dialog is dismissed on both success and failure.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestCode) {
			case 2905:
				loadData(bean);
				break;
			default:
				break;
			}
		} else {
			// On failure, the server message is shown as a toast unless it is empty.
			if (!"".equals(message)) {
				Toast.makeText(BuildMedicalDetailActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/** 加载数据 */
	private void loadData(Object bean) {
		JSONObject json = (JSONObject) bean;
		// Rows are read from "socialLsit" and appended to the rows from earlier pages.
		JSONArray jarray = json.optJSONArray("socialLsit");
		// Mode "0" rows carry a project name, start and end dates and a comment. Mode "1" rows
		// carry a period and two pay values.
		if ("0".equals(socialPay)) {
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.optJSONObject(i);
				SocialDetail detail = new SocialDetail();
				detail.setAccountId(obj.optString("accountId"));
				detail.setUsername(obj.optString("username"));
				detail.setIdentifier(obj.optString("identifier"));
				detail.setProjectname(obj.optString("projectname"));
				detail.setStartdate(obj.optString("startdate"));
				detail.setEnddate(obj.optString("enddate"));
				detail.setComment(obj.optString("comment"));
				listDetail.add(detail);
			}
			if (listDetail.size() != 0) {
				relateNothing.setVisibility(View.GONE);
				listSocialRecord.setVisibility(View.VISIBLE);
				// A full page of 30 rows means more may exist; fewer means the end. For example,
				// pages of 30 then 12 rows leave 42 rows and the all-loaded text. If a later page
				// returns 0 rows after earlier ones, the list stays visible and the footer reads
				// all loaded.
				if (jarray.length() >= 30) {
					listSocialRecord.addFooterView(moreView);
					footerHintText
							.setText(getResources()
									.getString(
											R.string.xlistview_footer_hint_normal));
				} else {
					listSocialRecord.addFooterView(moreView);
					footerHintText.setText(getResources().getString(
							R.string.more_load_all));
				}
				// A new adapter over the whole accumulated list is set after each page.
				buildAdapter = new MedicalBuildDetailAdapter(
						BuildMedicalDetailActivity.this, listDetail);
				listSocialRecord.setAdapter(buildAdapter);
				// Selects the old count before updating curIndex. After a second page of 30,
				// selection goes to row 30, the first new row, and curIndex becomes 60.
				listSocialRecord.setSelection(curIndex);
				curIndex = listDetail.size();
			} else {
				// The empty hint is shown only when no row at all has been loaded in this mode.
				relateNothing.setVisibility(View.VISIBLE);
				listSocialRecord.setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.optJSONObject(i);
				SocialDetail detail = new SocialDetail();
				detail.setAccountId(obj.optString("accountId"));
				detail.setUsername(obj.optString("username"));
				detail.setIdentifier(obj.optString("identifier"));
				detail.setPeriod(obj.optString("period"));
				detail.setPay(obj.optString("pay"));
				detail.setPay2(obj.optString("pay2"));
				listDetail.add(detail);
			}
			// Same footer, adapter and scroll handling as mode "0", but with SocialDetailAdapter,
			// which also receives socialType.
			if (listDetail.size() != 0) {
				relateNothing.setVisibility(View.GONE);
				listSocialRecord.setVisibility(View.VISIBLE);
				if (jarray.length() >= 30) {
					listSocialRecord.addFooterView(moreView);
					footerHintText
							.setText(getResources()
									.getString(
											R.string.xlistview_footer_hint_normal));
				} else {
					listSocialRecord.addFooterView(moreView);
					footerHintText.setText(getResources().getString(
							R.string.more_load_all));
				}
				adapter = new SocialDetailAdapter(
						BuildMedicalDetailActivity.this, listDetail, socialType);
				listSocialRecord.setAdapter(adapter);
				listSocialRecord.setSelection(curIndex);
				curIndex = listDetail.size();
			} else {
				relateNothing.setVisibility(View.VISIBLE);
				listSocialRecord.setVisibility(View.GONE);
			}
		}
	}
}
