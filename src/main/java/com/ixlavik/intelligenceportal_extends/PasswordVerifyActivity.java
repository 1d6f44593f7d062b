/*
 * Re-verifies the current user's password before a protected module opens, then tells whoever
 * started the check that it passed. onCreate fills the screen from the stored login name and the
 * cached avatar. The login button sends the hashed password as request 37, and onPostHandle reads
 * the JSON reply. On resultFlag 1 it may switch the account to gesture verification, then closes
 * and posts a message to the application's verify handler; flags 2, 3, 4 and 6 only show an error.
 * The user id held by IpApplication is swapped in for the request and put back whenever the reply
 * is not resultFlag 1.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apperian.ssosdk.g.h;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.IntentRouter;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordVerifyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView head_image;
	private TextView login_toast;
	private EditText edit_password;
	private CheckBox checkBoxGesture;
	TextView textGesture;
	private Button btn_login;
	private TextView text_backpassword;
	private TextView textOther;
	private SharedPreferences sp;
	private int blnAutoLogin = 1, blnRemindPas;
	private boolean isInput;
	private String gridtype;
	/**
	 * Built when the activity object is constructed, before onCreate, so it uses whatever id
	 * getUserId_2 returns at that moment; showInfo loads the avatar from this path.
	 */
	String fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getUserId_2() + "/user.jpg";
	private h prefs;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordverify);
		isInput = false;
		sp = getSharedPreferences("spName", Context.MODE_PRIVATE);
		prefs = new h(this);
		// initRes must run first, because setLinstener and showInfo both use the views it looks
		// up.
		initRes();
		setLinstener();
		showInfo();
	}

	private void initRes() {
		head_image = (ImageView) findViewById(R.id.head_image);
		login_toast = (TextView) findViewById(R.id.login_toast);
		checkBoxGesture = (CheckBox) findViewById(R.id.checkBoxGesture);
		textGesture = (TextView) findViewById(R.id.textGesture);
		btn_login = (Button) findViewById(R.id.btn_login);
		text_backpassword = (TextView) findViewById(R.id.text_backpassword);
		textOther = (TextView) findViewById(R.id.textOther);
		edit_password = (EditText) findViewById(R.id.edit_password);
	}

	private void setLinstener() {
		btn_login.setOnClickListener(this);
		text_backpassword.setOnClickListener(this);
		textOther.setOnClickListener(this);
		// Only recolours the label; the checked state itself is read in onPostHandle once the
		// password is accepted.
		checkBoxGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					textGesture.setTextColor(getResources().getColor(R.color.verify_blue));
				} else {
					textGesture.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_6));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				sendLogin();
				break;
			// The forgot-password link and the other-account link behave the same: clear the
			// activity stack, set real-name state "2" and restart LoginActivity with gridtype "1".
			case R.id.text_backpassword:
				IpApplication.getInstance().removeALLActivity();
				IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
				IpApplication.getInstance().setRealNameState("2");
				Intent intent = new Intent(PasswordVerifyActivity.this, LoginActivity.class);
				intent.putExtra("gridtype", "1");
				startActivity(intent);
				finish();
				break;
			case R.id.textOther:
				IpApplication.getInstance().removeALLActivity();
				IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
				IpApplication.getInstance().setRealNameState("2");
				Intent intent1 = new Intent(PasswordVerifyActivity.this, LoginActivity.class);
				intent1.putExtra("gridtype", "1");
				startActivity(intent1);
				finish();
				break;
		}
	}

	private void showInfo() {
		String loginName = getSharedPreferences("spName", MODE_PRIVATE).getString("username", "");
		String userName = IpApplication.getInstance().getUserName();
		// Prefers the application's user name; if that is null or empty it falls back to the login
		// name saved in spName, which may itself be "".
		if (null != userName && !userName.equals("")) {
			login_toast.setText(userName);
		} else {
			login_toast.setText(loginName);
		}

		// Without a cached avatar file the default head drawable is set as the background instead.
		if (new File(fileName).exists()) {
			head_image.setImageBitmap(BitmapUtils.toRound(BitmapFactory.decodeFile(fileName)));
		} else {
			head_image.setBackgroundResource(R.drawable.head_new);
		}
	}

	private void sendLogin() {
		String pas = edit_password.getText().toString();
		// Empty input only shows a toast; no dialog is shown and no request is sent.
		if (null == pas || "".equals(pas)) {
			Toast.makeText(PasswordVerifyActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			// The dialog is shown only if it exists and is not already up; onPostHandle dismisses
			// it on every reply.
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
			HttpRequester hr = new HttpRequester(PasswordVerifyActivity.this, mHandler, PasswordVerifyActivity.this);
			// The stored login name stands in as user id for this request only; onPostHandle
			// replaces it with the server's userId or restores getUserIdStr().
			IpApplication.getInstance().setUserId(getSharedPreferences("spName", MODE_PRIVATE).getString("username", ""));
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			// The request carries the MD5.getMD5ForSso form of the password, not the typed text.
			paramsMap.put("password", MD5.getMD5ForSso(pas));
			hr.sendEncryptedRequest(37, paramsMap);
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object resultData, boolean isSuccess, int method) {
		super.onPostHandle(requestCode, resultData, isSuccess, method);
		// Dismissed before branching, so success and failure both close the progress dialog.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		if (isSuccess) {
			switch (requestCode) {
				case 37:
					JSONObject jsonObject = (JSONObject) resultData;
					String userId = jsonObject.optString("userId");
					// Example: a reply with resultFlag 1 and userId "u1" sets the id to "u1"; a
					// reply with resultFlag 3 restores getUserIdStr() and leaves the user on this
					// screen.
					IpApplication.getInstance().setUserId(jsonObject.optInt("resultFlag") == 1 ? userId
							: IpApplication.getInstance().getUserIdStr());
					int respFlag = jsonObject.optInt("resultFlag");
					// Flags 2, 3, 4 and 6 each show their own string resource and keep the screen
					// open; any other flag except 1 changes nothing visible.
					if (respFlag == 2) {
						Toast.makeText(PasswordVerifyActivity.this, getResources().getString(R.string.login_user_not),
								Toast.LENGTH_LONG).show();
					} else if (respFlag == 3) {
						Toast.makeText(PasswordVerifyActivity.this,
								getResources().getString(R.string.login_password_not), Toast.LENGTH_LONG).show();
					} else if (respFlag == 4) {
						Toast.makeText(PasswordVerifyActivity.this, getResources().getString(R.string.login_sso_fail),
								Toast.LENGTH_LONG).show();
					} else if (respFlag == 6) {
						Toast.makeText(PasswordVerifyActivity.this,
								getResources().getString(R.string.login_register_fail), Toast.LENGTH_LONG).show();
					} else if (respFlag == 1) {
						CallFlags.needVerify = false;
							// Gesture was ticked: VerifyType becomes "1", and the next screen
							// depends on whether a grid password is already saved for this login.
							if(checkBoxGesture.isChecked()){
								PrefUtils.putValue(PasswordVerifyActivity.this, "VerifyType", "1");
								Intent verIntent;
								//获取网格密码
								String gridPws = getSharedPreferences(
										"setting_date_"+IpApplication.getInstance().getSessionLoginName(), MODE_PRIVATE).getString("gridpassword", "");
								// The grid password is kept in a settings file named after the
								// session login name, so each account has its own.
								if(IntentRouter.isBlank(gridPws)){
									//跳转密码设置页
									verIntent = new Intent(PasswordVerifyActivity.this, GridInputActivity.class);
								}else{
									verIntent = new Intent(PasswordVerifyActivity.this, MainActivity.class);
									verIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								startActivity(verIntent);
							}
						// finish() only schedules the close, so the getIntent() calls below still
						// read this activity's extras.
						finish();
						// 通知发起验证的页面：验证通过（verifystate "0"）及要打开的模块
						HashMap<String, Object> verifyResult = new HashMap<String, Object>();
						verifyResult.put("verifystate", "0");
						verifyResult.put("key", getIntent().getStringExtra("key"));
						// If no verify handler is registered, nothing is notified. Otherwise the
						// message's what is the verifyId extra (0 if missing), and its obj carries
						// verifystate "0" and the requested key.
						if (IpApplication.getInstance().getVerifyHandler() != null)
							IpApplication.getInstance().getVerifyHandler().obtainMessage(getIntent().getIntExtra("verifyId", 0), verifyResult).sendToTarget();
					}
					break;
			}
		} else {
			switch (requestCode) {
				case 37:
					// A failed request puts back the user id that sendLogin overwrote.
					IpApplication.getInstance().setUserId(IpApplication.getInstance().getUserIdStr());
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not cancel quietly: it clears the stack and opens MainActivity with the
		// INPUT_PAS_WRONG extra.
		IpApplication.getInstance().removeALLActivity();
		Intent intent = new Intent(PasswordVerifyActivity.this, MainActivity.class);
		intent.putExtra("INPUT_PAS_WRONG", "INPUT_PAS_WRONG");
		startActivity(intent);
		finish();
	}

}
