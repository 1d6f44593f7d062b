/*
 * Displays one feedback entry whose title, time and content arrive as the "title", "time" and
 * "content" string extras, as SettingFeedbackListActivity puts them when an entry is tapped; the
 * back button finishes the screen.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

public class SettingFeedbackDetailActivity extends BaseActivity implements View.OnClickListener {
	private Intent intent;
	private TextView titleName;
	private RelativeLayout btn_left;
	private String title, time, content;
	private TextView feedback_title, feedback_time, feedback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_detail);
		// initView must run before the extras are shown, since it assigns the three text views
		// filled below.
		initView();
		setListener();

		intent = getIntent();
		title = intent.getStringExtra("title");
		time = intent.getStringExtra("time");
		content = intent.getStringExtra("content");
		feedback_title.setText(title);
		feedback_time.setText(time);
		feedback_content.setText(content);

	}

	private void initView() {
		btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);// 标题
		feedback_title = (TextView) findViewById(R.id.feedback_title);
		feedback_time = (TextView) findViewById(R.id.feedback_time);
		feedback_content = (TextView) findViewById(R.id.feedback_detail);
		titleName.setText("反馈详情");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a listener, so every other id falls to the empty default.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

}
