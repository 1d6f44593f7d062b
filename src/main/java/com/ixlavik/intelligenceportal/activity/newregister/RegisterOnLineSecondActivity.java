/*
 * Collects user name, phone, SMS code and password for a new account. The send-code button checks
 * the phone format and sends request 503; the register button checks all fields and sends request
 * 501. Both go through sendEncryptedRequest. registerType, read from the intent, only changes the
 * tip text and is forwarded in 501. IpApplication.isRegister is set while this screen opens, then
 * cleared together with CallFlags.cardStatus once registration succeeds, after which the login
 * screen opens.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import examples.MD5;

/**
 * 在线注册：填写用户名、手机号码（短信验证码 503）和登录密码，提交注册（501），成功后去登录。
 * register_type：1 公积金帐号关联（RegisterOnLineFirstActivity），7 市民卡尚未注册（RegisterNfcActivity，
 * 注册时一并绑定该卡），10 未通过邀请码认证（RegisterNfcActivity）。
 */
public class RegisterOnLineSecondActivity extends BaseActivity implements View.OnClickListener {

	private EditText editLoginName;
	private EditText editPhone;
	private EditText editCode;
	private EditText editPassword;
	private EditText editPasswordAgain;

	/** 注册方式 */
	private int registerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_online_second);
		IpApplication.isRegister = true;
		// Defaults to 1 when the extra is absent. Values other than 7 and 10 get the generic tip.
		registerType = getIntent().getIntExtra("register_type", 1);

		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText(getResources().getString(R.string.register_user));
		textTitle.setTextColor(getResources().getColor(R.color.title_color));
		findViewById(R.id.btn_left).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.relate)).addView(FlowLineFactory.createFlowView(
				this, 3, 2, AuthStepProvider.getStepSetB()));

		TextView textTip = (TextView) findViewById(R.id.text_register_tip);
		if (registerType == 7) {
			textTip.setText("该市民卡尚未注册，注册后市民卡将绑定到新帐号");
		} else if (registerType == 10) {
			textTip.setText("您未通过邀请码认证，请填写注册信息");
		} else {
			textTip.setText("请填写注册信息");
		}
		editLoginName = (EditText) findViewById(R.id.edit_login_name);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editCode = (EditText) findViewById(R.id.edit_code);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editPasswordAgain = (EditText) findViewById(R.id.edit_password_again);
		findViewById(R.id.btn_send_code).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_send_code:
			sendCode();
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
	}

	/** 发送短信验证码（503） */
	private void sendCode() {
		String phone = editPhone.getText().toString().trim();
		// Accepts exactly eleven digits beginning with 1, such as "13800138000". "23800138000" or
		// a ten-digit number is rejected before any request is sent.
		if (!phone.matches("1\\d{10}")) {
			toast("请输入正确的手机号码");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("bindType", "0");
		// No progress dialog is shown for this request. The dismiss check in onPostHandle then
		// does nothing, because the dialog is not showing.
		new HttpRequester(this, mHandler, this).sendEncryptedRequest(503, params);
	}

	/** 检查输入后提交注册（501） */
	private void register() {
		String loginName = editLoginName.getText().toString().trim();
		// register only checks that the phone is non-empty, not the eleven-digit format that
		// sendCode enforces.
		String phone = editPhone.getText().toString().trim();
		String code = editCode.getText().toString().trim();
		// The password is not trimmed, so spaces count toward the six-character minimum. "12345"
		// is rejected and "123456" passes, and the second entry must match exactly.
		String password = editPassword.getText().toString();
		if (loginName.length() == 0) {
			toast("请输入用户名");
		} else if (phone.length() == 0) {
			toast("请输入手机号码");
		} else if (code.length() == 0) {
			toast("请输入短信验证码");
		} else if (password.length() == 0) {
			toast("请输入登录密码");
		} else if (password.length() < 6) {
			toast("密码长度不能少于6位");
		} else if (!password.equals(editPasswordAgain.getText().toString())) {
			toast("两次输入的密码不一致");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginName", loginName);
			params.put("mobile", phone);
			params.put("smsCode", code);
			params.put("password", MD5.getMD5ForSso(password));
			params.put("registerType", String.valueOf(registerType));
			// 从市民卡NFC注册转来：一并绑定读到的卡
			if ("1".equals(CallFlags.cardStatus)) {
				// The card number is added only when cardStatus is exactly "1". Otherwise the
				// request carries no card.
				params.put("smkh", IpApplication.getInstance().getNFCCardNum());
			}
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
			new HttpRequester(this, mHandler, this).sendEncryptedRequest(501, params);
		}
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		switch (what) {
		case 503:
			toast(isSuccess ? "验证码已发送" : message(retMessage, "验证码发送失败"));
			break;
		case 501:
			if (isSuccess) {
				// Clearing it means a later registration from this screen no longer sends the card
				// number.
				CallFlags.cardStatus = "";
				IpApplication.isRegister = false;
				toast("注册成功，请登录");
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				toast(message(retMessage, "注册失败"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the server message when it has text, otherwise the fallback. Null and empty are
	 * treated alike.
	 */
	private static String message(String retMessage, String fallback) {
		return retMessage == null || retMessage.length() == 0 ? fallback : retMessage;
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
