/*
 * Lists notices for the unit given by the GLGuid extra, with the "block" extra ("01" to "06")
 * choosing the title and the request sent from onCreate. Five blocks call getInformation with
 * MessageType 40, 41, 30, 50 or 51 under ids 135, 136, 137, 139 and 140. Block "04" calls
 * getShiWuInfo with no MessageType under id 138. onPostHandle treats all six ids the same way,
 * filling the ListView through a MessageAdapter or showing the no-data tip. Tapping a row opens
 * NewCommunityInfoDetailActivity with that row's ROWGUID.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.newcommunity.MessageAdapter;
import com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.MessageEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCommunityInfoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private RelativeLayout btnLeft;
	private ListView infoListview;
	private MessageAdapter adapter;
	/**
	 * Package-private. It is replaced by each reply's list, so onItemClick positions match the
	 * adapter's rows.
	 */
	List<MessageEntity> list;
	private TextView title;
	private TextView no_data;
	private View moreView;//“更多”布局
	private TextView bt;
	private String glguid="";
	private HttpRequester http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		moreView=NewCommunityInfoListActivity.this.getLayoutInflater().inflate(R.layout.city_moredata, null);
		bt=(TextView)moreView.findViewById(R.id.bt_load);
		setContentView(R.layout.family_communityservice_list);
		// The title view comes from another package's resource class, unlike the other views.
		title=(TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btnLeft=(RelativeLayout)findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		infoListview=(ListView)findViewById(R.id.community_info_list);
		infoListview.setOnItemClickListener(this);
		// Starts empty, so a tap before the first reply does nothing because of the size check in
		// onItemClick.
		list=new ArrayList<MessageEntity>();
		no_data=(TextView)findViewById(R.id.community_no_tip);
		// Built with this activity's handler. The ids sent below are the ones onPostHandle
		// switches on.
		http=new HttpRequester(NewCommunityInfoListActivity.this, mHandler,NewCommunityInfoListActivity.this);
		Intent intent=getIntent();
		// Null if the extra is absent, in which case it is sent as-is in the GLGuid condition.
		glguid=intent.getStringExtra("GLGuid");
		title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		// Only the six codes below send a request. A null or other block leaves the title as the
		// layout sets it, shows no dialog and loads nothing.
		if("01".equals(intent.getStringExtra("block"))){
			title.setText("居委会-通知公告");
			// The dialog is dismissed in onPostHandle when the reply arrives.
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			// MessageType and request id pair up per block; for example, "01" sends type 40 as id
			// 135.
			condition.put("MessageType", "40");
			condition.put("pagenum", "1");
			// Paging is fixed at page 1 with 15 rows, and no later page is requested.
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getInformation");
			params.put("paras", condition);
			// The id returned with the reply picks the case in onPostHandle. Ids 135 to 140 follow
			// the block order "01" to "06".
			http.sendEncryptedRequest(135, params);
		}else if("02".equals(intent.getStringExtra("block"))){
			title.setText("居委会-办事指南");
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			condition.put("MessageType", "41");
			condition.put("pagenum", "1");
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getInformation");
			params.put("paras", condition);
			http.sendEncryptedRequest(136, params);
		}else if("03".equals(intent.getStringExtra("block"))){
			title.setText("物业-通知公告");
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			condition.put("MessageType", "30");
			condition.put("pagenum", "1");
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getInformation");
			params.put("paras", condition);
			http.sendEncryptedRequest(137, params);
		}else if("04".equals(intent.getStringExtra("block"))){
			// onItemClick compares against this title text to decide which detail request to use,
			// so the two strings must stay the same.
			title.setText("物业-失物招领");
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			// Lost-and-found uses a different method and sends no MessageType, only the unit and
			// the paging values.
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			condition.put("pagenum", "1");
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getShiWuInfo");
			params.put("paras", condition);
			http.sendEncryptedRequest(138, params);
		}else if("05".equals(intent.getStringExtra("block"))){
			title.setText("治安服务-通知公告");
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			condition.put("MessageType", "50");
			condition.put("pagenum", "1");
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getInformation");
			params.put("paras", condition);
			http.sendEncryptedRequest(139, params);
		}else if("06".equals(intent.getStringExtra("block"))){
			title.setText("治安服务-办事指南");
			if(null != mPopupDialog && !mPopupDialog.isShowing())
				mPopupDialog.show();
			Map<String, Object> condition = new HashMap<String, Object>();
			condition.put("GLGuid", glguid);
			condition.put("MessageType", "51");
			condition.put("pagenum", "1");
			condition.put("pagesize", "15");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "getInformation");
			params.put("paras", condition);
			http.sendEncryptedRequest(140, params);
		}
	}

	@Override
	protected void onPostHandle(int id, Object result, boolean status,
			int errorType) {
		super.onPostHandle(id, result, status, errorType);
		// Dismissed before status is checked, so a failed reply also closes the dialog.
		if(null != mPopupDialog && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if(status) {
			// Every reply id below is cast to DataEntity, including 138 from getShiWuInfo.
			DataEntity data=null;
			
			switch (id) {
			// All six cases run the same steps; only the id differs.
			case 135:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					// The list is shown before the single-row check, and the else branch below
					// hides it again.
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					// A lone row with a null or blank ROWGUID counts as no data. One row with
					// ROWGUID "" shows the tip, while two rows are listed whatever their ROWGUIDs.
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						// A new adapter is set on each reply rather than updating the old one.
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				
				break;
			case 136:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				
				break;
			case 137:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				
				break;
			
			// Lost-and-found reply, handled exactly like the notice lists.
			case 138:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 139:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 140:
				data=(DataEntity)result;
				if(data.getDATA().getMessageList().size()>0){
					
					LogUtil.debug("tag", "tag");
					infoListview.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					list=data.getDATA().getMessageList();
					if((list.size()>1)||((list.size()==1)&&(list.get(0).getROWGUID()!=null)&&!(list.get(0).getROWGUID().trim().equals("")))){
						adapter=new MessageAdapter(NewCommunityInfoListActivity.this, list);
						infoListview.setAdapter(adapter);
					}else{
						infoListview.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
					
				}else{
					infoListview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
				break;
			}
		}else{
			// Failures are only logged, and the views keep their previous state.
			LogUtil.error("error=======", "网络返回错误");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The back button closes the screen; other clicks are ignored.
			NewCommunityInfoListActivity.this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against taps before any data arrives. The position indexes the same list that was
		// handed to the adapter.
		if(list!=null&&list.size()>0){
			Intent intent = new Intent(NewCommunityInfoListActivity.this, NewCommunityInfoDetailActivity.class);
			// Lost-and-found is recognised by the title text set for block "04". The detail screen
			// then sends getShiWuInfoDetail instead of getInformationInfo.
			if("物业-失物招领".equals(title.getText())){
				intent.putExtra("block", "shiwu");
			}
			// The detail screen reads this as its RowGuid extra for the request condition.
			intent.putExtra("RowGuid", list.get(position).getROWGUID());
			startActivity(intent);
		}
		
	}
}
