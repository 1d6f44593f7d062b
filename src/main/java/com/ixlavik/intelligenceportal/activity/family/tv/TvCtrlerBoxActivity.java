/*
 * Lists the TV boxes for a family's bound remote and lets the user unbind it or pick a box. init
 * resolves familyId the same way the bind screen does, then setHttpRequest runs one of two paths.
 * It either fetches the binding with request 4099 and, once that succeeds, the box list with 4102,
 * or it goes straight to 4102 using KeyCodeMapper.currentBind. remoteId holds the binding id that
 * the unbind request 4113 sends. Choosing a row stores that row view's tag in
 * KeyCodeMapper.currentKeyCode and opens TvCtrlerMainActivity.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.tv.BoxAdapter;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.family.tv.Bind;
import com.ixlavik.intelligenceportal.model.family.tv.Box;
import com.ixlavik.intelligenceportal.model.family.tv.BoxBody;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvCtrlerBoxActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	RelativeLayout backLayout,moreLayout;
	TextView title;
	String familyId;
	boolean isNeedReload;
	HttpRequester httpMan;
	HashMap<String,String> paramKV;
	ListView contentListView;
	String remoteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvctrler_box_list);
		init();
	}

	void init() {
		initView();
		initEvent();
		httpMan = new HttpRequester(this, mHandler);
		title.setText("家园-智能遥控器");
		title.setTextColor(getResources().getColor(R.color.color_new_family));
		paramKV=new HashMap<String, String>(1);
		// The starter names the family in the "familyId" extra; without it the last one is kept.
		if (getIntent().hasExtra("familyId")) {
			KeyCodeMapper.currentKeyName=getIntent().getStringExtra("familyId");
		}
		familyId=KeyCodeMapper.currentKeyName;
		// The default is true, so the binding is fetched again unless the starter passes false, as
		// the bind screen does.
		isNeedReload=getIntent().getBooleanExtra("isNeedReload", true);			
		setHttpRequest();
	}

	void initView() {
		title = (TextView) findViewById(R.id.text_title);
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);
		moreLayout=(RelativeLayout) findViewById(R.id.btn_right);
		contentListView = (ListView) findViewById(R.id.tv_box_l_content_listview);
	}

	void initEvent() {
		backLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		contentListView.setOnItemClickListener(this);
	}

	void doRequest(int reqCode,Map<String, String> reqData){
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
				onBinding((Bind)obj);
			}
			break;
		case 4102:
			if (isSucc) {
				onLoadData((BoxBody)obj);
			}else {
				// A failed list request still builds an adapter, from an empty BoxBody, so the
				// list is replaced rather than left unchanged.
				onLoadData(new BoxBody());
			}
			break;
		case 4113:
			unBinding(isSucc);
			break;
		default:
			break;
		}
		// This dismissal runs after every handled reply, including after onBinding has just
		// started the 4102 request.
		mPopupDialog.dismiss();
	}
	
	// on reload the binding is fetched first, otherwise the stored one is used
	void setHttpRequest(){
		if (isNeedReload) {
			paramKV.put("familyId", familyId);
			paramKV.put("bandingType", "5");
			// The 4099 request uses the same keys as the bind screen, but with a blank account and
			// password.
			paramKV.put("bandingAccount", "");
			paramKV.put("bandingPassword", "");
			paramKV.put("orgCode", "");
			paramKV.put("orgName", "");
			doRequest(4099, paramKV);
		}else {
			paramKV.clear();
			paramKV.put("familyId", familyId);
			doRequest(4102, paramKV);
			// This path depends on KeyCodeMapper.currentBind being set already, as the bind screen
			// does before it starts this one with isNeedReload false.
			remoteId=KeyCodeMapper.currentBind.getId();
		}
	}
	
	void onBinding(Bind bind){
		// A non-empty message means there is no usable binding, so the user is sent to the bind
		// screen and this one closes.
		if (!"".equals(bind.getMessages())) {
			mPopupDialog.dismiss();
			Toast.makeText(this, "电视号或密码错，重新绑定", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, TvCtrlerBindActivity.class));
			finish();
		}else {
			KeyCodeMapper.currentBind=bind;
			// Keeping the binding id here is what lets a later unbind confirm send request 4113.
			remoteId=bind.getId();
			paramKV.clear();
			paramKV.put("familyId", familyId);
			doRequest(4102, paramKV);
		}
	}
	
	void onLoadData(BoxBody boxBody){
		List<Box> tList=boxBody.getCards();
		BoxAdapter adapter=new BoxAdapter(tList,getLayoutInflater());
		contentListView.setAdapter(adapter);
	}
	void unBinding(boolean isSucc){
		// After a successful unbind the user goes back to the bind screen; on failure the list
		// stays open.
		if (isSucc) {
			Toast.makeText(this, "您已解绑", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, TvCtrlerBindActivity.class));
			finish();
		}else {
			Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			showDeleteDialog("是否解绑？");
			break;
		default:
			break;
		}
	}

	private void showDeleteDialog(String string) {
		final ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("智能遥控器", string, "取 消",
				getResources().getString(R.string.exit_ok));
		dialog.show(getSupportFragmentManager(), "");
		dialog.setOnConfirmListener(new OnConfirmListener() {
			@Override
			public void Onclick() {
				// The unbind request sends only the binding id, taken from remoteId as the success
				// path of 4099 or the stored binding set it.
				paramKV.clear();
				paramKV.put("id", remoteId);
				doRequest(4113, paramKV);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view's tag, turned into a string, becomes the shared key code that
		// TvCtrlerMainActivity opens with; a missing tag gives the text "null".
		KeyCodeMapper.currentKeyCode=String.valueOf(view.getTag());
		startActivity(new Intent(this,TvCtrlerMainActivity.class));
		finish();
	}
}
