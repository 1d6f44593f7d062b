/*
 * Shows an update prompt built from intent extras: versionName fills the title and remark fills
 * the body. Confirming opens url with ACTION_VIEW and closes the prompt. When upgradeFlag is "1",
 * the cancel button reads as exit and calls IpApplication's exit, and back is ignored, so only the
 * two buttons can close the prompt.
 */
package com.ixlavik.intelligenceportal.activity.updateapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 版本更新提示：remark 为更新说明，url 为下载地址，upgradeFlag 为 "1" 时强制更新（不更新则退出）。
 */
public class UpdDialogActivity extends BaseActivity {

	private String url;
	private boolean forced;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upd_dialog);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// Any other value, including a missing extra, makes the update optional.
		forced = "1".equals(intent.getStringExtra("upgradeFlag"));
		((TextView) findViewById(R.id.upd_title)).setText(getString(R.string.upd_title,
				intent.getStringExtra("versionName")));
		((TextView) findViewById(R.id.upd_remark)).setText(intent.getStringExtra("remark"));
		Button cancel = (Button) findViewById(R.id.upd_cancel);
		cancel.setText(forced ? R.string.upd_exit : R.string.upd_later);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (forced) {
					IpApplication.getInstance().exit();
				}
				finish();
			}
		});
		findViewById(R.id.upd_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// During a forced update the back key does nothing.
		if (!forced) {
			super.onBackPressed();
		}
	}
}
