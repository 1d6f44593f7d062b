/*
 * Lets the user replace their nickname. The input is prefilled from IpApplication.MY_NICKNAME, and
 * a non-empty entry is sent as encrypted request 297. onPostHandle then closes the progress dialog
 * and shows the server's message. On success it finishes the screen; on failure the screen stays
 * open.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 设置-修改昵称
 * 
 */

public class SettingModNicknameActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_left;
	private TextView titleName;
	private EditText new_nickname;
	private Button confirm_mod_nickname;
	/**
	 * This activity, stored in onCreate before any click can use it for toasts.
	 */
	private Context context;

	/**
	 * Nickname from the most recent confirm tap.
	 */
	private String text_new_nickname;

	// 网络请求类
	private HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_nickname);
		this.context = this;

		// 初始化界面
		this.initView();
		this.setListener();

		// 初始化网络请求
		http = new HttpRequester(this, this.mHandler);
	}

	private void initView() {
		btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		titleName = (TextView) this.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		new_nickname = (EditText) this.findViewById(R.id.new_nickname);
		confirm_mod_nickname = (Button) this.findViewById(R.id.confirm_mod_nickname);
		titleName.setText("修改昵称");

		// 显示原昵称
		new_nickname.setText(IpApplication.MY_NICKNAME);
		// Puts the cursor after the prefilled text so typing appends to it; MY_NICKNAME must not
		// be null here, or length() throws.
		new_nickname.setSelection(IpApplication.MY_NICKNAME.length());
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		confirm_mod_nickname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回
			this.finish();
			break;
		case R.id.confirm_mod_nickname: // 请求-确认修改
			text_new_nickname = new_nickname.getText().toString();

			// Only the empty string is refused; the text is sent untrimmed, so leading or trailing
			// spaces become part of the nickname.
			if (text_new_nickname != null && !"".equals(text_new_nickname)) {
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("nickName", text_new_nickname);
				// The reply comes back to onPostHandle as code 297.
				this.http.sendEncryptedRequest(297, pram);

				if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
					this.mPopupDialog.show();
				}

			} else {
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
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
			case 297:
				// Only an empty message is replaced with the default success text; any server text
				// is shown as given.
				if ("".equals(msg)) {
					msg = "修改昵称成功";
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			}
		} else {
			// On failure a toast appears only when the server sent text, so an empty msg leaves
			// the screen open with no notice.
			if (!"".equals(msg)) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
