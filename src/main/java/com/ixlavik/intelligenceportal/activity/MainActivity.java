package com.ixlavik.intelligenceportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.city.CityMainFragment;
import com.ixlavik.intelligenceportal.activity.qrcode.QrcodeurltipActivity;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.MainTabState;
import com.ixlavik.zxing.client.android.CaptureActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 主界面：底部标签切换“城市”等标签页。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 打开模块时置位，表示回到主界面时不必再验证手势密码 */
	public static boolean VERIFY_BLNSHOWGRID;

	private static final int REQUEST_SCAN = 0x0102;

	private static MainActivity instance;

	private TextView tabCity;
	private String currentTab;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		tabCity = (TextView) findViewById(R.id.tab_city);
		tabCity.setOnClickListener(this);
		showTab("citychannel");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tab = MainTabState.getInstance().takeSelectedTab();
		if (tab != null) {
			showTab(tab);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == tabCity) {
			showTab("citychannel");
		}
	}

	/** 显示标签页：tab 为模块键 */
	final void showTab(String tab) {
		if (tab.equals(currentTab)) {
			return;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
		if (fragment == null) {
			fragment = new CityMainFragment();
		}
		currentTab = tab;
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tab)
				.commit();
		tabCity.setSelected(true);
	}

	/** 扫一扫：网址先经提示页打开，其他内容直接显示 */
	public void startQrCodeScan() {
		startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			if (LocationConverter.isUrl(result)) {
				Intent intent = new Intent(this, QrcodeurltipActivity.class);
				intent.putExtra("url", result);
				startActivity(intent);
			} else {
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
		}
	}
}
