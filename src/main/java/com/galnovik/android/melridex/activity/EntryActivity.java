package com.galnovik.android.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.ixlavik.intelligenceportal.BaseActivity;

/**
 * 云箱入口：以我的定制传入的用户与会话打开云盘根目录。
 */
public class EntryActivity extends BaseActivity {

	private String userId;
	private String deviceId;
	private String userType;
	private String sessionToken;
	private String sessionRandom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_entry_activity);
		userId = getIntent().getStringExtra("userid");
		deviceId = getIntent().getStringExtra("deviceid");
		userType = getIntent().getStringExtra("userType");
		sessionToken = getIntent().getStringExtra("sessionToken");
		sessionRandom = getIntent().getStringExtra("sessionRandom");
		((TextView) findViewById(R.id.text_title)).setText(R.string.lw_cloud_title);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
