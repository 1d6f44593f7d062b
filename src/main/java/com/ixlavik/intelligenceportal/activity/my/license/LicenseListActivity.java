/*
 * Lists the user's driving licences. Unless the launching intent has a non-empty "nodata" extra,
 * onCreate sends request 294 with the stored ID number behind a progress dialog. onPostHandle
 * reacts only to that code and closes the dialog. It falls back to the empty view on failure or an
 * empty "licenseList", and otherwise shows a count header and one row per licence built straight
 * from the JSON fields.
 */
package com.ixlavik.intelligenceportal.activity.my.license;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 驾驶证查询：按身份证号列出用户的驾驶证（请求 294）与记分。
 * 带 nodata 时（我的页驾驶证记分为空）不发请求，只显示暂无信息。
 */
public class LicenseListActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private TextView licenseHeader;
	private ListView licenseList;
	private TextView licenseNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_license_list);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_license_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		licenseHeader = (TextView) findViewById(R.id.license_header);
		licenseList = (ListView) findViewById(R.id.license_list);
		licenseNodata = (TextView) findViewById(R.id.license_nodata);
		http = new HttpRequester(this, mHandler, this);
		// Only the emptiness of the extra is checked. With it set, the screen never requests data.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("nodata"))) {
			showNodata();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("idNumber", IpApplication.getInstance().getIdNumber());
			mPopupDialog.show();
			http.sendRequest(294, map, true);
		}
	}

	private void showNodata() {
		licenseHeader.setVisibility(View.GONE);
		licenseList.setVisibility(View.GONE);
		licenseNodata.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		// Replies to any other request code are left alone here.
		if (what != 294) {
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
		// optJSONArray yields null when the key is missing or not an array, and the check below
		// handles that together with the empty case.
		JSONArray array = data == null ? null : ((JSONObject) data).optJSONArray("licenseList");
		if (array == null || array.length() == 0) {
			showNodata();
			return;
		}
		// The count is the raw array length, so three elements give "共 3 本驾驶证".
		licenseHeader.setText("共 " + array.length() + " 本驾驶证");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject l = array.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			// optString turns absent fields into empty text, so a licence without "licenseType"
			// still gets a row with nothing after the label.
			row.put("title", l.optString("name") + "  准驾车型 " + l.optString("licenseType"));
			// The points value is shown exactly as received, with no parsing or totalling.
			row.put("info", "证号 " + l.optString("licenseId") + "  累计记分 "
					+ l.optString("integration") + "  有效期至 " + l.optString("validDate")
					+ "  " + l.optString("status"));
			rows.add(row);
		}
		licenseList.setAdapter(new SimpleAdapter(this, rows, R.layout.my_list_item,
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
