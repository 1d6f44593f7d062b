/*
 * Binds a TV remote account to a family by having the user enter an account number and password.
 * init builds the views, sets the title, warns unregistered users, and takes the family id from
 * the "familyId" extra or from the shared KeyCodeMapper.currentKeyName. The bind button sends
 * request 4099 with bandingType "5". onPostHandle passes the returned Bind to onLoadData. When the
 * Bind carries no message, onLoadData stores it in KeyCodeMapper.currentBind and opens
 * TvCtrlerBoxActivity with isNeedReload false, so that screen uses the stored binding instead of
 * fetching it again.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.family.tv.Bind;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class TvCtrlerBindActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout backLayout;
	TextView title;
	EditText fIdEditText,fPwdEditText;
	Button binddingButton;
	String familyId;
	HttpRequester httpMan;
	boolean isBind;
	HashMap<String,String> paramKV;
	KeyCodeMapper tvUtil;
	ConfirmTipDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvctrler_bindding);
		init();
	}
	
	void init(){
		initView();
		initEvent();
		httpMan=new HttpRequester(this, mHandler);
		title.setText("家园-智能遥控器");
		title.setTextColor(getResources().getColor(R.color.color_new_family));
		paramKV=new HashMap<String, String>();
		// The registration prompt is raised before the family id is read; either of its buttons
		// finishes this screen.
		alertUNRegist();
		// The starter names the family in the "familyId" extra; without it the last one is kept.
		if (getIntent().hasExtra("familyId")) {
			KeyCodeMapper.currentKeyName=getIntent().getStringExtra("familyId");
		}
		// familyId is read once here. A later change to KeyCodeMapper.currentKeyName does not
		// reach requests this screen has already built.
		familyId=KeyCodeMapper.currentKeyName;
		isBind=getIntent().getBooleanExtra("isBind", false);	
		tvUtil=new KeyCodeMapper(this);
	}
	
	void initView(){
		title=(TextView) findViewById(R.id.text_title);
		backLayout=(RelativeLayout) findViewById(R.id.btn_left);
		fIdEditText=(EditText) findViewById(R.id.t_bindding_fid_textview);
		fPwdEditText=(EditText) findViewById(R.id.t_bindding_fpwd_textview);
		binddingButton=(Button) findViewById(R.id.t_bindding_bind_button);
	}
	
	void initEvent(){
		backLayout.setOnClickListener(this);
		binddingButton.setOnClickListener(this);
	}
	
	void doRequest(int reqCode,Map<String, String> reqData){
		// The dialog shows before sending; only onLoadData's error branch dismisses it, because
		// the success branch finishes the screen.
		mPopupDialog.show();
		httpMan.sendEncryptedRequest(reqCode, reqData);
	}
	
	
	@Override
	protected void onPostHandle(int what, Object obj, boolean isSucc,
			int resultCode) {
		super.onPostHandle(what, obj, isSucc, resultCode);
		switch (what) {
		case 4099:
			if (isSucc) {
				onLoadData((Bind)obj);
			}
			break;
		default:
			break;
		}
	}
	
	void onLoadData(Bind bind){
		// An empty messages field means the binding succeeded; any other text, such as an error
		// message, counts as a failure and shows the wrong-credentials toast.
		if (!"".equals(bind.getMessages())) {
			mPopupDialog.dismiss();
			Toast.makeText(this, "电视号或密码错误", Toast.LENGTH_SHORT).show();
		}else {
			KeyCodeMapper.currentBind=bind;
			Intent itent=new Intent(this, TvCtrlerBoxActivity.class);
			// false tells the box screen to skip its own 4099 request and read the id from
			// KeyCodeMapper.currentBind, which is set just above.
			itent.putExtra("isNeedReload", false);
			startActivity(itent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;

		case R.id.t_bindding_bind_button:
			// String.valueOf always gives a non-null string, so the emptiness checks below decide
			// whether the request is sent.
			String fId=String.valueOf(fIdEditText.getText());
			String fPasswd=String.valueOf(fPwdEditText.getText());
			if (fId!=null&&!fId.isEmpty()&&fPasswd!=null&&!fPasswd.isEmpty()) {
				// The map is reused between attempts and cleared first, so each request carries
				// only the six keys set here.
				paramKV.clear();
				paramKV.put("familyId", familyId);
				paramKV.put("bandingType", "5");
				paramKV.put("bandingAccount", fId);
				paramKV.put("bandingPassword", fPasswd);
				paramKV.put("orgCode", "");
				paramKV.put("orgName", "");
				doRequest(4099, paramKV);
			}else {
				Toast.makeText(this, "请输入家庭号或密码", Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:
			break;
		}
	}
	void alertUNRegist() {
		// A real-name state of "2" is treated as unregistered: confirming opens registration and
		// cancelling closes this screen, so an unregistered user never stays here.
		if ("2".equals(IpApplication.getInstance().getRealNameState())) {
			dialog=ConfirmTipDialog.newInstance("提示", "您好！您还没有注册，是否现在去注册？", "取 消",getResources().getString(R.string.exit_ok));
			dialog.show(getSupportFragmentManager(), "");
			dialog.setOnConfirmListener(new OnConfirmListener() {
				@Override
				public void Onclick() {
					startActivity(new Intent(TvCtrlerBindActivity.this,RegisterTypeNewActivity.class));
					finish();
				}
			});
			dialog.setOnCancelListener(new OnConfirmListener() {
				@Override
				public void Onclick() {
					finish();
				}
			});
		}
	}
}
