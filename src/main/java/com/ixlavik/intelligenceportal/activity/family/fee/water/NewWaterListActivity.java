/*
 * Fetches the family's water-fee accounts on every resume with request 509 and picks a screen from
 * how many come back: one opens that account's detail screen, none opens the bind screen, and more
 * than one shows them in a list. Replies reach onPostHandle, which routes by request id: 509 feeds
 * setData, and a successful 67 shows a toast and quietly fetches the list again. The top-right
 * button opens an operations dialog that either starts binding a new account or switches the list
 * adapter between modes. On destroy the activity sets LocationConverter's refresh flag.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.water;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.WaterAccountAdapter;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterAccountList;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水费账户列表
 */
public class NewWaterListActivity extends BaseActivity implements OnClickListener {
	/**
	 * Filled by setData from the latest 509 reply and stays null until then; item clicks index
	 * into it by list position.
	 */
	List<WaterInfo> accounts;
	private RelativeLayout layoutContent;
	// 左上返回按键
	private RelativeLayout btnLeft;
	// 标题
	private TextView textTitle;
	// 家庭ID
	String familyId;
	// 列表
	private ListView accountList;
	private RelativeLayout btnRight;
	private HttpRequester http;
	WaterAccountAdapter adapter;
	private TextView textInfoSource;
	WaterAccountList list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_accountlist);
		layoutContent = (RelativeLayout) findViewById(R.id.water_content);
		// The content stays hidden until setData finds more than one account, and onPostHandle
		// reads this visibility to decide whether a failed fetch should close the screen.
		layoutContent.setVisibility(View.GONE);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		familyId = getIntent().getStringExtra("familyid");
		btnRight = (RelativeLayout) findViewById(com.dalravia.realtimeroadstatus.R.id.btn_right);
		accountList = (ListView) findViewById(R.id.water_accountlist);
		// Replies to requests sent through this requester come back via mHandler to onPostHandle.
		http = new HttpRequester(this, mHandler, this);
		textInfoSource = (TextView) findViewById(R.id.water_infosource);
		textTitle.setText("水费查询");
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		accountList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				WaterInfo info = accounts.get(position);
				intent = new Intent(NewWaterListActivity.this,
						NewWaterActivity.class);
				// REORDER_TO_FRONT brings an existing NewWaterActivity forward rather than
				// stacking a new one, and the list then finishes itself.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("familyid", familyId);
				intent.putExtra("info", info);
				startActivity(intent);
				NewWaterListActivity.this.finish();
			}
		});
	}

	private void sendAccountListRequest(boolean isShowDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyId", familyId);
		// The third argument of sendRequest picks the cache, not the dialog: a cached list would
		// route to the screen of an earlier account count, so the list is always fetched afresh.
		http.sendRequest(509, params, false);
		// onResume passes true so a progress dialog covers the first load, while the refresh after
		// an unbind passes false; the dialog is never shown twice.
		if (isShowDialog && mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, coming back from the bind screen reloads the list and
		// may send the user straight on to the detail or bind screen.
		sendAccountListRequest(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case com.dalravia.realtimeroadstatus.R.id.btn_right:
			showOperateDialog();
			break;
		}
	}

	public void showOperateDialog() {
		View layout = getLayoutInflater().inflate(R.layout.water_operate, null);
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(layout);
		dialog.getWindow().setWindowAnimations(R.style.mystyle);
		LinearLayout add = (LinearLayout) layout.findViewById(R.id.water_add);
		LinearLayout edit = (LinearLayout) layout.findViewById(R.id.water_edit);
		LinearLayout delete = (LinearLayout) layout
				.findViewById(R.id.water_delete);
		LinearLayout cancel = (LinearLayout) layout
				.findViewById(R.id.water_cancel);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.water_add: {
					Intent intent = new Intent(NewWaterListActivity.this, NewWaterBindActivity.class);
					intent.putExtra("water_oper", "water_add");
					intent.putExtra("familyid", familyId);
					startActivity(intent);
					dialog.dismiss();
					break;
				}
				case R.id.water_edit:
					// The adapter's mode is 1 for edit, 2 for delete and 0 after cancel; each
					// choice also closes the dialog.
					adapter.setMode(1);
					dialog.dismiss();
					break;
				case R.id.water_cancel:
					adapter.setMode(0);
					dialog.dismiss();
					break;
				case R.id.water_delete:
					adapter.setMode(2);
					dialog.dismiss();
					break;
				}
			}
		};
		add.setOnClickListener(listener);
		edit.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		dialog.show();
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess,
			int operateCode) {
		super.onPostHandle(id, o, isSuccess, operateCode);
		if (isSuccess) {
			switch (id) {
			case 509:
				setData(o);
				break;
			case 67:
				Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
				sendAccountListRequest(false);
				break;
			}
		} else {
			switch (id) {
			case 509:
				// A failed fetch closes the screen only when nothing has been shown yet, so a list
				// that is already visible stays in place.
				if (layoutContent.getVisibility() != View.VISIBLE) {
					finish();
				}
				break;
			case 67:
				Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		// The progress dialog is closed after every reply, whether it succeeded or failed and
		// whatever its id.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

	}

	private void setData(Object o) {
		list = (WaterAccountList) o;
		accounts = list.getDetails();
		List<String> accountInfos = new ArrayList<String>();
		for (int i = 0; i < accounts.size(); i++) {
			accountInfos.add(accounts.get(i).getAccount());
		}
		// The account numbers are stored under "water_accounts" before any navigation, so screens
		// opened next can read them.
		IpApplication.getInstance().setAccounts(accountInfos, "water_accounts");
		// For example, one account opens its detail screen and ends this one, three accounts build
		// the list, and zero opens the bind screen.
		if (accounts.size() == 1) {
			WaterInfo info = accounts.get(0);
			Intent intent = new Intent(this, NewWaterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("familyid", familyId);
			intent.putExtra("info", info);
			startActivity(intent);
			finish();
		} else if (accounts.size() > 1) {
			layoutContent.setVisibility(View.VISIBLE);
			// A new adapter is built on every refresh, and it is given the same requester and
			// family id.
			adapter = new WaterAccountAdapter(this, http, accounts, familyId);
			accountList.setAdapter(adapter);
		} else {
			Intent intent = new Intent(this, NewWaterBindActivity.class);
			intent.putExtra("familyid", familyId);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationConverter.setNeedsRefresh(true);
	}
}
