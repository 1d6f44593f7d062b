/*
 * Shows one of three community agencies for a district code, together with the services each
 * agency offers. The index extra picks the starting agency, and tapping a tab switches to another.
 * showAgency clears the shown details, lists the service names from SERVICES and sends request 304
 * with the agency's method from METHODS. onPostHandle fills in the name, intro and phone and
 * stores GLGuid, which most service pages need. A service click builds its Intent from the service
 * name and the current index. index and GLGuid are the state that these steps share.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>社区机构页</p>
 * 社区服务首页按 "index"（String）打开：“0” 居委会（日常帮办事项），“1” 物业（找车位、失物招领、
 * 快递），“2” 治安服务（找警快报）。页面先按辖区代码 XiaQuCode 查出该机构（304，返回 GLGUID），
 * 再从服务列表进入各服务页面：通知公告与办事指南、失物招领（公告列表 block 01-06）、服务人员、
 * 服务评分、快递代收。
 */
public class NewCommunityAgencyActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 各机构的查询方法 */
	private static final String[] METHODS = { "getJWHInfo", "getWuYeInfo", "getPCSInfo" };
	/** 各机构的服务项 */
	private static final String[][] SERVICES = {
			{ "通知公告", "办事指南", "服务人员", "服务评分" },
			{ "通知公告", "失物招领", "快递代收" },
			{ "通知公告", "办事指南" } };

	private RelativeLayout btn_left;
	private TextView titleName;
	/**
	 * Ordered like METHODS and SERVICES, so tab t shows agency t.
	 */
	private TextView[] tabs;
	private TextView agency_name, agency_intro, agency_phone;
	private ListView agency_list;
	private HttpRequester httpManger;

	private String XiaQuCode;
	/**
	 * The agency on screen, from 0 to 2. It selects the rows of METHODS and SERVICES and is set
	 * before any reply arrives.
	 */
	private int index;
	/** 当前机构的 GLGuid，查询返回前为 null */
	private String GLGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcommunity_agency);
		XiaQuCode = getIntent().getStringExtra("XiaQuCode");
		httpManger = new HttpRequester(this, mHandler, this);

		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		titleName.setText("家园-社区机构");
		titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		tabs = new TextView[] { (TextView) findViewById(R.id.agency_tab_jwh),
				(TextView) findViewById(R.id.agency_tab_wuye),
				(TextView) findViewById(R.id.agency_tab_police) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		agency_name = (TextView) findViewById(R.id.agency_name);
		agency_intro = (TextView) findViewById(R.id.agency_intro);
		agency_phone = (TextView) findViewById(R.id.agency_phone);
		agency_list = (ListView) findViewById(R.id.agency_list);
		agency_list.setOnItemClickListener(this);

		// 未知或缺少的 index 按居委会处理
		String indexExtra = getIntent().getStringExtra("index");
		showAgency("1".equals(indexExtra) ? 1 : "2".equals(indexExtra) ? 2 : 0);
	}

	/** 切换到第 i 个机构：标签、服务列表，并查询机构信息 */
	private void showAgency(int i) {
		index = i;
		// Cleared first, so a service click made before the new reply arrives gets the not-loaded
		// toast instead of using the previous agency's id.
		GLGuid = null;
		for (int t = 0; t < tabs.length; t++) {
			tabs[t].setTextColor(getResources().getColor(t == i ? R.color.color_3 : R.color.color_6));
		}
		agency_name.setText("");
		agency_intro.setText("");
		agency_phone.setText("");
		// SERVICES[i] supplies the rows, so list position p maps to SERVICES[i][p] in onItemClick.
		agency_list.setAdapter(new ArrayAdapter<String>(this, R.layout.newcommunity_agency_item,
				R.id.agency_item_text, SERVICES[i]));

		Map<String, Object> requestMap = new HashMap<String, Object>();
		Map<String, String> paras = new HashMap<String, String>();
		requestMap.put("method", METHODS[i]);
		paras.put("XiaQuCode", XiaQuCode);
		paras.put("GCGLGuid", "");
		requestMap.put("paras", paras);
		httpManger.sendEncryptedRequest(304, requestMap);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object responseObj, boolean isSuccess,
			int responseType) {
		super.onPostHandle(requestCode, responseObj, isSuccess, responseType);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// Only request 304 is handled here, although the dialog above is dismissed for any
		// request.
		if (requestCode != 304) {
			return;
		}
		// A failed call or a non-JSON reply leaves the fields blank and GLGuid null.
		if (!isSuccess || !(responseObj instanceof JSONObject)) {
			Toast.makeText(this, "网络不给力,请重新加载！", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject reply = (JSONObject) responseObj;
			// 切换标签后才到的旧回复不用
			if (!METHODS[index].equals(reply.optString("method"))) {
				// For example, if the user taps 物业 and then 治安服务 quickly, the getWuYeInfo reply
				// arrives while index is 2, METHODS[2] is getPCSInfo, and the reply is skipped.
				return;
			}
			// The key is read as spelled, RetturnInfo. getJSONObject and get throw JSONException
			// when DATA or the key is missing, and the catch below only logs it.
			Object info = reply.getJSONObject("DATA").get("RetturnInfo");
			// A non-object value or a blank GLGUID counts as no agency. GLGuid then stays null, so
			// every service except delivery is blocked.
			if (!(info instanceof JSONObject)
					|| "".equals(((JSONObject) info).optString("GLGUID").trim())) {
				agency_name.setText("本辖区暂无该机构信息");
				return;
			}
			JSONObject agency = (JSONObject) info;
			// The non-blank check above means GLGUID is present. The value is stored untrimmed.
			GLGuid = agency.getString("GLGUID");
			agency_name.setText(agency.optString("JGNAME"));
			agency_intro.setText(agency.optString("GERENINFO"));
			agency_phone.setText("电话：" + agency.optString("OFFICETEL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.agency_tab_jwh:
			showAgency(0);
			break;
		case R.id.agency_tab_wuye:
			showAgency(1);
			break;
		case R.id.agency_tab_police:
			showAgency(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the current agency's row of SERVICES, the same array the adapter was
		// built from.
		String service = SERVICES[index][position];
		if ("快递代收".equals(service)) {
			// 快递按辖区代码查询，不需要机构
			Intent intent = new Intent(this, NewCommunityDeliveryActivity.class);
			intent.putExtra("XiaQuCode", XiaQuCode);
			startActivity(intent);
			return;
		}
		// Every other service needs the agency id, which is null before the 304 reply arrives and
		// after a failed one.
		if (GLGuid == null) {
			Toast.makeText(this, "机构信息尚未加载", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		if ("服务人员".equals(service)) {
			intent = new Intent(this, NewCommunityServerlistActivity.class);
			intent.putExtra("index", 1);
			intent.putExtra("GLGuid", GLGuid);
		} else if ("服务评分".equals(service)) {
			intent = new Intent(this, NewCommunityScoreActivity.class);
			intent.putExtra("rowguid", GLGuid);
		} else {
			// 公告列表的 block：居委会 01/02，物业 03/04，治安服务 05/06
			intent = new Intent(this, NewCommunityInfoListActivity.class);
			// This branch is reached only at positions 0 and 1 of each agency, so the block runs
			// from 01 to 06. For example, index 1 at position 0 (通知公告) gives "0" + (2 + 0 + 1) =
			// "03", and index 2 at position 1 gives "06".
			intent.putExtra("block", "0" + (index * 2 + position + 1));
			intent.putExtra("GLGuid", GLGuid);
		}
		startActivity(intent);
	}
}
