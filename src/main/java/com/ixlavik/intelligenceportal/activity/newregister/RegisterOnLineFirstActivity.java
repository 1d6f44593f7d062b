/*
 * Shows the first online-registration step: a title, a step indicator above the list, and six ways
 * to prove identity. Tapping the second item opens RegisterOnLineSecondActivity with register_type
 * 1. Every other item only shows an "under construction" toast, and the title's left button just
 * closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.register.RegisterTypeAdapter;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal.utils.startup.StartupHelper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

public class RegisterOnLineFirstActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView text_title;
	private RelativeLayout btn_left;
	private ListView registertype;
	private RegisterTypeAdapter typeAdapter;
	private RelativeLayout relate;

	/**
	 * @function  创建一个activity时调用
	 * @param savedInstanceState 保存的状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_first);
		// Marks the app as in registration, the same flag the NFC step sets.
		IpApplication.isRegister = true;
		
		initRes();
	}

	/**
	 * @function  初始化页面资源
	 */
	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		registertype = (ListView) findViewById(R.id.registertype);
		relate = (RelativeLayout) findViewById(R.id.relate);

		// Adds the step indicator built from step set B above the list: 3 steps, one column each.
		relate.addView(FlowLineFactory.createFlowView(
				RegisterOnLineFirstActivity.this, 3, 1, AuthStepProvider.getStepSetB()));
		
		text_title.setText(getResources().getString(R.string.register_user));
		text_title.setTextColor(getResources().getColor(R.color.title_color));
		StartupHelper.start();
		// The order of the items sets the position passed to onItemClick, so reordering them
		// changes which entry opens the next step.
		List<String> list = new ArrayList<String>();
		// 用户验证类型添加
		list.add("我已有社保查询帐号");
		list.add("我已有公积金查询帐号");
		list.add("我已有个人纳税查询帐号");
		list.add("使用市民卡和户口簿信息");
		list.add("使用车辆信息");
		list.add("使用实名制手机信息");
		typeAdapter = new RegisterTypeAdapter(RegisterOnLineFirstActivity.this,
				list);
		registertype.setAdapter(typeAdapter);

		/** 设置监听 */
		registertype.setOnItemClickListener(this);

		btn_left.setOnClickListener(this);

	}
	/**
	 * @function  注册类型列表项点击处理
	 * @param parent      被点击的列表
	 * @param view        被点击的列表项视图
	 * @param position    列表项的位置
	 * @param id          列表项的行id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only clicks from the registertype list are handled; any other parent id falls through to
		// default.
		switch (parent.getId()) {
		case R.id.registertype:

			// Position 1 is the second entry, the housing fund account; the position itself goes
			// on as register_type, so the next screen receives 1.
			if (position == 1) {
				Intent intent = new Intent(RegisterOnLineFirstActivity.this,RegisterOnLineSecondActivity.class);
				intent.putExtra("register_type", position);
				startActivity(intent);
			} else {
				Toast.makeText(RegisterOnLineFirstActivity.this, "建设中......",
						Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * @function  返回按钮点击处理
	 * @param v   view对象
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Closes only this screen, without the logout step used on the NFC screen.
			RegisterOnLineFirstActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
