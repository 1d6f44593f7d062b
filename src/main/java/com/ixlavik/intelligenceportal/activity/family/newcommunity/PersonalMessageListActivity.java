/*
 * Shows the logged-in user's private-message list and opens a conversation when a row is tapped.
 * onCreate reads a message count from the intent; unless it is "0" or "", it sends one list
 * request with tag 77767 and three read-status updates with tag 77758, all through a single
 * HttpRequester. Responses arrive in onPostHandle, which parses only tag 77767 and appends one map
 * per sender to the list the adapter shares. onItemClick reads that same list by row position and
 * passes the sender's fields to SendMessageActivity.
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
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.PersonalMessageAdapter;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView personal_mes_list;
	private TextView page_title;
	private RelativeLayout left_btn;
	private PersonalMessageAdapter mAdapter;
	private TextView no_tip;
	private String messageNum;

	/**
	 * Backs the adapter directly: rows are added to this list and then the adapter is notified, so
	 * this must stay the same object that was passed to PersonalMessageAdapter.
	 */
	private List<Map<String, String>> list;
	HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_mes_list);

		// This count comes from the caller; "0" or "" shows the empty tip without a request.
		messageNum = getIntent().getStringExtra("personalMessNum");

		page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		page_title.setText("我的-私信");
		page_title.setTextColor(getResources().getColor(
				com.ixlavik.zxing.client.android.R.color.color_new_family));
		left_btn = (RelativeLayout) findViewById(R.id.btn_left);
		// 返回按钮
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalMessageListActivity.this.finish();
			}

		});

		list = new ArrayList<Map<String, String>>();
		mAdapter = new PersonalMessageAdapter(this, list);
		personal_mes_list = (ListView) findViewById(R.id.personal_mes_list);
		no_tip = (TextView) findViewById(R.id.no_tip);
		personal_mes_list.setOnItemClickListener(this);
		personal_mes_list.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		http = new HttpRequester(this, mHandler);
		// A missing extra gives null, which matches neither literal, so the requests below are
		// still sent; only an explicit "0" or "" hides the list.
		if ("0".equals(messageNum) || "".equals(messageNum)) {
			personal_mes_list.setVisibility(View.GONE);
			no_tip.setVisibility(View.VISIBLE);
		} else {
			// 调取私信列表
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, String> paras = new HashMap<String, String>();
			map.put("method", "getShiXinList");
			paras.put("UserName", IpApplication.getInstance()
					.getLoginUserId());
			// Only page 1, with up to 100 entries, is requested; nothing in this activity asks for
			// later pages.
			paras.put("PageSize", "100");
			paras.put("Pagenum", "1");
			map.put("paras", paras);
			// onPostHandle matches tag 77767 to parse the list.
			http.sendEncryptedRequest(77767, map);
			// 私信阅读状态改为已读
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, String> paras1 = new HashMap<String, String>();
			map1.put("method", "updateSXOne");
			paras1.put("UserName", IpApplication.getInstance()
					.getLoginUserId());
			map1.put("paras", paras1);
			// The three update calls share tag 77758, which onPostHandle has no case for, so their
			// responses reach only the base class handler.
			http.sendEncryptedRequest(77758, map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			Map<String, String> paras2 = new HashMap<String, String>();
			map2.put("method", "updateSXTwo");
			paras2.put("UserName", IpApplication.getInstance()
					.getLoginUserId());
			map2.put("paras", paras2);
			http.sendEncryptedRequest(77758, map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			Map<String, String> paras3 = new HashMap<String, String>();
			map3.put("method", "updateSXThree");
			paras3.put("UserName", IpApplication.getInstance()
					.getLoginUserId());
			map3.put("paras", paras3);
			http.sendEncryptedRequest(77758, map3);
		}

	}

	@Override
	protected void onPostHandle(int tag, Object obj, boolean isSucess, int errId) {
		super.onPostHandle(tag, obj, isSucess, errId);
		if (isSucess == true) {

			switch (tag) {
			// 查看私信
			case 77767:
				JSONObject jsonObj = ((JSONObject) obj);
				try {
					JSONObject jsontDATA = jsonObj.getJSONObject("DATA");
					JSONArray jsonArr = jsontDATA
							.getJSONArray("MessageList");

					// Each MessageList element becomes one row map; opt returns null for a missing
					// key instead of throwing, so an entry without PICGUID still gets a row, while
					// a missing DATA or MessageList throws and is caught below.
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject objItem = jsonArr.getJSONObject(i);
						Map mapPeople = new HashMap();
						mapPeople.put("name", objItem.opt("POSTUSERNAME"));
						mapPeople.put("guid", objItem.opt("POSTUSERGUID"));
						mapPeople.put("time", objItem.opt("OPERATEDATE"));
						mapPeople.put("head_img_code", objItem.opt("PICGUID"));
						mapPeople.put("userType", objItem.opt("USERTYPE"));
						// Rows are only appended, never cleared.
						list.add(mapPeople);
					}

					mAdapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(PersonalMessageListActivity.this,
				SendMessageActivity.class);
		// position indexes list directly because the ListView has no header views; these keys
		// match those written in onPostHandle, and the extras match those PersonalPageActivity
		// sends to the same screen.
		i.putExtra("comm_name", list.get(position).get("name"));
		i.putExtra("UserGuid", list.get(position).get("guid"));
		i.putExtra("UserType", list.get(position).get("userType"));
		i.putExtra("headImgCode", list.get(position).get("head_img_code"));
		PersonalMessageListActivity.this.startActivity(i);
	}

}
