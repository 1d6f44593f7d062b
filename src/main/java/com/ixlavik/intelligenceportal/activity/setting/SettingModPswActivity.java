/*
 * Changes the account password. onClick checks three fields and sends them as encrypted request
 * 291: all must be filled, the new password must have at least six characters, and the
 * confirmation must match. onPostHandle reports the outcome. When the change succeeds and the
 * stored blnRemindPas value is 0, it rewrites the saved login entries in SharedPreferences with
 * values derived from the new password. onCreate must open sp and build http before any click,
 * because onClick uses http and onPostHandle reads sp.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @Description: 设置-修改密码
 * 
 */

public class SettingModPswActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_left;
	private TextView titleName;
	private EditText current_psw;
	private EditText new_psw;
	private EditText confirm_new_psw;
	private Button confirm_mod_psw;
	private Context context;

	private String text_current_psw;
	private String text_new_psw;
	private String text_confirm_new_psw;

	// 网络请求类
	private HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_password);
		this.context = this;

		// 初始化界面
		this.initView();
		this.setListener();

		// Opened here because onPostHandle reads and writes it after a successful change.
		sp = getSharedPreferences("spName", MODE_PRIVATE);
		// 初始化网络请求
		http = new HttpRequester(this, this.mHandler);
	}

	private void initView() {
		this.btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		this.titleName = (TextView) this.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		this.current_psw = (EditText) this.findViewById(R.id.current_psw);
		this.new_psw = (EditText) this.findViewById(R.id.new_psw);
		this.confirm_new_psw = (EditText) this.findViewById(R.id.confirm_new_psw);
		this.confirm_mod_psw = (Button) this.findViewById(R.id.confirm_mod_psw);
		this.titleName.setText(R.string.setting_mp_title);
	}

	private void setListener() {
		this.btn_left.setOnClickListener(this);
		this.confirm_mod_psw.setOnClickListener(this);
	}

	private SharedPreferences sp;
	/**
	 * Read only after a successful change; 0 causes the saved login entries to be rewritten, and a
	 * missing key defaults to 1, which leaves them untouched.
	 */
	private int blnRemindPas;

	@Override
	public void onClick(View v) {

		// Taps that ClickGuard reports as too fast are dropped before the switch, for the back
		// button as well as confirm.
		if (ClickGuard.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_left: // 返回
			this.finish();
			break;
		case R.id.confirm_mod_psw: // 请求-确认修改密码
			text_current_psw = current_psw.getText().toString();
			text_new_psw = new_psw.getText().toString();
			text_confirm_new_psw = confirm_new_psw.getText().toString();
			if (!TextUtils.isEmpty(text_current_psw) && !TextUtils.isEmpty(text_new_psw)
					&& !TextUtils.isEmpty(text_confirm_new_psw)) {

				// Length is checked before equality, so a new password and confirmation of "abc"
				// and "abc" get the format message and are never sent.
				if (text_new_psw.length() < 6) {
					Toast.makeText(this, getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
					break;
				}

				if (text_new_psw.equals(text_confirm_new_psw)) {
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("oldPwd", text_current_psw); // 当前密码
					pram.put("newPwd", text_new_psw); // 新密码
					// The confirmation is sent as well, even though it has already been found
					// equal to the new password.
					pram.put("repeatNewPwd", text_confirm_new_psw); // 确认密码
					// The event detail is the class name with the user id appended directly, with
					// no separator.
					LogUtil.recordEvent("LOGIN_RESET_PASSWORD", SettingModPswActivity.class.getName() + IpApplication.getInstance().getUserId_2());
					this.http.sendEncryptedRequest(291, pram);

					if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
						this.mPopupDialog.show();
					}
				} else {
					Toast.makeText(context, "新密码两次输入内容不一致 ", Toast.LENGTH_SHORT).show();
				}
			} else {

				// Reached when any field is empty; the checks run in field order and stop at the
				// first empty one, so with current and new both empty only the current-password
				// prompt shows.
				if (TextUtils.isEmpty(text_current_psw)) {
					Toast.makeText(context, "请输入当前密码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(text_new_psw)) {
					Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(text_confirm_new_psw)) {
					Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
					break;
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求返回后的处理
	 * 
	 * @param what
	 *            reqCode
	 * @param data
	 *            data
	 * @param isSuccess
	 *            isSuccess
	 */
	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int err, String msg) {
		if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
			this.mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (what) {
			case 291:
				if ("".equals(msg)) {
					msg = "修改密码成功";
				}

				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// text_new_psw still holds the value from the most recent confirm tap, and the
				// rewritten entries are derived from it.
				blnRemindPas = sp.getInt("blnRemindPas", 1);
				SharedPreferences.Editor loginInfo = sp.edit();
				if (blnRemindPas == 0) {

					// 保存新密码的加密信息（与登录时保存的键和密钥相同，自动登录用新密码）
					loginInfo.putString(AppConstants.SP_PASSWORD, CryptoUtil2.encrypt(MD5.getMD5ForSso(text_new_psw), AppConstants.ENCRYPT_KEY));

					loginInfo.putString(AppConstants.SP_PASSWORDENTIRE, CryptoUtil2.encrypt(MD5.getMD5ForSso(MD5.getMD5ForSso(text_new_psw)),
							MD5.getMD5ForSso(MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY))));

					loginInfo.putString(AppConstants.SP_HEAD_PASSWORDENTIRE, CryptoUtil2.encrypt(MD5.getMD5ForSso(text_new_psw), MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY)));
					// A new random UUID is generated and stored on every successful change,
					// replacing the previous entry.
					loginInfo.putString(AppConstants.SP_HEAD_UUIDPASSWORD, CryptoUtil2.encrypt(UUID.randomUUID().toString(), MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY)));
					// commit writes synchronously, so the entries are saved before finish closes
					// the screen.
					loginInfo.commit();

				}

				this.finish();
				break;
			}
		} else {
			// A failure with no server text is shown as a connection problem; otherwise the
			// server's own text is shown.
			if ("".equals(msg)) {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
