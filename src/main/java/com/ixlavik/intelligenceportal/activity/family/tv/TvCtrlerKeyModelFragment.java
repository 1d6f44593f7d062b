/*
 * Sends remote-control keys. Each of the 21 buttons looks up its code through
 * KeyCodeMapper.keyCodeForButton by view id, and the code is sent as request 4105. The request
 * carries the connection fields from KeyCodeMapper.currentBind and the target currentKeyCode. No
 * popup dialog is shown, and replies go only to the base class handler.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class TvCtrlerKeyModelFragment extends BaseFragment implements View.OnClickListener{

	View root;
	Button[] buttons;
	HttpRequester httpMan;
	Bundle savedInstanceState;
	HashMap<String, String> paramKV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tv_key, null);
		this.savedInstanceState = savedInstanceState;
		init();
		return root;
	}
	
	void init() {
		// Size 21 must match the slots filled in initView, 0 to 20. initEvent walks the whole
		// array, so an empty slot or a view missing from the layout would throw there.
		buttons = new Button[21];
		initView();
		initEvent();
		// mHandler from BaseFragment delivers replies to onPostHandle.
		httpMan = new HttpRequester(getActivity(), mHandler);
		paramKV = new HashMap<String, String>();
	}
	
	void initView() {
		buttons[0] = (Button) root.findViewById(R.id.tv_key_00_button);
		buttons[1] = (Button) root.findViewById(R.id.tv_key_01_button);
		buttons[2] = (Button) root.findViewById(R.id.tv_key_02_button);
		buttons[3] = (Button) root.findViewById(R.id.tv_key_03_button);
		buttons[4] = (Button) root.findViewById(R.id.tv_key_04_button);
		buttons[5] = (Button) root.findViewById(R.id.tv_key_05_button);
		buttons[6] = (Button) root.findViewById(R.id.tv_key_06_button);
		buttons[7] = (Button) root.findViewById(R.id.tv_key_07_button);
		buttons[8] = (Button) root.findViewById(R.id.tv_key_08_button);
		buttons[9] = (Button) root.findViewById(R.id.tv_key_09_button);
		buttons[10] = (Button) root.findViewById(R.id.tv_key_back_button);
		buttons[11] = (Button) root.findViewById(R.id.tv_key_down_button);
		buttons[12] = (Button) root.findViewById(R.id.tv_key_TR_button);
		buttons[13] = (Button) root.findViewById(R.id.tv_key_exit_button);
		buttons[14] = (Button) root.findViewById(R.id.tv_key_info_button);
		buttons[15] = (Button) root.findViewById(R.id.tv_key_left_button);
		buttons[16] = (Button) root.findViewById(R.id.tv_key_menu_button);
		buttons[17] = (Button) root.findViewById(R.id.tv_key_ok_button);
		buttons[18] = (Button) root.findViewById(R.id.tv_key_q_button);
		buttons[19] = (Button) root.findViewById(R.id.tv_key_right_button);
		buttons[20] = (Button) root.findViewById(R.id.tv_key_up_button);
	}
	
	void initEvent() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
		}
	}

	/**
	 * Unlike the channel screens, no popup is shown here, so nothing has to dismiss one.
	 */
	void doRequest(int what, Map<String, String> params) {
		httpMan.sendEncryptedRequest(what, params);
	}

	@Override
	protected void onPostHandle(int what, Object obj, boolean isSuccess,
			int arg1) {
		super.onPostHandle(what, obj, isSuccess, arg1);
	}

	@Override
	public void onClick(View v) {
		// Codes are found by view id, so the order of the array does not matter.
		String keyCode = KeyCodeMapper.keyCodeForButton(v.getId());
		// A key with no code (tv_key_q_button) sends nothing.
		if (keyCode == null) {
			return;
		}
		// Clearing drops keys from the previous press before the same six are written again.
		paramKV.clear();
		paramKV.put("domain", KeyCodeMapper.currentBind.getXmppServer());
		paramKV.put("port", KeyCodeMapper.currentBind.getPort());
		paramKV.put("name", KeyCodeMapper.currentBind.getXmppId());
		paramKV.put("pwd", KeyCodeMapper.currentBind.getXmppPassword());
		paramKV.put("to_id", KeyCodeMapper.currentKeyCode);
		paramKV.put("keyCode", keyCode);
		doRequest(4105, paramKV);
	}

}
