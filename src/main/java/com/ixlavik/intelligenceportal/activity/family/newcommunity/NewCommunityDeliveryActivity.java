/*
 * Shows the parcel-collection list for the area code passed in the launching Intent. onCreate
 * binds the views and builds one HttpRequester, and every onResume clears the list and sends
 * request 141 for page 1 of 15 rows. onPostHandle then either fills the ListView through a new
 * DeliveryAdapter or shows the no-data tip. On reply 142 it shows a toast and sends 141 again. The
 * adapter is handed the same HttpRequester, which was built with this activity's handler.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.newcommunity.DeliveryAdapter;
import com.ixlavik.intelligenceportal.model.family.newcommunity.DeliveryDataEntity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.DeliveryEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCommunityDeliveryActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout btnLeft;
	private ListView deliveryList;
	private DeliveryAdapter adapter;
	private List<DeliveryEntity> list;
	private TextView no_data;
	private TextView title;
	private String XiaQuCode="";
	HttpRequester http;
	
	
	/**
	 * 加载界面
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcommunity_delivery);
		deliveryList=(ListView)findViewById(R.id.delivery_list);
		no_data=(TextView)findViewById(R.id.delivery_no_tip);
		btnLeft=(RelativeLayout)findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		title=(TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		title.setText("快递代收");
		title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		// Read once. If the extra is missing this is null and is sent as null in every request
		// condition.
		XiaQuCode=getIntent().getStringExtra("XiaQuCode");
		// The ids passed to sendEncryptedRequest from this object are the ones onPostHandle
		// switches on.
		http=new HttpRequester(NewCommunityDeliveryActivity.this, mHandler, NewCommunityDeliveryActivity.this);
		list=new ArrayList<DeliveryEntity>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the list is reloaded each time. The dialog shown
		// here is dismissed in onPostHandle whatever the outcome.
		if(null != mPopupDialog && !mPopupDialog.isShowing())
			mPopupDialog.show();
		if(list != null){
			list.clear();
		}
		// Each request has the same shape: a method name plus a nested "paras" map of conditions,
		// with paging values sent as strings.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> condition = new HashMap<String, Object>();
		params.put("method", "getWuYe_Delivery");
		condition.put("XiaQuCode", XiaQuCode);
		condition.put("pagenum", "1");
		condition.put("pagesize", "15");
		params.put("paras", condition);
		http.sendEncryptedRequest(141, params);
	}

	@Override
	protected void onPostHandle(int id, Object result, boolean status,
			int errorType) {
		super.onPostHandle(id, result, status, errorType);
		if(null != mPopupDialog && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if(status) {
			DeliveryDataEntity data = null;
			switch (id) {
			case 142:
				Toast.makeText(NewCommunityDeliveryActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				// After a save the list is reloaded with id 141, but this request carries no
				// pagenum or pagesize.
				if(null != mPopupDialog && !mPopupDialog.isShowing())
					mPopupDialog.show();
				if(list != null){
					list.clear();
				}
				Map<String, Object> params = new HashMap<String, Object>();
				Map<String, Object> condition = new HashMap<String, Object>();
				params.put("method", "getWuYe_Delivery");
				condition.put("XiaQuCode", XiaQuCode);
				params.put("paras", condition);
				http.sendEncryptedRequest(141, params);
				break;
			case 141:
				data=(DeliveryDataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					// The field now points at the response's list, replacing the one made in
					// onCreate.
					list=data.getDATA().getMessageList();
					// A single row with a null or blank ROWGUID counts as no data. For example, a
					// reply holding one row whose ROWGUID is "  " shows the tip, while a reply
					// with two rows is always listed.
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new DeliveryAdapter(NewCommunityDeliveryActivity.this, list,http);
						deliveryList.setAdapter(adapter);
						deliveryList.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
					}else{
						deliveryList.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					deliveryList.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
				break;
			}
		}else{
			// On failure only a log line is written, and the list and tip keep their previous
			// visibility.
			LogUtil.error("error=======", "网络返回错误");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			NewCommunityDeliveryActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
