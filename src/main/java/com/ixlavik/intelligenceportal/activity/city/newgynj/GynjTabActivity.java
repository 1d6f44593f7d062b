/*
 * Hosts two fragment pages in one container, the home page (tab 0) and the "my photography" page
 * (tab 1), switching between them by hiding and showing rather than replacing, so each fragment
 * keeps its state. Each fragment is created only the first time its tab is chosen. A static
 * instance lets other code reach the live activity, and onDestroy clears it. The back key goes
 * first to the visible fragment's historyBack, and that method's return value becomes the key
 * result. The bottom upload button opens GynjWebActivity.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.city.gynj.GynjWebActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 新版光影南京：承载首页（GynjMainFragment，第 0 页）与“我的摄影”（GynjMyFragment，第 1 页，
 * 仅实名用户）两页；底部“上传作品”进入上传页面。
 */
public class GynjTabActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no page is alive.
	 */
	private static GynjTabActivity instance;

	private GynjMainFragment mainFragment;
	private GynjMyFragment myFragment;
	/**
	 * Starts at -1, not 0, so the first changeTab(0) from onCreate is not skipped by the same-tab
	 * check.
	 */
	private int currentTab = -1;

	public static GynjTabActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gynj_tab);
		findViewById(R.id.gynj_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GynjTabActivity.this, GynjWebActivity.class));
			}
		});
		changeTab(0);
	}

	/** 当前页：0 首页，1 我的摄影 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 切换页面：0 首页，1 我的摄影（仅实名状态 "0" 的用户可进入）
	 */
	public void changeTab(int tab) {
		// The real-name check runs before the same-tab check. On refusal currentTab is left
		// unchanged, so the user stays on the current page.
		if (tab == 1 && !"0".equals(IpApplication.getInstance().getRealNameState())) {
			Toast.makeText(this, "请先实名认证后再查看我的摄影", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tab == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment show;
		if (tab == 1) {
			// On the first visit the fragment is added to the container. On later visits it is
			// already added and is only refreshed, so returning to the tab reloads its content.
			// The home fragment gets no refresh.
			if (myFragment == null) {
				myFragment = GynjMyFragment.newInstance();
				ft.add(R.id.gynj_content, myFragment);
			} else {
				myFragment.refresh();
			}
			show = myFragment;
		} else {
			if (mainFragment == null) {
				mainFragment = GynjMainFragment.newInstance();
				ft.add(R.id.gynj_content, mainFragment);
			}
			show = mainFragment;
		}
		// After both fragments exist, whichever one is not being shown must be hidden, or the two
		// would overlap in the same container.
		if (mainFragment != null && mainFragment != show) {
			ft.hide(mainFragment);
		}
		if (myFragment != null && myFragment != show) {
			ft.hide(myFragment);
		}
		ft.show(show);
		// Commits even when the activity state has already been saved, accepting that this switch
		// may be lost if the state is later restored.
		ft.commitAllowingStateLoss();
		currentTab = tab;
	}

	/** 页面已回到起始网页时的返回：“我的摄影”回首页，首页关闭本界面 */
	public void historyBack() {
		if (currentTab == 1) {
			changeTab(0);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On tab 1 the photography fragment decides whether back is consumed. Otherwise the
			// home fragment decides. Only when neither fragment exists does the key fall through
			// to the default handling.
			if (currentTab == 1 && myFragment != null) {
				return myFragment.historyBack();
			}
			if (mainFragment != null) {
				return mainFragment.historyBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance that has already run
		// onCreate is not wiped out.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
