/*
 * Shows one road's name, section, direction and status icon from intent extras. It then loads the
 * service's detail page for that road in a WebView, with the same values in the page URL's query.
 */
package com.dalravia.realtimeroadstatus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravia.network.ConnNet;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 道路详情：道路名称、路段、方向与状态，以及道路数据服务的详情页
 */
public class ShowDetailActivity extends Activity {

	WebView myWebView;
	String url2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime_roadstatus_show_detail);
		((TextView) findViewById(R.id.text_title)).setText("路况详情");
		findViewById(R.id.btn_left).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});

		String roadName = getIntent().getStringExtra("roadname");
		String subName = getIntent().getStringExtra("subname");
		String direction = getIntent().getStringExtra("direction");
		String status = getIntent().getStringExtra("roadstatus");
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");

		((TextView) findViewById(R.id.tvRoadName)).setText(roadName);
		((TextView) findViewById(R.id.tvSubRoad)).setText(subName);
		((TextView) findViewById(R.id.tvDirection)).setText(direction);
		int icon = R.drawable.dalravia_rr_s1;
		// The status arrives as a string. "2" and "3" get their own icons, and anything else,
		// including null or "1", keeps the first icon.
		if ("2".equals(status)) {
			icon = R.drawable.dalravia_rr_s2;
		} else if ("3".equals(status)) {
			icon = R.drawable.dalravia_rr_s3;
		}
		((ImageView) findViewById(R.id.ivRoadStatus)).setImageResource(icon);

		// The builder percent-encodes each value, so Chinese names and spaces are encoded in the
		// query. Null extras become empty strings, so every parameter is always present.
		url2 = Uri.parse(ConnNet.getBaseUrl() + "RoadDetail").buildUpon()
				.appendQueryParameter("roadname", roadName == null ? "" : roadName)
				.appendQueryParameter("subname", subName == null ? "" : subName)
				.appendQueryParameter("direction", direction == null ? "" : direction)
				.appendQueryParameter("lat", lat == null ? "" : lat)
				.appendQueryParameter("lng", lng == null ? "" : lng)
				.build().toString();
		myWebView = (WebView) findViewById(R.id.webViewDetail);
		// Set before the first load so that the first page is already handled by
		// DetailWebViewClient.
		myWebView.setWebViewClient(new DetailWebViewClient(this));
		ReloadClickListener reload = new ReloadClickListener(this);
		findViewById(R.id.btPano).setOnClickListener(reload);
		// The first load goes through the same listener as the btPano button, with a null view.
		reload.onClick(null);
	}
}
