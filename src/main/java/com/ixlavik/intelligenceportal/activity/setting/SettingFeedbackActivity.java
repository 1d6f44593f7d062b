/*
 * Collects a feedback message and, depending on the user's real-name state, an optional contact
 * phone number, then sends both as an encrypted request with code 292. onCreate must look up the
 * views and attach listeners before it builds the HttpRequester. The requester is bound to the
 * base activity's mHandler, and its replies arrive in onPostHandle. onPostHandle closes the
 * progress dialog, then either finishes the screen on success or shows a failure toast.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 设置-意见反馈
 * 
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_left;
	private TextView titleName;
	private EditText edit_feedback;
	private Button btn_feedback;

	private EditText editContact;
	/**
	 * Holds the contact input; it is hidden when the real-name state is "0", and onClick repeats
	 * that test to decide whether editContact is read at all.
	 */
	private LinearLayout linearcontact;
	private HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		this.initView();
		this.setListener();
		// Built last because it posts replies to mHandler, which end in onPostHandle and may
		// finish the screen.
		http = new HttpRequester(this, this.mHandler);
	}

	private void initView() {
		this.btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		this.titleName = (TextView) this.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		this.edit_feedback = (EditText) this.findViewById(R.id.edit_feedback);
		this.btn_feedback = (Button) this.findViewById(R.id.btn_feedback);
		this.editContact = (EditText) this.findViewById(R.id.editcontact);
		this.titleName.setText(R.string.setting_fb_title);
		this.titleName.setTextColor(this.getResources().getColor(R.color.color_first_title));
		this.linearcontact = (LinearLayout) this.findViewById(R.id.linearcontact);

		// Only the exact string "0" hides the contact row; any other value, including null, leaves
		// it visible.
		if ("0".equals(IpApplication.getInstance().getRealNameState())) {
			// 实名制未通过，不显示输入联系方式输入框
			linearcontact.setVisibility(View.GONE);
		} else {
			// 实名制通过，显示输入联系方式输入框
			linearcontact.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		this.btn_left.setOnClickListener(this);
		this.btn_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回
			this.finish();
			break;
		case R.id.btn_feedback: // 反馈意见
			String edit_feedbackText = edit_feedback.getText().toString();
			// Only the empty string is rejected, so text made only of spaces still counts as
			// feedback and is sent.
			if (edit_feedbackText != null && !"".equals(edit_feedbackText)) {
				Map<String, String> pram = new HashMap<String, String>();
				// Uses the same test as initView, so the contact value is ignored exactly when its
				// row is hidden.
				if ("0".equals(IpApplication.getInstance().getRealNameState())) {
					// 实名制未通过,直接发起请求
					if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
						this.mPopupDialog.show();
					}
					pram.put("contend", edit_feedbackText);
					// Every branch sends both keys, with extrainfo as an empty string when there
					// is no usable contact.
					pram.put("extrainfo", "");
					this.http.sendEncryptedRequest(292, pram);
				} else {
					// 实名制已通过，联系方式不为空时需满足手机号码格式
					if (editContact.getText().toString() != null && !"".equals(editContact.getText().toString())) {
						// 联系方式不为空，校验格式是否正确
						if (InputValidator.isValidPhoneNumber(editContact.getText().toString())) {

							if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
								this.mPopupDialog.show();
							}
							pram.put("contend", edit_feedbackText);
							pram.put("extrainfo", editContact.getText().toString());
							this.http.sendEncryptedRequest(292, pram);

						} else {
							Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty contact is allowed even when the row is shown, and is sent like
						// the hidden case.
						if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
							this.mPopupDialog.show();
						}
						pram.put("contend", edit_feedbackText);
						pram.put("extrainfo", "");
						this.http.sendEncryptedRequest(292, pram);
					}

				}

			} else {
				Toast.makeText(this, "请正确填写反馈意见", Toast.LENGTH_SHORT).show();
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
		super.onPostHandle(what, data, isSuccess, err);
		// Dismissed before the result is checked, so the dialog closes on success and on failure
		// alike.
		if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
			this.mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (what) {
			// Only code 292 is handled; a success for any other code just closes the dialog.
			case 292:
				Toast.makeText(this, "意见反馈成功", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			}
		} else {
			// Every failure shows the same connection toast, whatever err and msg hold.
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}

}
