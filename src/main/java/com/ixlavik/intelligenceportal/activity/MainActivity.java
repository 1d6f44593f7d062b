/*
 * Hosts three bottom tabs by swapping one fragment at a time into main_content, using the tab key
 * as both the fragment tag and the selection state. onCreate opens the city tab. onResume applies
 * any tab handed over by MainTabState, so other screens can choose which tab shows on return. A
 * static instance lets other code reach the live activity, for example to call startQrCodeScan.
 * The scan result comes back through onActivityResult and is routed by whether it is a URL.
 */
package com.ixlavik.intelligenceportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.city.CityMainFragment;
import com.ixlavik.intelligenceportal.activity.family.FamilyFragment;
import com.ixlavik.intelligenceportal.activity.my.MyMainFragment;
import com.ixlavik.intelligenceportal.activity.qrcode.QrcodeurltipActivity;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.MainTabState;
import com.ixlavik.zxing.client.android.CaptureActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 主界面：底部标签切换“我的”、“城市”、“家庭”三个标签页。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 打开模块时置位，表示回到主界面时不必再验证手势密码 */
	public static boolean VERIFY_BLNSHOWGRID;

	/**
	 * Request code that lets onActivityResult pick out results from the scanner started here.
	 */
	private static final int REQUEST_SCAN = 0x0102;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance's teardown does not wipe a newer one.
	 */
	private static MainActivity instance;

	private TextView tabMy;
	private TextView tabCity;
	private TextView tabFamily;
	private String currentTab;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		tabMy = (TextView) findViewById(R.id.tab_my);
		tabCity = (TextView) findViewById(R.id.tab_city);
		tabFamily = (TextView) findViewById(R.id.tab_family);
		tabMy.setOnClickListener(this);
		tabCity.setOnClickListener(this);
		tabFamily.setOnClickListener(this);
		showTab("citychannel");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tab = MainTabState.getInstance().takeSelectedTab();
		// A null tab leaves the current tab unchanged.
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
		if (v == tabMy) {
			showTab("my");
		} else if (v == tabCity) {
			showTab("citychannel");
		} else if (v == tabFamily) {
			showTab("myfamily");
		}
	}

	/** 显示标签页：tab 为模块键（我的为 "my"） */
	final void showTab(String tab) {
		// Selecting the tab already shown returns early, so no transaction is committed and the
		// fragment is not rebuilt.
		if (tab.equals(currentTab)) {
			return;
		}
		// Reuses a fragment already registered under this tag. Any key other than "my" or
		// "myfamily" falls back to the city page; for example, "abc" shows the city page tagged
		// "abc", and none of the three tabs is then marked selected.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
		if (fragment == null) {
			if ("my".equals(tab)) {
				fragment = MyMainFragment.newInstance();
			} else if ("myfamily".equals(tab)) {
				fragment = FamilyFragment.newInstance();
			} else {
				fragment = new CityMainFragment();
			}
		}
		// Recorded before the commit so a repeated call with the same key takes the early return
		// above.
		currentTab = tab;
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tab)
				.commit();
		// Each tab is selected only when the key equals its own string, so at most one is
		// highlighted.
		tabMy.setSelected("my".equals(tab));
		tabCity.setSelected("citychannel".equals(tab));
		tabFamily.setSelected("myfamily".equals(tab));
	}

	/** 扫一扫：网址先经提示页打开，其他内容直接显示 */
	public void startQrCodeScan() {
		startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the request came from startQrCodeScan, the scanner returned RESULT_OK and
		// an intent came back; a cancelled scan does nothing.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			// A URL goes to QrcodeurltipActivity in the "url" extra; any other text is shown as a
			// long toast.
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
