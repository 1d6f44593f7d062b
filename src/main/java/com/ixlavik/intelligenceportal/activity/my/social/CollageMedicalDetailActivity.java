/*
 * Shows paged social records for one account and type taken from the Intent, with a switch that
 * changes the column headers and the mode queried. sendQuerySocialShow asks for 30 rows per page,
 * and onPostHandle hands successful replies to loadData. loadData appends the rows to listDetail,
 * rebuilds the adapter and re-attaches the footer, whose text says whether more pages exist. A
 * switch change clears listDetail, resets curIndex and removes the footer before querying again,
 * so pages from the two modes never mix.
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

public class CollageMedicalDetailActivity extends BaseActivity implements
		View.OnClickListener, OnSwitchChangedListener {
	private RelativeLayout btn_left;
	private TextView text_title;
	private MySwitch myswitch;
	private ListView listSocialRecord;
	private String socialType;
	/** 头部 */
	private TextView textLeft;
	private TextView textMiddle;
	private TextView textRight;
	/** 暂时没有相关记录 */
	private RelativeLayout relateNothing;
	/** 更多 */
	private TextView footerHintText;
	/** accountId用户账号 */
	private String accountId;

	/** 网络管理类 */
	private HttpRequester httpManger;

	private List<SocialDetail> listDetail;
	private SocialDetailAdapter adapter;
	/**
	 * Rows loaded so far in the current mode, used for the page number and the scroll target.
	 */
	private int curIndex;
	/** 开关对应的查询类型："0" 或 "1" */
	private String socialPay;
	/**
	 * Inflated once in initRes. It is removed before each request and re-added by loadData, so at
	 * most one copy is attached.
	 */
	private View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_social_collagemedicaldetail);
		Intent intent = getIntent();
		socialType = intent.getStringExtra("socialType");
		accountId = intent.getStringExtra("accountId");
		httpManger = new HttpRequester(CollageMedicalDetailActivity.this,
				mHandler, CollageMedicalDetailActivity.this);
		listDetail = new ArrayList<SocialDetail>();
		curIndex = 0;
		// Starts in mode "0", which matches the off side of the switch.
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
		textLeft = (TextView) findViewById(R.id.textLeft);
		textMiddle = (TextView) findViewById(R.id.textMiddle);
		textRight = (TextView) findViewById(R.id.textRight);
		relateNothing = (RelativeLayout) findViewById(R.id.relateNothing);
		// The title comes from SocialItemCode's map for this socialType.
		text_title.setText((CharSequence) SocialItemCode.getMap().get(socialType));
		myswitch.setOnSwitchChangedListener(this);
		btn_left.setOnClickListener(this);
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
		// Off side: shows yearly payment headers and selects mode "0".
		case R.id.myswitch_off_button:
			textLeft.setText("缴纳年度");
			textMiddle.setText("个人应缴");
			textRight.setText("财政补贴");
			socialPay = "0";
			// Paging is reset and old rows and the footer are dropped, so the new mode starts at
			// page 1.
			curIndex = 0;
			listDetail.clear();
			listSocialRecord.removeFooterView(moreView);
			// 查询详情
			sendQuerySocialShow();
			break;
		// On side: shows reimbursement headers and selects mode "1".
		case R.id.myswitch_on_button:
			textLeft.setText("报销时间");
			textMiddle.setText("报销金额");
			textRight.setText("累计报销金额");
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
			// Taps are ignored once the footer shows the all-loaded text, which loadData sets when
			// a page returns fewer than 30 rows.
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
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("accountId", accountId);
		map.put("socialType", socialType);
		map.put("socialPay", socialPay);
		// The page number comes from the rows loaded: 0 gives page 1 and 30 gives page 2. This
		// holds only if a full page has exactly 30 rows.
		map.put("index", String.valueOf(curIndex / 30 + 1));
		map.put("pageSize", "30");
		httpManger.sendEncryptedRequest(2905, map);
	}

	@Override
	protected void onPostHandle(int requestCode, Object bean,
			boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(requestCode, bean, isSuccess, errorCode, message);
		// The dialog is dismissed whatever the result.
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
				Toast.makeText(CollageMedicalDetailActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private void loadData(Object bean) {
		JSONObject json = (JSONObject) bean;
		JSONArray jarray = json.optJSONArray("socialLsit");
		// Both modes are parsed into the same period and pay fields and shown by one adapter; only
		// the headers differ.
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
		if (listDetail.size() != 0) {
			relateNothing.setVisibility(View.GONE);
			listSocialRecord.setVisibility(View.VISIBLE);
			// 30 rows means another page may exist; fewer ends paging. For example, 30 then 7 rows
			// gives 37 rows and the all-loaded text.
			if (jarray.length() >= 30) {
				listSocialRecord.addFooterView(moreView);
				footerHintText.setText(getResources().getString(
						R.string.xlistview_footer_hint_normal));
			} else {
				listSocialRecord.addFooterView(moreView);
				footerHintText.setText(getResources().getString(
						R.string.more_load_all));
			}
			// A new adapter over the full list replaces the old one after each page.
			adapter = new SocialDetailAdapter(
					CollageMedicalDetailActivity.this, listDetail, socialType);
			listSocialRecord.setAdapter(adapter);
			// Scrolls to the first row of the new page before curIndex moves. With 30 old and 30
			// new rows, selection goes to row 30 and curIndex becomes 60.
			listSocialRecord.setSelection(curIndex);
			curIndex = listDetail.size();
		} else {
			// The empty hint is shown only when no row has been loaded in this mode.
			relateNothing.setVisibility(View.VISIBLE);
			listSocialRecord.setVisibility(View.GONE);
		}
	}
}
