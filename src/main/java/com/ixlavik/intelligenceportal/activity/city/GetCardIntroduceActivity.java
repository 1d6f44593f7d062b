/*
 * Shows a card application guide from a local HTML asset in a WebView, picking the page from the
 * int extra "index", with a back button that only finishes the activity.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

public class GetCardIntroduceActivity extends BaseActivity {

	private WebView protocolWebview;
	private WebSettings webSettings;
	private TextView text_title;
	private RelativeLayout btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_bike_card_introduce);

		// initRes binds btn_left, so it must run before setListener attaches the click handler.
		initRes();

		setListener();
	}

	private void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initRes() {

		protocolWebview = (WebView) findViewById(R.id.protocol_map);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title.setTextSize(20);
		text_title.setText("查看办卡说明");
		text_title.setTextColor(getResources().getColor(R.color.color_new_city));
		
		// A missing extra defaults to 0. Values 0 and 2 each pick their own page, and every other
		// value, including 1, falls through to the third page.
		int index = getIntent().getIntExtra("index", 0);
		
		webSettings = protocolWebview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		protocolWebview.requestFocus();
		if(index==0){
			protocolWebview.loadUrl("file:///android_asset/public_card_x.html");
		}else if(2==index){
			protocolWebview.loadUrl("file:///android_asset/public_card_j.html");
		}else{
			protocolWebview.loadUrl("file:///android_asset/public_card_h.html");
		}
		
		protocolWebview.setVerticalScrollBarEnabled(false);
	}

}
