/*
 * Shows the search result for one school choice. It reads schoolId, districtId and schoolType from
 * the starting intent and sends them in one request under code 1000002 while the loading dialog
 * shows. It then fills the content and publication text views from the reply, substituting a fixed
 * placeholder message when a field is the empty string.
 */
package com.ixlavik.intelligenceportal.activity.city.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.city.school.SerachResultEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class SchoolSearchresultActivity extends BaseActivity implements OnClickListener {
	private HttpRequester httpManger;
	private RelativeLayout btn_left;
	private TextView text_title;
	private TextView text_searchcontent;
	private TextView text_issue;
	private String districtId;
	private String schoolId;
	private String schoolType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_school_search_result);
		httpManger = new HttpRequester(this, mHandler, this);
		// These extras are put by the search button in SchoolSearchActivity under the same keys;
		// getStringExtra returns null for a missing key.
		Intent intent = getIntent();
		schoolId = intent.getStringExtra("schoolId");
		districtId = intent.getStringExtra("districtId");
		schoolType = intent.getStringExtra("schoolType");
		initRes();
		// initRes runs before the request so the text views are bound before any reply is handled.
		sendDetail();
	}
	private void initRes(){
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		text_title = (TextView)findViewById(R.id.text_title);
		text_searchcontent = (TextView)findViewById(R.id.text_searchcontent);
		text_issue = (TextView)findViewById(R.id.text_issue);
		text_title.setText("查询结果");
		text_title.setTextColor(getResources().getColor(
				R.color.color_new_city));
		btn_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		}
		
	}
	
	private void sendDetail() {
		if (mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolId", schoolId);
		map.put("districtId", districtId);
		map.put("schoolType",schoolType);
		httpManger.sendRequest(1000002, map, true);
	}

	@Override
	protected void onPostHandle(int protocol, Object response, boolean isSuccess, int flag) {
		super.onPostHandle(protocol, response, isSuccess, flag);
		// The dialog is dismissed whether the request succeeded or failed.
		if (mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if (isSuccess) {
			switch (protocol) {
			case 1000002:
				SerachResultEntity serachResultEntity=(SerachResultEntity)response;
				// Only an exact empty string gets the placeholder, and detail and publication are
				// checked independently of each other.
				if("".equals(serachResultEntity.getDetail())){
					text_searchcontent.setText("暂无搜索结果！");
				}else
				{
					text_searchcontent.setText(serachResultEntity.getDetail());
				}
				if("".equals(serachResultEntity.getPublication())){
					text_issue.setText("暂无相关发布！");
				}else
				{
					text_issue.setText(serachResultEntity.getPublication());

				}
				break;
			default:
				break;
			}
		}

	}
}
