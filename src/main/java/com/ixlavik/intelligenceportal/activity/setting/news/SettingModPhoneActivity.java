/*
 * Two-step phone number change. The send-code button validates the new number and sends request
 * 2712 with it. The confirm button validates the number and a non-empty code, then sends request
 * 2709. Both requests go through send, which shows the progress dialog first. onPostHandle
 * dismisses the dialog, reports failures and closes the screen after a successful 2709. The number
 * is read fresh on each click, so confirm uses whatever the field holds at that moment.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码：向新号码发验证码（2712），输入验证码后提交（2709）。
 */
public class SettingModPhoneActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_left;
	private TextView titleName;
	private EditText new_phone, sms_code;
	private Button btn_send_code, confirm_mod_phone;
	private HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_phone);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		new_phone = (EditText) findViewById(R.id.new_phone);
		sms_code = (EditText) findViewById(R.id.sms_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		confirm_mod_phone = (Button) findViewById(R.id.confirm_mod_phone);
		titleName.setText("修改手机号码");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
		btn_left.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		confirm_mod_phone.setOnClickListener(this);
		http = new HttpRequester(this, mHandler, this);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickGuard flags are ignored before any field is read, so a double tap on
		// confirm does not send 2709 twice.
		if (ClickGuard.isFastClick()) {
			return;
		}
		// Trimmed, so spaces around the number do not fail validation.
		String phone = new_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_send_code:
			if (!InputValidator.isValidPhone(phone)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, String> codeParams = new HashMap<String, String>();
			codeParams.put("mobile", phone);
			send(2712, codeParams);
			break;
		case R.id.confirm_mod_phone:
			String code = sms_code.getText().toString().trim();
			// The number is checked again on confirm because the field may have changed since the
			// code was sent.
			if (!InputValidator.isValidPhone(phone)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (code.length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("smsCode", code);
			send(2709, params);
			break;
		default:
			break;
		}
	}

	private void send(int type, Map<String, String> params) {
		// Shown only when the base class provides a dialog and it is not already showing.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		http.sendEncryptedRequest(type, params);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int err, String msg) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// Any failure shows the server message, or a network-failure text when the message is "",
		// and ends handling for both request types.
		if (!isSuccess) {
			Toast.makeText(this, "".equals(msg) ? "网络连接失败" : msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (what == 2712) {
			Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
		} else if (what == 2709) {
			Toast.makeText(this, "手机号码修改成功", Toast.LENGTH_SHORT).show();
			// Only a successful 2709 closes the screen. A 2712 success keeps it open so the code
			// can be entered.
			finish();
		}
	}
}
