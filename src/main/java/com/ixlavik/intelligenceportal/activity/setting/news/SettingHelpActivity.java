/*
 * Provides a help menu that opens the feedback and about screens and ignores taps that ClickGuard
 * reports as too fast. The feedback entry goes to the list of earlier feedback when the app's
 * real-name state is "0", and straight to the new-feedback form for any other value.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.setting.SettingAboutActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingFeedbackActivity;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal_pukou.R;

public class SettingHelpActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout feedback_manage;
	private RelativeLayout set_grade;
	private RelativeLayout about_manage;

	private RelativeLayout btn_left;

	private Context context;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help);
		context = this;
		initView();
		setListener();
	}

	private void setListener() {
		// Registers this activity for the back button and all three menu rows; onClick tells them
		// apart by id.
		btn_left.setOnClickListener(this);
		feedback_manage.setOnClickListener(this);
		set_grade.setOnClickListener(this);
		about_manage.setOnClickListener(this);
	}

	private void initView() {
		btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);// 标题
		feedback_manage = (RelativeLayout) findViewById(R.id.feedback_manage);
		set_grade = (RelativeLayout) findViewById(R.id.set_grade);
		about_manage = (RelativeLayout) findViewById(R.id.about_manage);
		titleName.setText("帮助");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
	}

	@Override
	public void onClick(View v) {
		// When isFastClick returns true, the whole tap is dropped, including a tap on the back
		// button.
		if (!ClickGuard.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.feedback_manage:
				// Comparing with the constant first means a null state reaches the else branch and
				// opens the form instead of throwing.
				if ("0".equals(IpApplication.getInstance().getRealNameState())) {
					startActivity(new Intent(SettingHelpActivity.this, SettingFeedbackListActivity.class));
				} else {
					startActivity(new Intent(SettingHelpActivity.this, SettingFeedbackActivity.class));
				}
				break;
			case R.id.about_manage:
				startActivity(new Intent(SettingHelpActivity.this, SettingAboutActivity.class));
				break;
			default:
				break;
			}
		}
	}

}
