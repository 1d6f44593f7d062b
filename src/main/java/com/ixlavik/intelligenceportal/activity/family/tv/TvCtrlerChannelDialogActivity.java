/*
 * Shows the program list for one channel as a dialog-styled screen. The caller passes a parameter
 * map in the "paramKV" extra. Its "channelName" entry fills the header, and the whole map is sent
 * unchanged as request 4104. A reply with programs fills the list, while a failure or an empty
 * list shows a toast and closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.tv.ProgramAdapter;
import com.ixlavik.intelligenceportal.model.family.tv.ProgramBody;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class TvCtrlerChannelDialogActivity extends BaseActivity {
	TextView proTextView;
	ListView contentListView;
	HttpRequester httpMan;
	HashMap<String, String> paramKV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_channel_dialog);
		init();
	}
	
	void init(){
		initView();
		initEvent();
		// The same map is both read for the header and sent as the request body, so the caller
		// must include channelName along with whatever keys request 4104 needs.
		paramKV=(HashMap<String, String>) getIntent().getSerializableExtra("paramKV");
		proTextView.setText(paramKV.get("channelName"));
		httpMan=new HttpRequester(this, mHandler);
		doRequest(4104,paramKV);
	}
	
	void initView(){
		contentListView=(ListView) findViewById(R.id.tv_ch_d_content_listview);
		proTextView=(TextView) findViewById(R.id.tv_ch_d_channel_textview);
	}
	
	void initEvent(){
		
	}
	void doRequest(int reqCode,Map<String, String> reqData){
		httpMan.sendEncryptedRequest(reqCode, reqData);
	}
	
	
	@Override
	protected void onPostHandle(int what, Object obj, boolean isSucc,
			int resultCode) {
		super.onPostHandle(what, obj, isSucc, resultCode);
		switch (what) {
		case 4104:
			if (isSucc) {
				onLoadData((ProgramBody)obj);
			}else {
				// A failure is turned into an empty ProgramBody, so onLoadData's empty check
				// handles it and the screen closes.
				onLoadData(new ProgramBody());
			}
			break;

		default:
			break;
		}
	}
	
	void onLoadData(ProgramBody programBody){
		// A null or empty program list both lead to the no-data toast and finish, so the user
		// never sees a blank list.
		if (programBody.getPrograms()==null||programBody.getPrograms().isEmpty()) {
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			ProgramAdapter adapter=new ProgramAdapter(programBody.getPrograms(), getLayoutInflater());
			contentListView.setAdapter(adapter);
		}
	}

}
