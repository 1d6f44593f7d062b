/*
 * Shows the user's bound payment account and balance. onCreate sends request 2947 with no
 * parameters behind a progress dialog. onPostHandle then switches between the account views and
 * the not-bound notice according to the reply's "isBind" flag.
 */
package com.ixlavik.intelligenceportal.activity.my.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的钱包：查询用户实名绑定的翼支付账户与余额（请求 2947），未绑定时提示。
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private TextView walletAccount;
	private TextView walletBalance;
	private TextView walletNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_wallet_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		walletAccount = (TextView) findViewById(R.id.wallet_account);
		walletBalance = (TextView) findViewById(R.id.wallet_balance);
		walletNodata = (TextView) findViewById(R.id.wallet_nodata);
		mPopupDialog.show();
		// The requester is not kept in a field, since this screen makes only this one request.
		new HttpRequester(this, mHandler, this).sendRequest(2947, new HashMap<String, String>(), true);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		if (what != 2947) {
			return;
		}
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// A null payload is treated like a failed request, so the views keep their layout state.
		if (!isSuccess || data == null) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject json = (JSONObject) data;
		// Only the exact text "1" counts as bound. A missing key, "0" or anything else shows the
		// notice.
		boolean bound = "1".equals(json.optString("isBind"));
		walletNodata.setVisibility(bound ? View.GONE : View.VISIBLE);
		walletAccount.setVisibility(bound ? View.VISIBLE : View.GONE);
		walletBalance.setVisibility(bound ? View.VISIBLE : View.GONE);
		// Both texts are filled even when the account is unbound, but they stay hidden in that
		// case.
		walletAccount.setText("翼支付账户 " + json.optString("epayAccount"));
		walletBalance.setText("余额 " + json.optString("balance") + " 元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
