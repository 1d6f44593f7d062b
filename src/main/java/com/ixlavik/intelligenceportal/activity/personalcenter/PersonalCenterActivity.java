/*
 * Personal center screen. onCreate sends request 2929, and onPostHandle fills the nickname and
 * mobile from the JSON reply and keeps qrId. Tapping a row opens either the real-name info screen
 * or the scan-record screen, and the scan-record screen receives the stored qrId. qrId stays ""
 * until a successful 2929 reply, so an early tap passes an empty id.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.Intent;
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
 * 个人中心：用户的昵称、姓名与手机号（请求 2929），进入实名信息与扫码记录。
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private TextView textNickname;
	private TextView textMobile;
	/** 用户二维码编号，扫码记录按它查询 */
	private String qrId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_personal_center);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.relateShiming).setOnClickListener(this);
		findViewById(R.id.relateScanRecord).setOnClickListener(this);
		textNickname = (TextView) findViewById(R.id.text_pc_nickname);
		textMobile = (TextView) findViewById(R.id.text_pc_mobile);
		http = new HttpRequester(this, mHandler, this);
		http.sendRequest(2929, new HashMap<String, String>(), true);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		// Base class handling runs first for every response, before this screen filters on 2929.
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		if (what != 2929) {
			return;
		}
		// On a failed request or a null payload, shows the server message (or the load-failed
		// string if it is empty) and leaves the fields as they were.
		if (!isSuccess || data == null) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject json = (JSONObject) data;
		String nickname = json.optString("nickName");
		// Falls back to userName when nickName is absent or empty, since optString returns "" for
		// a missing key.
		textNickname.setText(TextUtils.isEmpty(nickname) ? json.optString("userName") : nickname);
		textMobile.setText(json.optString("mobile"));
		// Kept for the scan-record click. An absent key stores "".
		qrId = json.optString("qrId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.relateShiming:
			startActivity(new Intent(this, ShiMingActivity.class));
			break;
		case R.id.relateScanRecord:
			Intent intent = new Intent(this, ScanRecordActivity.class);
			intent.putExtra("qrId", qrId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
