/*
 * Share settings screen with two rows: back, which finishes the activity, and a row that opens
 * QRCodeActivity. Both clicks go through one onClick that first drops fast double taps.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.setting.QRCodeActivity;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal_pukou.R;

public class SettingShareActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_left,show_qcode;
	private TextView titleName;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_share);
		context = this;
		initView();
		setListener();
	}
	/**
	 * Both rows share this activity as their listener, so onClick tells them apart by view id.
	 */
	private void setListener(){
		btn_left.setOnClickListener(this);
		
		show_qcode.setOnClickListener(this);
	}
	/**
	 * Must run after setContentView, because every lookup here reads the setting_share layout.
	 */
	private void initView(){
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		// The title view id comes from the com.dalravia.realtimeroadstatus R class, not this app's R.
		titleName = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		show_qcode = (RelativeLayout)findViewById(R.id.show_qcode);
		titleName.setText("分享设置");
		// The title colour comes from this app's resources, while the title view id comes from the
		// other package's R.
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
	}
	
	@Override
	public void onClick(View v) {
		  // Drops a tap that ClickGuard reports as a fast double click, so the QR screen cannot
		  // open twice.
		  if(ClickGuard.isFastDoubleClick()) {return;}
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Opens the QR code screen over this one without finishing it, so back returns here.
		case R.id.show_qcode:
			startActivity(new Intent(SettingShareActivity.this,QRCodeActivity.class));
			break;
		default:
			break;
		}
	}
}
