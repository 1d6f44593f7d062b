/*
 * Shows a profile page for the user or unit identified by intent extras: header image, name, an
 * optional summary and phone button, and a paged feed of recent items. onCreate sends a unit-info
 * request (tag 77759) chosen by UserType, plus the first feed page (tag 77765); onPostHandle fills
 * the views and the shared list from those responses. pageNum is shared by the first load and the
 * "more" footer button, and it is rolled back when a later page fails. The phone dialog dials
 * OFFICETEL, which is set only by a successful 77759 response.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.CommunityMessageAdapter;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPageActivity extends BaseActivity {
	private TextView page_title;
	private RelativeLayout left_btn;
	private ImageView head_img;
	private TextView name_text;
	private TextView simple_text;
	private ListView new_thing_list;
	private TextView comm_plus;
	private TextView personal_mes;
	private TextView comm_phone;
	private List list;
	private CommunityMessageAdapter mAdapter;
	String comm_name;
	/**
	 * Page size sent with every getJiGouDis request, and the threshold for the "more" footer: a
	 * page with fewer rows than this ends paging.
	 */
	private static final int ITEM_NUMBER = 10;
	HttpRequester http;
	private View moreView;
	private TextView bt;
	/**
	 * Row count of the latest 77765 page; it keeps its old value if that response fails to parse
	 * before the count is set.
	 */
	private int num;
	String UserGuid;
	String UserType;
	/**
	 * Current feed page, starting at 1; the more button increments it before sending its request.
	 */
	int pageNum;
	private String userImg;
	String OFFICETEL;
	private String GERENINFO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_main_page);

		// 展示更多
		moreView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		bt.setVisibility(View.GONE);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pageNum++;
				Map<String, Object> map11 = new HashMap<String, Object>();
				Map<String, String> paras11 = new HashMap<String, String>();
				map11.put("method", "getJiGouDis");
				paras11.put("GLGuid", UserGuid);
				paras11.put("pagenum", pageNum + "");
				paras11.put("PageSize", ITEM_NUMBER + "");
				map11.put("paras", paras11);
				// Uses the same tag as the first page, so onPostHandle appends the new rows to the
				// existing list.
				http.sendEncryptedRequest(77765, map11);

				if (mPopupDialog != null && !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}

			}
		});

		pageNum = 1;

		http = new HttpRequester(this, mHandler);
		page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		page_title.setText("个人主页");
		page_title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		left_btn = (RelativeLayout) findViewById(R.id.btn_left);
		// 返回按钮
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalPageActivity.this.finish();
			}

		});
		// 获得传递的值
		Intent intent = getIntent();
		comm_name = intent.getStringExtra("comm_name");
		UserGuid = intent.getStringExtra("UserGuid");
		UserType = intent.getStringExtra("UserType");

		String userImgExtra = intent.getStringExtra("userImg");
		// Trimmed so that a blank extra takes the default-head branch below; a null extra stays
		// null and does the same.
		userImg = userImgExtra != null ? userImgExtra.trim() : null;
		head_img = (ImageView) findViewById(R.id.head_img);
		if (userImg == null || "".equals(userImg)) {
			head_img.setBackgroundResource(R.drawable.head);
		} else {
			// Non-empty input is treated as Base64 image data and decoded by base64ToBitmap.
			BitmapDrawable bd = new BitmapDrawable(base64ToBitmap(userImg));
			head_img.setBackgroundDrawable(bd);
		}

		name_text = (TextView) findViewById(R.id.name_text);
		name_text.setText(comm_name);
		simple_text = (TextView) findViewById(R.id.simple_text);

		// Type "01" gets no summary and no phone button, and no unit-info request is sent for it
		// below.
		if ("01".equals(UserType)) {
			simple_text.setVisibility(View.GONE);
		}

		new_thing_list = (ListView) findViewById(R.id.new_thing_list);

		comm_plus = (TextView) findViewById(R.id.comm_plus);
		// 加关注
		comm_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, String> paras = new HashMap<String, String>();
				// Follow request; its tag, 77764, only triggers a success toast in onPostHandle.
				// It sends both the login id and AppConstants.userGuid along with the target GUID,
				// name and type.
				map.put("method", "insertGuanzhu");
				paras.put("UserName", IpApplication.getInstance().getLoginUserId());
				paras.put("UserGuid", AppConstants.userGuid);
				paras.put("GLGuid", UserGuid);
				paras.put("JGName", comm_name);
				paras.put("UserType", UserType);
				map.put("paras", paras);
				http.sendEncryptedRequest(77764, map);
			}
		});

		// 私信
		personal_mes = (TextView) findViewById(R.id.personal_mes);
		personal_mes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same extra keys as PersonalMessageListActivity, passing userImg as
				// headImgCode.
				Intent intent = new Intent(PersonalPageActivity.this,SendMessageActivity.class);
				intent.putExtra("comm_name", comm_name);
				intent.putExtra("UserGuid", UserGuid);
				intent.putExtra("UserType", UserType);
				intent.putExtra("headImgCode", userImg);
				PersonalPageActivity.this.startActivity(intent);
			}
		});

		comm_phone = (TextView) findViewById(R.id.comm_phone);
		if ("01".equals(UserType)) {
			comm_phone.setVisibility(View.GONE);
		}

		comm_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 电话
				final ConfirmTipDialog confirmTipDialog = ConfirmTipDialog.newInstance(
						"提示",
						getResources().getString(R.string.sure_phone), "取 消", 
						getResources().getString(R.string.exit_ok));
				confirmTipDialog.show(getSupportFragmentManager(), "");
				confirmTipDialog.setOnConfirmListener(new OnConfirmListener() {
					public void Onclick() 
					{
						// The flag is set before ACTION_CALL starts; OFFICETEL holds whatever the
						// 77759 response stored.
						CallFlags.isCalling=true;
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + OFFICETEL));
						PersonalPageActivity.this.startActivity(intent);
						}
					});
			}
		});

		list = new ArrayList();
		// The adapter is given this activity's HttpRequester; this activity never sends tags 77766
		// or 77768 itself.
		mAdapter = new CommunityMessageAdapter(this, list, http);
		
		new_thing_list.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// 得到单位信息
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> paras = new HashMap<String, String>();
		// UserType selects the info method for "02" through "06"; every branch sends the same
		// paras, with GCGLGuid set to the viewed GUID and an empty XiaQuCode.
		if ("06".equals(UserType)) {
			map.put("method", "getWSZInfo");
			paras.put("XiaQuCode", "");
			paras.put("GCGLGuid", UserGuid);
			map.put("paras", paras);
		} else if ("05".equals(UserType)) {
			map.put("method", "getPCSInfo");
			paras.put("XiaQuCode", "");
			paras.put("GCGLGuid", UserGuid);
			map.put("paras", paras);
		} else if ("04".equals(UserType)) {
			map.put("method", "getJWHInfo");
			paras.put("XiaQuCode", "");
			paras.put("GCGLGuid", UserGuid);
			map.put("paras", paras);
		} else if ("03".equals(UserType)) {
			map.put("method", "getWuYeInfo");
			paras.put("XiaQuCode", "");
			paras.put("GCGLGuid", UserGuid);
			map.put("paras", paras);
		} else if ("02".equals(UserType)) {
			map.put("method", "getShopInfo");
			paras.put("XiaQuCode", "");
			paras.put("GCGLGuid", UserGuid);
			map.put("paras", paras);
		}
		// Skipped for "01", which matches the summary and phone views hidden above.
		if(!"01".equals(UserType)){
			http.sendEncryptedRequest(77759, map);
		}
		// 查看具体部门近期事物
		Map<String, Object> map1 = new HashMap<String, Object>();
		Map<String, String> paras1 = new HashMap<String, String>();
		map1.put("method", "getJiGouDis");
		paras1.put("GLGuid", UserGuid);
		paras1.put("pagenum", pageNum + "");
		paras1.put("PageSize", ITEM_NUMBER + "");
		map1.put("paras", paras1);
		// First feed page; the progress dialog shown next is dismissed by the first response of
		// any tag.
		http.sendEncryptedRequest(77765, map1);

		if (mPopupDialog != null && !mPopupDialog.isShowing()) 
		{
			mPopupDialog.show();
		}

	}

	@Override
	protected void onPostHandle(int tag, Object obj, boolean isSucess, int errId) {
		super.onPostHandle(tag, obj, isSucess, errId);
		// Every response, whether it succeeded or failed, closes the dialog, so with two requests
		// in flight the first reply closes it.
		if (mPopupDialog != null && mPopupDialog.isShowing()) 
		{
			mPopupDialog.dismiss();
		}
		
		// Undoes the more button's increment when that page fails, so the next click retries the
		// same page; page 1 is never decremented, so pageNum stays at least 1.
		if (!isSucess && tag == 77765 && pageNum > 1) {
			pageNum--;
		}
		if (isSucess == true) {
			switch (tag) {
			case 77765:
				JSONObject jsonObj1 = ((JSONObject) obj);
				try {
					JSONObject jsontDATA = jsonObj1.getJSONObject("DATA");
					JSONArray jsonArr = jsontDATA.getJSONArray("MessageList");
					// 本页条数，决定是否显示“更多”
					num = jsonArr.length();
					for (int i = 0; i < jsonArr.length(); i++) {
						
						
						JSONObject objItem = jsonArr.getJSONObject(i);
						Map map = new HashMap();
						// getString throws if a field is missing, which ends the loop at that
						// entry; the footer logic below still runs.
						map.put("RowGuid", objItem.getString("ROWGUID"));
						map.put("comm_name", objItem.getString("USERNAME"));
						map.put("publish_time",objItem.getString("PUBDATE"));
						map.put("message_title", objItem.getString("TITLE"));
						map.put("Content", objItem.getString("CONTENT"));
						map.put("UserGuid", objItem.getString("USERGUID"));
						map.put("UserType", objItem.getString("USERTYPE"));
						// Every row carries the page owner's image rather than a value from the
						// row itself.
						map.put("userImg", userImg);
						list.add(map);
					}
					
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Removing first keeps at most one footer attached across pages. For example, a
				// page of 10 rows re-adds the footer, while a page of 7 leaves it off and shows
				// the load-finished toast.
				new_thing_list.removeFooterView(moreView);
				if (num < ITEM_NUMBER) 
				{
					moreView.setVisibility(View.GONE);
					bt.setVisibility(View.GONE);
					Toast.makeText(PersonalPageActivity.this,getResources().getString(R.string.load_finish) , Toast.LENGTH_LONG).show();
				} else {
					new_thing_list.addFooterView(moreView);
					moreView.setVisibility(View.VISIBLE);
					bt.setVisibility(View.VISIBLE);
				}
				
				
				
				
				break;
			case 77759:
				JSONObject jsonObj6 = ((JSONObject) obj);
				try {
					JSONObject jsontDATA = jsonObj6.getJSONObject("DATA");
					// getString throws on a missing key; the summary is shown before OFFICETEL is
					// read.
					JSONObject jsonInfo = jsontDATA.getJSONObject("RetturnInfo");
					GERENINFO = jsonInfo.getString("GERENINFO");// 单位简介
					simple_text.setText(GERENINFO);
					simple_text.setVisibility(View.VISIBLE);
					OFFICETEL = jsonInfo.getString("OFFICETEL");
					comm_phone.setVisibility(View.VISIBLE);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			//加关注
			case 77764:
				Toast.makeText(PersonalPageActivity.this, "关注成功", Toast.LENGTH_LONG).show();
				break;
			case 77766://点赞
				Toast.makeText(PersonalPageActivity.this, "已顶！", Toast.LENGTH_LONG).show();
				break;
			case 77768://转发
				Toast.makeText(PersonalPageActivity.this, "转发成功！", Toast.LENGTH_LONG).show();
				break;
			}

		}

	}
	// 将字符串转化为Bitmap(公共用)
		public static Bitmap base64ToBitmap(String base64Str) {
			// Base64.decode throws IllegalArgumentException on malformed input, and
			// decodeByteArray returns null for bytes that are not an image; that result is passed
			// to fitBitmap as is.
			byte[] imgBytes = Base64.decode(base64Str, Base64.DEFAULT);
			Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
			return BitmapUtils.fitBitmap(bmp);

		}

}
