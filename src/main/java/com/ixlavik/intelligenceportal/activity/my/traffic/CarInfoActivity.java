/*
 * Shows the violation records of one car. onCreate reads "carNumber" and "carType" from the
 * intent, uses the plate as the title, marks isOpened and sends request 25. onPostHandle closes
 * the dialog and shows the empty view when the request failed or "peccancyList" is empty.
 * Otherwise it lists each record and sums the fines and points into the header.
 */
package com.ixlavik.intelligenceportal.activity.my.traffic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一辆车的违章记录（请求 25）。
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 本次从我的页进入后是否已打开过违章页；车辆列表只有一辆车时据此只自动打开一次 */
	public static boolean isOpened = false;

	private HttpRequester http;
	private TextView header;
	private ListView list;
	private TextView nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every creation, whether the page was opened automatically or by tapping a row.
		// While the flag stays true, CarListActivity will not auto-open the page again.
		isOpened = true;
		setContentView(R.layout.my_car_info);
		String carNumber = getIntent().getStringExtra("carNumber");
		((TextView) findViewById(R.id.text_title)).setText(carNumber);
		findViewById(R.id.btn_left).setOnClickListener(this);
		header = (TextView) findViewById(R.id.carinfo_header);
		list = (ListView) findViewById(R.id.carinfo_list);
		nodata = (TextView) findViewById(R.id.carinfo_nodata);
		http = new HttpRequester(this, mHandler, this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("carNumber", carNumber);
		// Both extras are passed on as received. CarListActivity fills them with optString, so
		// missing fields arrive as empty text.
		map.put("carType", getIntent().getStringExtra("carType"));
		mPopupDialog.show();
		http.sendRequest(25, map, true);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		if (what != 25) {
			return;
		}
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// Failure does not return here. It toasts and then reaches the empty view below, because
		// the array stays null.
		if (!isSuccess) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
		}
		JSONArray array = isSuccess && data != null
				? ((JSONObject) data).optJSONArray("peccancyList") : null;
		if (array == null || array.length() == 0) {
			header.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			return;
		}
		int fine = 0;
		int score = 0;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject p = array.optJSONObject(i);
			// Totals use optInt, which gives 0 for missing or non-numeric values, while the row
			// text uses optString and shows the raw value. Example: fines 200 and 50 with points 3
			// and 0 give "违章 2 条  罚款 250 元  记 3 分".
			fine += p.optInt("fine");
			score += p.optInt("score");
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", p.optString("reason"));
			row.put("info", p.optString("time") + "  " + p.optString("address") + "  罚款 "
					+ p.optString("fine") + " 元  记 " + p.optString("score") + " 分");
			rows.add(row);
		}
		header.setText("违章 " + array.length() + " 条  罚款 " + fine + " 元  记 " + score + " 分");
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.my_list_item,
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
