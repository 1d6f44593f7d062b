/*
 * Lists nearby shops for one business category. It shows cached rows from the local ShopEntity
 * table first, then replaces them with pages from getShopList, five rows at a time. Each fetched
 * row is written back to the table, and the footer load button requests the next page, which is
 * appended. After every successful shop reply the categories are fetched with getShopLB; picking
 * one from the drop-down restarts paging at page 1. The isnew flag ties these steps together: it
 * marks the shown list as stale, so the next shop reply clears it before adding rows.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.CategoryListAdapter;
import com.ixlavik.intelligenceportal.adapter.newcommunity.ShopAdapter;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.family.homebind.FamilyZoneEntity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopData;
import com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopEntity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.category.CategorData;
import com.ixlavik.intelligenceportal.model.family.newcommunity.category.CategoryEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>周边商圈</p>
 */
public class NewCommunityBusinessCircleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout btnLeft;
	private TextView title;

	private LinearLayout meishiLayout, renqiLayout;
	private ListView shopListview;
	/**
	 * Backs the adapter; it holds the cached rows at first, then fetched rows in the order the
	 * pages arrive.
	 */
	private List<ShopEntity> list;
	private ShopAdapter adapter;
	HttpRequester http;
	private RelativeLayout lineLayout;
	/**
	 * Page size sent to the server, and also the last-page test: a reply with fewer rows than this
	 * ends paging.
	 */
	private static final int MAX_NUM = 5;
	TextView meishi_text;
	private View moreView;
	
	private void iniView() {
		this.btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		this.title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		this.meishiLayout = (LinearLayout) findViewById(R.id.meishi_layout);
		this.renqiLayout = (LinearLayout) findViewById(R.id.renqi_layout);
		list = new ArrayList<ShopEntity>();
		shopListview = (ListView) findViewById(R.id.business_circle_list);
		http = new HttpRequester(this, mHandler, this);
		categoryList = new ArrayList<FamilyZoneEntity>();
		lineLayout = (RelativeLayout) findViewById(R.id.circle_line);
		meishi_text = (TextView) findViewById(R.id.meishi_text);
	}

	/**
	 * 数据库查询数据
	 */
	private void iniData() {
		// Replaces the empty list from iniView with every cached row; isnew is set only when the
		// query succeeds, so the first reply clears those rows instead of appending after them.
		try {
			list = DataUtil.GetInstance().getDao(this,
					ShopEntity.class).queryForAll();
			isnew = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setClick() {
		this.btnLeft.setOnClickListener(this);
		this.meishiLayout.setOnClickListener(this);
		this.renqiLayout.setOnClickListener(this);
		shopListview.setOnItemClickListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer and its button are built before setClick registers bt, and the button stays
		// hidden until a full page arrives.
		moreView = getLayoutInflater().inflate(R.layout.my_moredata, null);
		bt = (TextView) moreView.findViewById(R.id.bt_load);
		bt.setVisibility(View.GONE);
		setContentView(R.layout.newcommunity_business_circle);
		iniView();
		setClick();
		iniData();
		// The adapter is made after iniData because iniData swaps in a new list object.
		adapter = new ShopAdapter(this, list);
		shopListview.setAdapter(adapter);
		meishiHttp();
	}

	@Override
	protected void onPostHandle(int requestCode, Object responseObj,
			boolean isSuccess, int responseType) {
		super.onPostHandle(requestCode, responseObj, isSuccess, responseType);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss(); // 取消dialog
		}
		if (isSuccess) {
			switch (requestCode) {
			case 145:// 商圈数据
				// A stale list, whether cached or from the previous category, is emptied once
				// before this page's rows are added.
				if (isnew && list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					isnew = false;
				}
				ShopData shopdata = (ShopData) responseObj;
				if (shopdata.getDATA().getMessageList().size() > 0) {
					for (int i = 0; i < shopdata.getDATA().getMessageList()
							.size(); i++) {
						ShopEntity enity = shopdata.getDATA().getMessageList()
								.get(i);
						// Copies the fields into a new entity, adds it to the list and stores it
						// with createOrUpdate; a failed write is only printed, and the row still
						// shows.
						ShopEntity dbEnity = new ShopEntity();
						dbEnity.setAREA(enity.getAREA());
						dbEnity.setMYNUM(enity.getMYNUM());
						dbEnity.setPHONE(enity.getPHONE());
						dbEnity.setPICGUID(enity.getPICGUID());
						dbEnity.setSTOREGUID(enity.getSTOREGUID());
						dbEnity.setSTORENAME(enity.getSTORENAME());
						dbEnity.setZHPF(enity.getZHPF());
						dbEnity.setZYFW(enity.getZYFW());
						list.add(dbEnity);
						// 写入本地缓存，下次进入先显示
						try {
							DataUtil.GetInstance().getDao(this, ShopEntity.class)
									.createOrUpdate(dbEnity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Removing the footer first keeps it from being added twice. For example, a
					// page of 3 rows is below MAX_NUM 5, so the footer stays off and the done
					// toast appears; a page of 5 adds the footer back and shows its button.
					shopListview.removeFooterView(moreView);
					/** 底部显示加载更多 */

					if (shopdata.getDATA().getMessageList().size() < MAX_NUM) {
						moreView.setVisibility(View.GONE);
						bt.setVisibility(View.GONE);
						Toast.makeText(NewCommunityBusinessCircleActivity.this,
								"数据全部加载完成", Toast.LENGTH_LONG).show();
					} else {
						shopListview.addFooterView(moreView);
						moreView.setVisibility(View.VISIBLE);
						bt.setVisibility(View.VISIBLE);
					}

					adapter = new ShopAdapter(
							NewCommunityBusinessCircleActivity.this, list);
					shopListview.setAdapter(adapter);
				}
				// Runs after every successful shop reply, empty pages included, so the categories
				// are fetched again each time.
				categoryHttp();
				break;
			case 146:// 商铺分类
				CategorData categorData = (CategorData) responseObj;
				if (categorData.getDATA().getMessageList().size() > 0) {
					List<CategoryEntity> entities = categorData.getDATA()
							.getMessageList();
					// The category list is replaced only when there are several entries, or one
					// entry with a non-blank TYPE; otherwise the old drop-down entries stay.
					if (entities.size() > 1
							|| (entities.size() == 1 && entities.get(0)
									.getTYPE() != null && !entities.get(0)
									.getTYPE().trim().equals(""))) {
						if (categoryList != null) {
							categoryList.clear();
						}
						for (int i = 0; i < entities.size(); i++) {
							FamilyZoneEntity familyZoneEntity = new FamilyZoneEntity();
							// TYPE becomes the shown name, and MYNUM becomes the id later used to
							// build cateCode.
							familyZoneEntity.setDistrictName(entities.get(i)
									.getTYPE());
							familyZoneEntity.setDistrictId(entities.get(i)
									.getMYNUM());
							categoryList.add(familyZoneEntity);

						}
					}
				}

				break;
			default:
				break;
			}
		} else {
			LogUtil.error("error=======", "网络返回错误");
		}
	}

	private TextView bt;
	/**
	 * Page number, starting at 1, sent as pagenum; the load button raises it and a category pick
	 * resets it to 1.
	 */
	int mnum = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.meishi_layout:
			dateListPopupWindow();
			break;
		// Hides the button so it cannot be tapped again until a full page shows it; isnew is false
		// on this path, so the new page is appended.
		case R.id.bt_load:
			bt.setVisibility(View.GONE);
			mnum++;
			meishiHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * Sent as mainbusinessinfo; it starts as 01% and becomes "0", then the chosen category id,
	 * then "%": id 3 gives 03%.
	 */
	String cateCode = "01%";
	/**
	 * Set by a successful cache load and by a category pick; cleared by the shop reply that
	 * empties the list.
	 */
	boolean isnew = false;

	/*** 网络商圈数据 */
	final void meishiHttp() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show(); // 显示dialog，等待数据返回
		}
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("mainbusinessinfo", cateCode);
		paras.put("pagenum", String.valueOf(mnum));
		paras.put("pagesize", "" + MAX_NUM);

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("method", "getShopList");
		requestMap.put("paras", paras);
		http.sendEncryptedRequest(
				145, requestMap);
	}

	/**
	 * Filled only by getShopLB replies, and the drop-down adapter reads it directly, so the menu
	 * is empty before the first category reply.
	 */
	List<FamilyZoneEntity> categoryList;

	private void categoryHttp() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show(); // 显示dialog，等待数据返回
		}
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("pagenum", "1");
		paras.put("pagesize", "20");

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("method", "getShopLB");
		requestMap.put("paras", paras);
		http.sendEncryptedRequest(
				146, requestMap);
	}

	PopupWindow window;
	private CategoryListAdapter mAdapter;

	/***
	 * 菜单列表弹窗
	 * 
	 */

	private void dateListPopupWindow() {
		final View pwView = LayoutInflater.from(this).inflate(
				R.layout.common_popwindow_list, null);
		// The window is twice the category label's width and as tall as its list.
		window = new PopupWindow(pwView, this.meishi_text.getWidth() * 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setContentView(pwView);
		// 设置popWindow的焦点
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// 设置popWindow的背景
		window.setBackgroundDrawable(new BitmapDrawable());

		final ListView listView = (ListView) pwView
				.findViewById(R.id.popwindow_list);
		mAdapter = new CategoryListAdapter(this, categoryList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				meishi_text.setText(categoryList.get(position).getDistrictName());
				cateCode = "0"
						+ categoryList.get(position).getDistrictId() + "%";
				// Paging restarts at 1, and isnew makes the reply to this request clear the
				// previous category's rows before adding new ones.
				mnum = 1;
				meishiHttp();
				isnew = true;
				pwView.setVisibility(View.INVISIBLE);
				window.dismiss();
			}
		});
		window.showAsDropDown(meishi_text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,NewCommunityShopDetailActivity.class);
		// position indexes list directly, because the shop rows come before the footer; the store
		// guid is sent as id and the picture guid as picid.
		intent.putExtra("id", list.get(position).getSTOREGUID());
		intent.putExtra("picid", list.get(position).getPICGUID());
		startActivity(intent);
	}

}
