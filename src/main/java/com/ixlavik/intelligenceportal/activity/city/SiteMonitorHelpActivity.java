/*
 * Shows a help screen with a picture carousel and a button that closes the screen and starts a
 * plugin through PluginLauncher. On start it sends request 154 with the moduleid from the intent;
 * onPostHandle passes a successful reply to setData. setData builds picList from the reply's
 * picList array by prefixing each PICURL with AppConstants.IMAGE_BASE_URL, then calls initView to
 * fill the ViewFlow. initView does nothing while the list is empty, so the first call made in
 * onCreate sets nothing up.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.GalleryAdapter;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.components.taptwo.CircleFlowIndicator;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.plug.PluginLauncher;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteMonitorHelpActivity  extends BaseActivity  {

	private RelativeLayout butLeft; 
	private TextView textTitle;
	private String moduleid;
	private HttpRequester http;
	private List<String> picList;
	private GalleryAdapter imageAdapter;
	private ViewFlow viewFlow;
	private CircleFlowIndicator circleFlowIndicator;
	private Button buttonInstall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitemonitor_help);
		viewFlow = (ViewFlow) findViewById(R.id.city_viewflow);
		circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.city_viewflowindic);
		moduleid = this.getIntent().getStringExtra("moduleid");
		butLeft =(RelativeLayout)findViewById(R.id.btn_left);
		textTitle =(TextView)findViewById(R.id.text_title);
		textTitle.setTextColor(getResources().getColor(R.color.color_first_title));
		buttonInstall = (Button) findViewById(R.id.help_install);
		buttonInstall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
              // The screen is finished first, then the same click asks PluginLauncher to start the
              // plugin with the listed names.
              finish();
              PluginLauncher launcher = new PluginLauncher(SiteMonitorHelpActivity.this);
              launcher.launch(launcher, SiteMonitorHelpActivity.this,  getSupportFragmentManager(), "SiteMonitor", "sm", "com.cstor.test.MainActivity", PluginLauncher.DEFAULT_TYPE);
			}
		});
		butLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		butLeft.setVisibility(View.VISIBLE);
		String title = this.getIntent().getStringExtra("title");
		// Without a title extra the layout's own title text stays.
		if (title !=null) {
			textTitle.setText(title);
		}
		
		http = new HttpRequester(this, mHandler);
		// Starts empty, so the initView call right after sets nothing up until the reply arrives.
		picList =new ArrayList<>();
		initView();
		Map<String, Object> params = new HashMap<>();
		params.put("moduleid",moduleid);
		http.sendRequest(154, params, true);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}
	
	private void initView(){
		if (picList !=null && picList.size() > 0) {
			imageAdapter =new GalleryAdapter(this, picList);
			// The side buffer is set to the picture count, e.g. 3 for three pictures.
			viewFlow.setSideBuffer(picList.size());
			viewFlow.setAdapter(imageAdapter);
			viewFlow.setFlowIndicator(circleFlowIndicator);
			viewFlow.setSelection(0);
			viewFlow.startAutoFlow();
			// With one picture the indicator dots are hidden.
			if (picList.size() == 1) {
				circleFlowIndicator.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onPostHandle(int handleCode, Object handleData,
			boolean requestResult, int dataSize) {
		super.onPostHandle(handleCode, handleData, requestResult, dataSize);
		if (requestResult) {
			switch (handleCode) {
			case 154:
				setData(handleData);
				break;
			}
		}
		// The loading dialog closes after any reply, successful or not.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
	}
	private void setData(Object data){
		JSONArray result =((JSONObject)data).optJSONArray("picList");
		picList = new ArrayList<>();
		// A missing picList array gives null, which ends the loop at once and leaves the list
		// empty.
		for (int i =0; result != null && i< result.length(); i++) {
			picList.add(AppConstants.IMAGE_BASE_URL +result.optJSONObject(i).optString("PICURL"));
		}
		// Rebuilds the carousel from the new list; an empty list leaves it as it was.
		initView();
	}
 
}
