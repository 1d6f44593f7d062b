/*
 * Shows a two-level list of venues and their cameras. On creation it sends request type 2700 for
 * the venue list. The reply fills groupList and, the first time only, attaches a
 * SitemonitorAdapter that holds the same list and map objects. Expanding a venue collapses all the
 * others, records its id in groupId and sends request type 2701 for that venue's cameras. That
 * reply replaces the entry for groupId in childList and refreshes the adapter, and each reply
 * dismisses the shared loading dialog.
 */
package com.ixlavik.intelligenceportal.activity.city.sitemonitor;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆监控
 *
 */
public class SiteMonitorMainActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener {
	private RelativeLayout btn_left;
	private TextView text_title;
	private ExpandableListView monitor_list;
	private HttpRequester http;
	/**
	 * Venues in reply order; the adapter reads this same list object, so clearing and refilling it
	 * here changes what the adapter shows.
	 */
	private List<SiteEntity> groupList;
	/**
	 * Camera lists keyed by venue id; a venue id with no entry yields zero children in the
	 * adapter.
	 */
	private HashMap<String, List<MonitorEntity>> childList;
	private SitemonitorAdapter sitemonitorAdapter;
	/**
	 * Id of the most recently expanded venue; the 2701 reply is stored under whatever value this
	 * holds when that reply arrives.
	 */
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sitemonitor_main);
		http = new HttpRequester(this, mHandler, this);
		groupList = new ArrayList<SiteEntity>();
		childList = new HashMap<String, List<MonitorEntity>>();
		// initView must run before setListener, which attaches listeners to the views it looks up,
		// and the first request goes out only after both.
		initView();
		setListener();
		getGroupList();
	}

	private void initView() {
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		monitor_list = (ExpandableListView) findViewById(R.id.monitor_list);
		text_title.setText("场馆监控");
		text_title.setTextColor(getResources().getColor(
				com.ixlavik.zxing.client.android.R.color.color_new_city));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);

	}

	/**
	 * 场馆列表
	 */
	private void getGroupList() {
		// Shows the loading dialog only if it exists and is not already up; onPostHandle dismisses
		// it on every reply.
		if (mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		Map<String, String> body = new HashMap<String, String>();
		body.put("currRecNum", "100");
		body.put("cgOrder", "");
		// Type 2700 is the key onPostHandle switches on to parse this reply as the venue list.
		http.sendEncryptedRequest(2700, body);
	}

	/**
	 * 摄像头列表
	 */
	private void getChildList(String cgId, String deviceOrder) {
		Map<String, String> body = new HashMap<String, String>();
		body.put("cgId", cgId);
		body.put("currRecNum", "100");
		body.put("deviceOrder", deviceOrder);
		// Type 2701 routes the reply to the camera branch of onPostHandle, which files the result
		// under groupId rather than reading cgId back.
		http.sendEncryptedRequest(2701, body);
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		monitor_list.setOnGroupExpandListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int type, Object object, boolean flag, int code) {
		// Dismissed before flag is checked, so a failed reply also clears the dialog.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (!flag) {
			return;
		}
		switch (type) {
		case 2700:
			try {
				// Cleared before parsing so a repeated venue request replaces the list instead of
				// appending to it.
				groupList.clear();
				JSONArray groupArray = ((JSONObject) object)
						.optJSONArray("spjkList");
				SiteEntity entity;
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject item = (JSONObject) groupArray.get(i);
					entity = new SiteEntity();
					entity.setId(item.optString("id"));
					entity.setCgName(item.optString("cgName"));
					entity.setCgOrder(item.optString("cgOrder"));
					entity.setCount(item.optString("count"));
					entity.setDeleteFlag(item.optString("deleteFlag"));
					entity.setCreateTime(item.optString("createTime"));
					entity.setUpdateTime(item.optString("updateTime"));
					entity.setCurrRecNum(item.optString("currRecNum"));
					groupList.add(entity);
				}
				// Built only once; later venue replies refill the groupList this adapter already
				// holds.
				if (sitemonitorAdapter == null) {
					sitemonitorAdapter = new SitemonitorAdapter(this, groupList,
							childList);
					monitor_list.setAdapter(sitemonitorAdapter);
				}

			} catch (Exception e) {
				// A parse failure is only logged; venues added before it stay in groupList.
				e.printStackTrace();
			}
			break;
		case 2701:
			try {
				// Drops the old cameras for this venue before the new list is put back under the
				// same key.
				childList.remove(groupId);
				JSONArray childArray = ((JSONObject) object)
						.optJSONArray("spjkDetailList");
				MonitorEntity childEntity;
				List<MonitorEntity> list = new ArrayList<MonitorEntity>();
				for (int i = 0; i < childArray.length(); i++) {
					JSONObject item = (JSONObject) childArray.get(i);
					childEntity = new MonitorEntity();
					childEntity.setId(item.optString("id"));
					childEntity.setCgId(item.optString("cgId"));
					childEntity.setDeviceName(item.optString("deviceName"));
					childEntity.setDeviceUrl(item.optString("deviceUrl"));
					childEntity.setDeviceOrder(item.optString("deviceOrder"));
					childEntity.setDeleteFlag(item.optString("deleteFlag"));
					childEntity.setCreateTime(item.optString("createTime"));
					childEntity.setUpdateTime(item.optString("updateTime"));
					childEntity.setCurrRecNum(item.optString("currRecNum"));
					list.add(childEntity);
				}
				childList.put(groupId, list);
				// Passes the same map the adapter already holds; notifyDataSetChanged makes the
				// expanded group redraw with its new children.
				sitemonitorAdapter.setChildList(childList);
				sitemonitorAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Recorded before the request so the camera reply can be stored under this venue's id.
		groupId = groupList.get(groupPosition).getId();
		int count = sitemonitorAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			// Keeps at most one venue open: expanding position 2 of 5 groups collapses 0, 1, 3 and
			// 4.
			if (groupPosition != i) {// 关闭其他分组
				monitor_list.collapseGroup(i);
			}
		}
		// With all other groups collapsed, this group's flat list position equals groupPosition,
		// so the list scrolls to it.
		monitor_list.setSelection(groupPosition);
		if (mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		// Cameras are fetched on every expand, not cached, so re-expanding a venue reloads its
		// list.
		getChildList(groupId, "");
	}
}
