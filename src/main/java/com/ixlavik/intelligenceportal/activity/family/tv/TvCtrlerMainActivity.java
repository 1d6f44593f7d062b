/*
 * Hosts the remote-control screens and swaps fragments into t_main_content_relativelayout. It
 * opens on TvCtrlerSmartModelMainFragment. The first tab creates a new copy of that fragment and
 * the third creates a new TvCtrlerKeyModelFragment. The back area finishes the activity, and
 * clicks on any other view are ignored.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal_pukou.R;

public class TvCtrlerMainActivity extends BaseActivity implements
		View.OnClickListener {

	RelativeLayout backLayout;
	TextView title;
	private FragmentManager mFragmentManager;
	private FragmentTransaction fragmentTransaction;
	BaseFragment smartModelFragment;
	BaseFragment keyModelFragment;
	LinearLayout firstLLayout, secondLLayout, thirdLLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_main);
		init();
	}

	void init() {

		initView();
		initEvent();

		// Must be set before the first startFragment call below, which begins its transaction on
		// it.
		mFragmentManager = getSupportFragmentManager();
        title.setText("家园-智能遥控器");
		title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		smartModelFragment = new TvCtrlerSmartModelMainFragment();
		startFragment(smartModelFragment);
	}

	void initView() {
		// The title view id comes from a separate resource package, not from this app's R.
		title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);
		firstLLayout = (LinearLayout) findViewById(R.id.t_main_first_linearlayout);
		secondLLayout = (LinearLayout) findViewById(R.id.t_main_second_linearlayout);
		thirdLLayout = (LinearLayout) findViewById(R.id.t_main_third_linearlayout);
	}

	void initEvent() {
		backLayout.setOnClickListener(this);
		firstLLayout.setOnClickListener(this);
		secondLLayout.setOnClickListener(this);
		thirdLLayout.setOnClickListener(this);
	}

	/**
	 * replace removes whatever fragment holds the container. Callers pass a new instance each
	 * time, so switching tabs does not keep the previous screen's state.
	 */
	private void startFragment(BaseFragment fragment) {
		fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction
				.replace(R.id.t_main_content_relativelayout, fragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.btn_left:
			finish();
			break;
		// 智能遥控器
		case R.id.t_main_first_linearlayout:
			// A fresh fragment reloads its data, since its init sends requests when the view is
			// created.
			smartModelFragment = new TvCtrlerSmartModelMainFragment();
			startFragment(smartModelFragment);
			break;
		// 遥控界面
		case R.id.t_main_third_linearlayout:
			keyModelFragment = new TvCtrlerKeyModelFragment();
			startFragment(keyModelFragment);
			break;
		default:
			break;
		}
	}

}
