/*
 * Shows a paged list of community messages under two tabs, guangchang (flag 0) and guanzhu (flag
 * 1). Each tab is loaded by an encrypted request through HttpRequester, and the reply arrives in
 * onPostHandle keyed by its request code. Three shared fields drive the flow: list, pageNum and
 * flag. Switching tab or resuming clears list, sets pageNum to 1 and queries, while tapping the
 * footer hint raises pageNum and queries the current tab again. Each reply is turned into maps
 * appended to list, and the row count decides whether the load-more footer stays; the add button
 * opens WriteMessageActivity, and coming back reloads through onResume.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.CommunityMessageAdapter;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类说明: 家园－社区－商圈动态消息首页界面
 */

public class CommunityCircleActivity extends BaseActivity implements OnItemClickListener {
	private ImageButton left_btn;
	private ImageButton add_btn;
	private ListView message_list;
	private CommunityMessageAdapter mAdapter;
	private View moreView;
	private TextView page_title;
	/**
	 * One-based page sent as Pagenum; reset to 1 on tab switch, on resume and on code 77768, and
	 * raised by one for each footer tap.
	 */
	int pageNum;
	/**
	 * 0 selects queryGuangChang and 1 selects queryGuanZhu; the footer tap and code 77768 read it
	 * to repeat the query for the current tab.
	 */
	int flag;
	RelativeLayout guanzhu_linear;
	RelativeLayout guangchang_linear;
	TextView guanzhu_tab_text;
	TextView guangchang_tab_text;
	ImageView guanzhu_tab_img;
	ImageView guangchang_tab_img;
	/**
	 * Raw list of maps shared with the adapter; replies only append to it, so it must be cleared
	 * before page 1 is reloaded or rows would repeat.
	 */
	List list;
	HttpRequester http;
	/**
	 * Page size sent with each query, and the threshold for the footer: a reply with fewer rows
	 * than this means there is no further page.
	 */
	private static final int ITEM_NUMBER = 10;
	/**
	 * Row count of the last parsed reply, read after parsing to decide whether the footer stays.
	 */
	private int num;

	/**
	 * Hint text inside the footer; tapping it loads the next page.
	 */
	private TextView bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communit_circle_index);
		// Inflated without a parent; it is attached in onCreate and removed or re-added after each
		// list reply.
		moreView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until a reply brings a full page.
		bt.setVisibility(View.GONE);
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next page is appended to the rows already shown, because list is not cleared
				// on this path.
				pageNum++;
				if (1 == flag) {
					queryGuanZhu();
				} else {
					queryGuangChang();
				}
			}
		});
		http = new HttpRequester(this, mHandler);
		// Starts on the guangchang tab at page 1; onResume runs after onCreate, sets the same
		// state and sends the first query.
		pageNum = 1;
		flag = 0;

		page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		page_title.setText("家园-社区商圈");
		left_btn = (ImageButton) findViewById(R.id.btn_left);
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		add_btn = (ImageButton) findViewById(R.id.btn_add);
		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), WriteMessageActivity.class));
			}
		});

		guangchang_tab_text = (TextView) findViewById(R.id.guangchagn_tab_text);
		guangchang_tab_text.setTextColor(getResources().getColor(R.color.family_middlegray));
		guangchang_tab_img = (ImageView) findViewById(R.id.guangchang_tab_image);
		guangchang_tab_img.setVisibility(View.VISIBLE);
		guanzhu_tab_text = (TextView) findViewById(R.id.guanzhu_tab_text);
		guanzhu_tab_text.setTextColor(getResources().getColor(R.color.family_ligntgray));
		guanzhu_tab_img = (ImageView) findViewById(R.id.guanzhu_tab_image);
		guanzhu_tab_img.setVisibility(View.INVISIBLE);

		guangchang_linear = (RelativeLayout) findViewById(R.id.guangchang_linear);
		// The active tab is made unclickable so that tapping it again does not clear and reload;
		// each tab listener swaps clickability between the two tabs.
		guangchang_linear.setClickable(false);
		guangchang_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guangchang_tab_text.setTextColor(getResources().getColor(R.color.family_middlegray));
				guangchang_tab_img.setVisibility(View.VISIBLE);
				guanzhu_tab_text.setTextColor(getResources().getColor(R.color.family_ligntgray));
				guanzhu_tab_img.setVisibility(View.INVISIBLE);
				guangchang_linear.setClickable(false);
				guanzhu_linear.setClickable(true);
				// Cleared before the query so the new tab's rows do not follow the old tab's rows.
				list.clear();
				flag = 0;
				pageNum = 1;
				queryGuangChang();
			}
		});

		guanzhu_linear = (RelativeLayout) findViewById(R.id.guanzhu_linear);
		guanzhu_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guangchang_tab_text.setTextColor(getResources().getColor(R.color.family_ligntgray));
				guangchang_tab_img.setVisibility(View.INVISIBLE);
				guanzhu_tab_text.setTextColor(getResources().getColor(R.color.family_middlegray));
				guanzhu_tab_img.setVisibility(View.VISIBLE);
				guangchang_linear.setClickable(true);
				guanzhu_linear.setClickable(false);
				list.clear();
				flag = 1;
				pageNum = 1;
				queryGuanZhu();
			}
		});

		message_list = (ListView) findViewById(R.id.message_list);
		message_list.setOnItemClickListener(this);
		// Must exist before any reply, and before onResume sends the first query.
		list = new ArrayList();
		http = new HttpRequester(this, mHandler);
		mAdapter = new CommunityMessageAdapter(this, list, http);
		// The footer is added before setAdapter, which older ListView versions require before they
		// show footers.
		message_list.addFooterView(moreView);
		message_list.setAdapter(mAdapter);
	}

	/**
	 * Every resume, including the return from WriteMessageActivity, resets to the square tab at
	 * page 1 and reloads it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		guangchang_tab_text.setTextColor(getResources().getColor(R.color.family_middlegray));
		guangchang_tab_img.setVisibility(View.VISIBLE);
		guanzhu_tab_text.setTextColor(getResources().getColor(R.color.family_ligntgray));
		guanzhu_tab_img.setVisibility(View.INVISIBLE);
		guangchang_linear.setClickable(false);
		guanzhu_linear.setClickable(true);
		list.clear();
		flag = 0;
		pageNum = 1;
		queryGuangChang();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onPostHandle(int method, Object data, boolean isSuccess, int code) {

		super.onPostHandle(method, data, isSuccess, code);
		// Every reply, whether it succeeded or failed, dismisses the loading dialog that the query
		// methods show.
		if (mPopupDialog != null) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		if (isSuccess) {
			switch (method) {
			// Reply to queryGuanZhu; it expects DATA.MessageList, an array of rows.
			case 77769: {
				JSONObject jo = (JSONObject) data;
				JSONObject jo1;
				try {
					jo1 = jo.getJSONObject("DATA");

					JSONArray jsonArray = jo1.getJSONArray("MessageList");
					num = jsonArray.length();
					// 当有且仅有一条之图记录信息，不加载。
					if (num == 1 && jsonArray.getJSONObject(0).getString("ROWGUID").trim().equals("")) {
						mAdapter.notifyDataSetChanged();
						moreView.setVisibility(View.GONE);
						bt.setVisibility(View.GONE);
						// This break leaves the switch, so the footer removal, the toast and the
						// re-add below are skipped; the footer stays attached but hidden.
						break;
					} else {
						for (int i = 0; i < num; i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							// Each row becomes a map under the keys the adapter reads; a missing
							// field makes getString throw, which stops the loop.
							Map map = new HashMap();
							map.put("RowGuid", j.getString("ROWGUID"));
							map.put("comm_name", j.getString("USERNAME"));
							map.put("publish_time", j.getString("PUBDATE"));
							map.put("message_title", j.getString("TITLE"));
							map.put("Content", j.getString("CONTENT"));
							map.put("UserGuid", j.getString("USERGUID"));
							map.put("UserType", j.getString("USERTYPE"));
							map.put("PICGUID", j.getString("PICGUID"));
							list.add(map);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// The exception is only printed; rows added before it stay in list, and the
					// footer step below still runs with num as last assigned.
					e.printStackTrace();
				}
				// Removing and then re-adding keeps at most one footer attached. Example: a reply
				// of 10 rows equals ITEM_NUMBER, so the footer is re-added and the hint shown; a
				// reply of 7 rows hides both and shows the load_finish toast.
				message_list.removeFooterView(moreView);
				if (num < ITEM_NUMBER) {
					moreView.setVisibility(View.GONE);
					bt.setVisibility(View.GONE);
					Toast.makeText(this, getResources().getString(R.string.load_finish), Toast.LENGTH_LONG).show();
				} else {
					message_list.addFooterView(moreView);
					moreView.setVisibility(View.VISIBLE);
					bt.setVisibility(View.VISIBLE);
				}
			}
				break;
			// Reply to queryGuangChang, parsed the same way as code 77769.
			case 77770: {
				JSONObject jo = (JSONObject) data;
				JSONObject jo1;
				try {
					jo1 = jo.getJSONObject("DATA");

					JSONArray jsonArray = jo1.getJSONArray("MessageList");
					num = jsonArray.length();
					// 当有且仅有一条之图记录信息，不加载。
					if (num == 1 && jsonArray.getJSONObject(0).getString("ROWGUID").trim().equals("")) {
						mAdapter.notifyDataSetChanged();
						moreView.setVisibility(View.GONE);
						bt.setVisibility(View.GONE);
						break;
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							Map map = new HashMap();
							map.put("RowGuid", j.getString("ROWGUID"));
							map.put("comm_name", j.getString("USERNAME"));
							map.put("publish_time", j.getString("PUBDATE"));
							map.put("message_title", j.getString("TITLE"));
							map.put("Content", j.getString("CONTENT"));
							map.put("UserGuid", j.getString("USERGUID"));
							map.put("UserType", j.getString("USERTYPE"));
							map.put("PICGUID", j.getString("PICGUID"));
							list.add(map);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				message_list.removeFooterView(moreView);
				if (num < ITEM_NUMBER) {
					moreView.setVisibility(View.GONE);
					bt.setVisibility(View.GONE);
					Toast.makeText(this, getResources().getString(R.string.load_finish), Toast.LENGTH_LONG).show();
				} else {
					message_list.addFooterView(moreView);
					moreView.setVisibility(View.VISIBLE);
					bt.setVisibility(View.VISIBLE);
				}
			}
				break;
			case 77768: {

				// 重新加载数据（从第一页重新加载，列表先清空）
				list.clear();
				// Reloads page 1 of whichever tab flag selects, then confirms with a toast; this
				// class itself sends only codes 77769 and 77770.
				pageNum = 1;
				if (flag == 0) {
					queryGuangChang();
				} else {
					queryGuanZhu();
				}

				Toast.makeText(this, "转发成功！", Toast.LENGTH_LONG).show();

			}
				break;
			case 77766: {
				Toast.makeText(this, "已顶！", Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 广场商圈信息查询
	 */
	final void queryGuangChang() {

		Map requestMap = new HashMap();
		Map innerMap = new HashMap();
		// The body has the shape {method, paras:{PageSize, Pagenum}}, with both numbers sent as
		// strings; code 77770 routes the reply to its case in onPostHandle.
		requestMap.put("method", "getDIsShouYe");
		innerMap.put("PageSize", "" + ITEM_NUMBER);
		innerMap.put("Pagenum", "" + pageNum);
		requestMap.put("paras", innerMap);
		http.sendEncryptedRequest(77770, requestMap);

		// The loading dialog is shown after sending and is dismissed in onPostHandle.
		if (mPopupDialog != null) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
	}

	/**
	 * 关注信息查询
	 */
	final void queryGuanZhu() {
		// 获取User ID

		Map requestMap = new HashMap();
		Map innerMap = new HashMap();
		// This builds the same {method, paras} shape as queryGuangChang, but here innerMap is the
		// outer body and requestMap holds the paras.
		innerMap.put("method", "getGZDis");
		// Unlike queryGuangChang, the paras also carry UserName, taken from IpApplication.
		requestMap.put("UserName", IpApplication.getInstance().getUserId_2());
		requestMap.put("PageSize", "" + ITEM_NUMBER);
		requestMap.put("Pagenum", "" + pageNum);
		innerMap.put("paras", requestMap);

		// Code 77769 routes the reply to its case in onPostHandle.
		http.sendEncryptedRequest(77769, innerMap);

		if (mPopupDialog != null) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
	}
}
