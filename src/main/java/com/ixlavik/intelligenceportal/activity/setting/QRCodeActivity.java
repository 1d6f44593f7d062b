/*
 * Draws a QR code of the client download address. onCreate shows the progress dialog and sends
 * encrypted request 544 with type "1". onPostHandle dismisses the dialog, takes downloadpath from
 * the JSON reply and renders it with QrCodeUtils. The title depends only on whether the launching
 * intent carries the key_bottom extra.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.QrCodeUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享应用：把客户端的下载地址（544 最新版本的 downloadpath）画成二维码。
 * 从分享栏打开时带 key_bottom。
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_left;
	private TextView titleName;
	private ImageView qrcode_image;
	private TextView qrcode_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_qrcode);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		// The title view id comes from another package's R class, not this app's R.
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		qrcode_image = (ImageView) findViewById(R.id.qrcode_image);
		qrcode_tip = (TextView) findViewById(R.id.qrcode_tip);
		// 从分享栏打开时是“分享给好友”，从设置打开时是“我的二维码”
		titleName.setText(getIntent().hasExtra("key_bottom") ? "分享给好友" : "我的二维码");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
		btn_left.setOnClickListener(this);

		// Shown only if the base class provides the dialog and it is not already up, so it is
		// never shown twice.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		new HttpRequester(this, mHandler, this).sendEncryptedRequest(544, params);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus) {
		// Dismissed for every response, including ones other than 544.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (what != 544) {
			return;
		}
		// A failed request or a non-JSON payload gives "", which is passed to createQrCode like
		// any other address.
		String url = isSuccess && data instanceof JSONObject
				? ((JSONObject) data).optString("downloadpath") : "";
		Bitmap code = QrCodeUtils.createQrCode(url);
		// A null bitmap counts as failure: the image stays empty and the tip shows an error.
		if (code == null) {
			qrcode_tip.setText("获取下载地址失败");
		} else {
			qrcode_image.setImageBitmap(code);
			qrcode_tip.setText("扫描二维码下载客户端");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
