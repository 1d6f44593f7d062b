/*
 * Lists the service persons of one organisation under three tabs, each backed by its own server
 * method. The first tab comes from the index extra (default 1) and the organisation from the
 * GLGuid extra. setList records the tab, restyles the tab bar through setViewGone, shows the popup
 * dialog and sends an encrypted request with callback type 305. onPostHandle dismisses the dialog
 * and either binds the returned messages to a ServerListAdapter or hides the list and shows the
 * no-data tip. Tapping a tab calls setList again, so every switch fetches the data anew.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.ServerListAdapter;
import com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessage;
import com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessageEntity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessageList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class NewCommunityServerlistActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btnLeft;
	private LinearLayout shegongLayout;
	private LinearLayout yigongLayout;
	private LinearLayout zhiyuanLayout;
	private ImageView shegongLine;
	private ImageView yigongLine;
	private ImageView zhiyuanLine;
	private TextView tab_shegong;
	private TextView tab_yigong;
	private TextView tab_zhiyuanzhe;
	private TextView title;
	private HttpRequester httpManger;
	private String GLGuid;
	private ListView serverList;
	/**
	 * The selected tab is 1, 2 or 3; any other value highlights no tab and sends no request.
	 */
	private int index;
	private ServerListAdapter personMessageAdpater;
	/**
	 * The activity itself, kept so onPostHandle can build the adapter.
	 */
	private Context context;
	private TextView no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_communityservice_serverlist);
		context = this;
		// Falls back to the first tab when no index extra is passed.
		index = getIntent().getIntExtra("index", 1);

		GLGuid = getIntent().getStringExtra("GLGuid");
		httpManger = new HttpRequester(this, mHandler, this);
		tab_zhiyuanzhe = (TextView) findViewById(R.id.tab_zhiyuanzhe);
		tab_shegong = (TextView) findViewById(R.id.tab_shegong);
		tab_yigong = (TextView) findViewById(R.id.tab_yigong);
		title = (TextView) this.findViewById(R.id.text_title);
		title.setText("机构-服务人员");
		title.setTextColor(getResources().getColor(R.color.color_new_family));
		btnLeft = (RelativeLayout) this.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		shegongLayout = (LinearLayout) this.findViewById(R.id.shegong_layout);
		shegongLine = (ImageView) this.findViewById(R.id.shegong_line);
		yigongLayout = (LinearLayout) this.findViewById(R.id.yigong_layout);
		yigongLine = (ImageView) this.findViewById(R.id.yigong_line);
		zhiyuanLayout = (LinearLayout) this
				.findViewById(R.id.zhiyuanzhe_layout);
		zhiyuanLine = (ImageView) this.findViewById(R.id.zhiyuanzhe_line);
		serverList = (ListView) this.findViewById(R.id.community_server_list);
		shegongLayout.setOnClickListener(this);
		yigongLayout.setOnClickListener(this);
		zhiyuanLayout.setOnClickListener(this);
		no_data = (TextView) findViewById(R.id.server_no_tip);
		setList(this.index);
	}

	private void setList(int indexFlag) {
		index = indexFlag;
		setViewGone(index);
		// The outer map holds method and paras; each case builds its own paras map with GLGuid and
		// a single page of up to 100 entries.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		switch (index) {
		case 1:
			// The list stays hidden until a reply arrives and onPostHandle decides whether to show
			// it.
			serverList.setVisibility(View.GONE);
			if (null != mPopupDialog) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			Map<String, Object> paramsMap1 = new HashMap<String, Object>();
			paramsMap.put("method", "getSheGongInfo");
			paramsMap1.put("GLGuid", GLGuid);
			paramsMap1.put("pagenum", "1");
			paramsMap1.put("pagesize", "100");
			paramsMap.put("paras", paramsMap1);
			// All three tabs share callback type 305, so onPostHandle treats their replies the
			// same way.
			httpManger.sendEncryptedRequest(
					305,
					paramsMap);
			break;
		case 2:
			if (null != mPopupDialog) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			Map<String, Object> paramsMap2 = new HashMap<String, Object>();
			paramsMap.put("method", "getBMSCInfo");
			paramsMap2.put("GLGuid", GLGuid);
			paramsMap2.put("pagenum", "1");
			paramsMap2.put("pagesize", "100");
			paramsMap.put("paras", paramsMap2);
			httpManger.sendEncryptedRequest(
					305,
					paramsMap);
			serverList.setVisibility(View.GONE);
			break;
		case 3:
			serverList.setVisibility(View.GONE);
			if (null != mPopupDialog) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			Map<String, Object> paramsMap3 = new HashMap<String, Object>();
			paramsMap.put("method", "getZhiYuanZheInfo");
			paramsMap3.put("GLGuid", GLGuid);
			paramsMap3.put("pagenum", "1");
			paramsMap3.put("pagesize", "100");
			paramsMap.put("paras", paramsMap3);
			httpManger.sendEncryptedRequest(
					305,
					paramsMap);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int callbackType, Object object,
			boolean resultCode, int reqCode) {
		super.onPostHandle(callbackType, object, resultCode, reqCode);
		// Dismissed for every reply, so the dialog opened in setList does not stay up.
		if (null != mPopupDialog) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		// On a failed reply nothing else changes: the list stays hidden and the no-data tip keeps
		// its previous state.
		if (resultCode) {
			switch (callbackType) {
			case 305:
				// The 305 reply arrives already parsed into a PersonMessageEntity, whose DATA
				// holds the message list.
				PersonMessageEntity personEntity = (PersonMessageEntity) object;
				PersonMessageList personList = personEntity.getDATA();
				if (personList.getMessageList() != null) {
					// Shown first, then reversed below when the list counts as empty.
					serverList.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// a single entry without a publish time counts as no data
					if (personList.getMessageList().size() <= 1
							&& (personList.getMessageList().size() != 1
									|| (((PersonMessage) personList.getMessageList().get(0))
											.getFBSJ() == null) || "".equals(((PersonMessage) personList
									.getMessageList().get(0)).getFBSJ().trim()))) {
						// This branch also covers an empty list, because size 0 makes both size
						// tests true. One entry whose FBSJ is "  " trims to "" and shows the tip.
						// Two or more entries always go to the adapter.
						serverList.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					} else {
						// A new adapter is set on each reply and replaces the rows of the previous
						// tab.
						personMessageAdpater = new ServerListAdapter(context,
								personList.getMessageList());
						serverList.setAdapter(personMessageAdpater);
					}

				} else {
					// A null message list is treated the same as no data.
					serverList.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.shegong_layout:
			setList(1);
			break;
		case R.id.yigong_layout:
			setList(2);
			break;
		case R.id.zhiyuanzhe_layout:
			setList(3);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab gets its underline and color_3 text, and the other two lose the underline
	 * and use color_6; any other index leaves the tab bar as it was.
	 */
	private void setViewGone(int index) {
		if (1 == index) {
			shegongLine.setVisibility(View.VISIBLE);
			yigongLine.setVisibility(View.GONE);
			zhiyuanLine.setVisibility(View.GONE);
			tab_shegong.setTextColor(getResources().getColor(
					R.color.color_3));
			tab_yigong.setTextColor(getResources().getColor(
					R.color.color_6));
			tab_zhiyuanzhe.setTextColor(getResources().getColor(
					R.color.color_6));
		} else if (2 == index) {
			shegongLine.setVisibility(View.GONE);
			yigongLine.setVisibility(View.VISIBLE);
			zhiyuanLine.setVisibility(View.GONE);
			tab_shegong.setTextColor(getResources().getColor(
					R.color.color_6));
			tab_yigong.setTextColor(getResources().getColor(
					R.color.color_3));
			tab_zhiyuanzhe.setTextColor(getResources().getColor(
					R.color.color_6));
		} else if (3 == index) {
			shegongLine.setVisibility(View.GONE);
			yigongLine.setVisibility(View.GONE);
			zhiyuanLine.setVisibility(View.VISIBLE);
			tab_shegong.setTextColor(getResources().getColor(
					R.color.color_6));
			tab_yigong.setTextColor(getResources().getColor(
					R.color.color_6));
			tab_zhiyuanzhe.setTextColor(getResources().getColor(
					R.color.color_3));
		}
	}
}
