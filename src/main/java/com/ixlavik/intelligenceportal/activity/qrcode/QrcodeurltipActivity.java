/*
 * Shows the URL from the "url" extra. When the user taps open, the URL goes to an app that handles
 * ACTION_VIEW and this screen closes.
 */
package com.ixlavik.intelligenceportal.activity.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 扫到的二维码是一个网址：显示网址，由用户决定是否用浏览器打开。
 */
public class QrcodeurltipActivity extends BaseActivity {

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodeurltip);
		url = getIntent().getStringExtra("url");
		if (url == null) {
			// A missing extra becomes "", so the text view and Uri.parse below never receive null.
			url = "";
		}
		((TextView) findViewById(R.id.text_title)).setText(R.string.qrcode_url_title);
		((TextView) findViewById(R.id.qrcode_url)).setText(url);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button open = (Button) findViewById(R.id.qrcode_open);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewing app is started without waiting for a result, and this screen closes
				// right after.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				finish();
			}
		});
	}
}
