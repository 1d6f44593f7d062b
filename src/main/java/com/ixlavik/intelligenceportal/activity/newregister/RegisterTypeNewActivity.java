package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 注册方式选择：市民卡 NFC 注册、在线注册、联通手机用户注册，点击进入对应的注册页面。
 */
public class RegisterTypeNewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 注册方式名称 */
	private static final String[] TYPES = { "市民卡NFC注册", "在线注册", "联通手机用户注册" };

	/** 各注册方式的页面 */
	private static final String[] SCREENS = {
			"com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity",
			"com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineFirstActivity",
			"com.ixlavik.intelligenceportal.activity.newregister.chinaunicon.RegisterChinaUniconFirst" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_type_new);
		((TextView) findViewById(R.id.text_title)).setText("用户注册");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.register_type_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TYPES));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClassName(this, SCREENS[position]);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 该注册方式的页面尚未提供
			Toast.makeText(this, "建设中......", Toast.LENGTH_LONG).show();
		}
	}
}
