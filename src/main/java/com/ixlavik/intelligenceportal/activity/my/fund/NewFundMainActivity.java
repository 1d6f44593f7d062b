/*
 * Shows the user's housing-fund accounts. onCreate shows the empty view at once when the launching
 * intent carries a non-empty "nodata" extra; otherwise it sends request 2 with the ID number from
 * IpApplication behind the progress dialog. onPostHandle closes the dialog and falls back to
 * showNodata on failure or an empty "fundList". Otherwise it turns each entry into a FundPerInfo
 * with Gson and fills a two-line list, putting the entry flagged as the user's own into the
 * header.
 */
package com.ixlavik.intelligenceportal.activity.my.fund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundPerInfo;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的公积金：按身份证号查询（请求 2），列出本人及关联人的公积金账户。
 * 带 nodata 时（我的页公积金余额为空）不发请求，只显示暂无信息。
 */
public class NewFundMainActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private TextView fundHeader;
	private ListView fundList;
	private TextView fundNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fund_main);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_fund_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		fundHeader = (TextView) findViewById(R.id.fund_header);
		fundList = (ListView) findViewById(R.id.fund_list);
		fundNodata = (TextView) findViewById(R.id.fund_nodata);
		http = new HttpRequester(this, mHandler, this);
		// Any non-empty value counts, since the extra's content is never read. In that case no
		// request is made, so onPostHandle never handles code 2 for this screen.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("nodata"))) {
			showNodata();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("idNumber", IpApplication.getInstance().getIdNumber());
			mPopupDialog.show();
			http.sendRequest(2, map, true);
		}
	}

	private void showNodata() {
		fundHeader.setVisibility(View.GONE);
		fundList.setVisibility(View.GONE);
		fundNodata.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		// Other request codes are left alone here, since code 2 is the only one this screen sends.
		if (what != 2) {
			return;
		}
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (!isSuccess) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
			showNodata();
			return;
		}
		// A null payload, or a "fundList" key that is missing or not an array, gives null. An
		// empty array is then handled the same way.
		JSONArray array = data == null ? null : ((JSONObject) data).optJSONArray("fundList");
		if (array == null || array.length() == 0) {
			showNodata();
			return;
		}
		Gson gson = new Gson();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			FundPerInfo info = gson.fromJson(array.optJSONObject(i).toString(), FundPerInfo.class);
			// The header shows only an entry whose isSelf is exactly "1". With several such
			// entries the last one wins, and with none the header keeps whatever the layout set.
			if ("1".equals(info.getIsSelf())) {
				fundHeader.setText(info.getName() + "  余额 " + info.getBalance() + " 元");
			}
			Map<String, String> row = new HashMap<String, String>();
			// Example: name A, isSelf "1" and unit U give the title "A（本人）  U". Other entries omit
			// the marker.
			row.put("title", info.getName() + ("1".equals(info.getIsSelf()) ? "（本人）" : "")
					+ "  " + info.getUnit());
			row.put("info", "余额 " + info.getBalance() + " 元  月缴 " + info.getMonPay()
					+ " 元  最近缴存 " + info.getLastMon());
			rows.add(row);
		}
		// The keys "title" and "info" map in order onto my_item_title and my_item_info in
		// my_list_item.
		fundList.setAdapter(new SimpleAdapter(this, rows, R.layout.my_list_item,
				new String[] { "title", "info" }, new int[] { R.id.my_item_title,
						R.id.my_item_info }));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
