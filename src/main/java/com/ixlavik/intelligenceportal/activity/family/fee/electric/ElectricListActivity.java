/*
 * Lists the bound electricity accounts with their fees and opens the account screen for a tapped
 * row. Request 2928 is sent on every onResume, so the list reloads each time the screen comes back
 * into view. onPostHandle rebuilds the account list, caches each fee and the full account list in
 * the application, and builds one text row per account. The accounts and rows lists are filled in
 * the same order, which the item click relies on. With no accounts it opens the bind screen
 * instead and closes.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerAccount;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已绑定的电费户号（2928）：点击进入缴费页，可添加户号
 */
public class ElectricListActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	private ListView accountList;
	/**
	 * Holds the parsed accounts in row order, so a ListView position indexes straight into it.
	 */
	private final List<PowerAccount> accounts = new ArrayList<PowerAccount>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_list);
		((TextView) findViewById(R.id.text_title)).setText("电费查询");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		accountList = (ListView) findViewById(R.id.fee_listview);
		Button add = (Button) findViewById(R.id.fee_add_btn);
		add.setOnClickListener(this);
		// This screen offers no edit or delete mode; unbinding is reached through the account
		// screen.
		findViewById(R.id.fee_edit_btn).setVisibility(View.GONE);
		findViewById(R.id.fee_delete_btn).setVisibility(View.GONE);
		accountList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ElectricListActivity.this, ElectricActivity.class);
				intent.putExtra("zhh", accounts.get(position).getZhh());
				startActivity(intent);
			}
		});
		http = new HttpRequester(this, mHandler, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		http.sendRequest(2928, new HashMap<String, String>(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fee_add_btn:
			startActivity(new Intent(this, ElectricBindActivity.class));
			break;
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode) {
		super.onPostHandle(id, o, isSuccess, operateCode);
		if (id != 2928) {
			return;
		}
		if (!isSuccess) {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray array = ((JSONObject) o).optJSONArray("powerList");
		// Cleared before parsing, so repeated onResume loads do not add duplicate accounts.
		accounts.clear();
		List<String> zhhs = new ArrayList<String>();
		List<String> rows = new ArrayList<String>();
		// A missing powerList is treated as an empty list, which leads to the bind screen below.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			PowerAccount account = new PowerAccount();
			account.setZhh(item.optString("zhh"));
			account.setBusiid(item.optString("busiid"));
			account.setStatus(item.optString("status"));
			account.setCreatetime(item.optString("createtime"));
			accounts.add(account);
			zhhs.add(account.getZhh());
			String fee = item.optString("powerFee");
			IpApplication.getInstance().setFee("elec_accounts", account.getZhh(), fee);
			rows.add("户号：" + account.getZhh()
					+ (LocationConverter.toDouble(fee) > 0 ? "    欠费" + fee + "元" : "    暂无欠费"));
		}
		// The account list is stored even when it is empty, before the screen decides whether to
		// redirect.
		IpApplication.getInstance().setAccounts(zhhs, "elec_accounts");
		if (accounts.isEmpty()) {
			startActivity(new Intent(this, ElectricBindActivity.class));
			finish();
			return;
		}
		accountList.setAdapter(new ArrayAdapter<String>(this, R.layout.fee_list_item, R.id.fee_item_text, rows));
	}
}
