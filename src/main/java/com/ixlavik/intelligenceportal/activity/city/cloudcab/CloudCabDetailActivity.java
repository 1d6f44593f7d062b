/*
 * Renders one cloud-cabinet entry as a QR code image: onCreate reads the "qrcode" extra set by
 * CloudCabActivity, then initRes binds the views and hands that string to
 * QrCodeUtils.createQrCode. The back button only finishes the screen.
 */
package com.ixlavik.intelligenceportal.activity.city.cloudcab;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.QrCodeUtils;
import com.ixlavik.intelligenceportal_pukou.R;

/*
 * 功能：云柜详情二维码页面
 */
public class CloudCabDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView text_title;
	private RelativeLayout btn_left;
	private ImageView imgCode;
	private String qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudcabdetail);
		// Must be read before initRes, which builds the image from this field.
		qrcode=getIntent().getStringExtra("qrcode");
		initRes();
	}

	private void initRes() {
		text_title=(TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btn_left=(RelativeLayout)findViewById(R.id.btn_left);
		imgCode=(ImageView)findViewById(R.id.imgCode);
		
		text_title.setText("云柜");
		btn_left.setOnClickListener(this);
		
		imgCode.setImageBitmap(QrCodeUtils.createQrCode(qrcode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
		
	}
}
