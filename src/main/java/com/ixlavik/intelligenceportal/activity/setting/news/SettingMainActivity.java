/*
 * Settings hub. initView looks up the title bar and four rows, and setListener sends all their
 * clicks to this activity's onClick. onClick opens the person, share, system or help settings
 * screen, or closes on back. A tap that ClickGuard.isFastClick flags is dropped before any of
 * this.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 设置首页：个人设置、分享设置、系统设置、帮助
 */
public class SettingMainActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_left;
	private RelativeLayout rel_person, rel_share, rel_system, rel_help;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hub);
		// initView must run before setListener, since setListener calls methods on the fields
		// initView assigns.
		initView();
		setListener();
	}

	private void initView() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);// 标题
		rel_person = (RelativeLayout) findViewById(R.id.rel_person);
		rel_share = (RelativeLayout) findViewById(R.id.rel_share);
		rel_system = (RelativeLayout) findViewById(R.id.rel_system);
		rel_help = (RelativeLayout) findViewById(R.id.rel_help);
		titleName.setText("设置");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		rel_person.setOnClickListener(this);
		rel_share.setOnClickListener(this);
		rel_system.setOnClickListener(this);
		rel_help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 连续点击只响应一次
		if (ClickGuard.isFastClick()) {
			return;
		}
		// The guard runs before the switch, so the back button is throttled like the other rows.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rel_person:
			startActivity(new Intent(this, SettingPersonActivity.class));
			break;
		case R.id.rel_share:
			startActivity(new Intent(this, SettingShareActivity.class));
			break;
		case R.id.rel_system:
			startActivity(new Intent(this, SettingSystemActivity.class));
			break;
		case R.id.rel_help:
			startActivity(new Intent(this, SettingHelpActivity.class));
			break;
		default:
			break;
		}
	}
}
