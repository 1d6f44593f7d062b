/*
 * Shows the details of one shop: a picture passed in as Base64 in the picid extra, plus name,
 * address, phone, category and text fields loaded from the server. onCreate decodes the picture,
 * shows the popup dialog and sends an encrypted getShopInfo request for the id extra with callback
 * type 147. onPostHandle dismisses the dialog and fills the views, hiding the address or phone row
 * when that field is blank. The number kept in callNum enables the phone row, whose click goes
 * through a confirmation in commonCall before the call is placed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityShopDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_left;
	private RelativeLayout phoneLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout shop_line;
	private TextView title;
	private ImageView shop_pic;
	private TextView shop_name;
	private TextView shop_category;
	private TextView shop_renqi;
	private TextView shop_num;
	private TextView shop_address;
	private TextView shop_detail;
	/**
	 * Shop key from the id extra, sent as RowGuid.
	 */
	private String RowGuid = "";
	/**
	 * Base64 image data from the picid extra; an empty string skips the picture.
	 */
	private String picid = "";
	HttpRequester http;
	/**
	 * Phone number from the last reply; it stays empty until a non-blank PHONE arrives, and until
	 * then the phone row does nothing.
	 */
	String callNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcommunity_business_circle_detail);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.text_title);
		title.setText("社区-商圈");
		title.setTextColor(getResources().getColor(R.color.color_new_family));

		shop_pic = (ImageView) findViewById(R.id.detail_big_pic);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_category = (TextView) findViewById(R.id.shop_category);
		shop_renqi = (TextView) findViewById(R.id.shop_renqi);
		shop_num = (TextView) findViewById(R.id.shop_num);
		shop_address = (TextView) findViewById(R.id.shop_address);
		shop_detail = (TextView) findViewById(R.id.main_introduction);
		phoneLayout = (RelativeLayout) findViewById(R.id.shop_num_address);
		addressLayout = (RelativeLayout) findViewById(R.id.shop_address_part);
		phoneLayout.setOnClickListener(this);
		shop_line = (RelativeLayout) findViewById(R.id.shop_line);

		Intent intent = getIntent();
		RowGuid = intent.getStringExtra("id");
		picid = intent.getStringExtra("picid");
		if (!"".equals(picid)) {
			Bitmap bit = base64ToBitmap(picid);
			// BitmapDrawable wraps the decoded bitmap so it can be set as the view's background.
			BitmapDrawable bd = new BitmapDrawable(bit);
			shop_pic.setBackgroundDrawable(bd);
		}

		http = new HttpRequester(this, mHandler, this);
		// The dialog shown here stays up until onPostHandle receives the 147 reply.
		if (null != mPopupDialog) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		Map<String, Object> paramsMap2 = new HashMap<String, Object>();
		paramsMap.put("method", "getShopInfo");
		paramsMap2.put("RowGuid", RowGuid);
		paramsMap.put("pagenum", "1");
		paramsMap.put("pagesize", "15");
		paramsMap.put("paras", paramsMap2);
		http.sendEncryptedRequest(
				147, paramsMap);

	}

	@Override
	protected void onPostHandle(int callbackType, Object object,
			boolean resultCode, int reqCode) {
		super.onPostHandle(callbackType, object, resultCode, reqCode);
		if (null != mPopupDialog) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		if (resultCode) {
			switch (callbackType) {
			case 147:
				JSONObject object2 = (JSONObject) object;
				try {
					JSONObject dataObject = object2.getJSONObject("DATA");
					// When RetturnInfo is a string, every field keeps its layout text; only an
					// object is read.
					if (dataObject.get("RetturnInfo") instanceof String) {

					} else {
						JSONObject returnInfoObject = dataObject
								.getJSONObject("RetturnInfo");
						// getString throws JSONException for a missing key, and the catch below
						// then stops filling, so fields already set keep their new values.
						shop_name.setText(returnInfoObject
								.getString("STORENAME"));
						if (!"".equals(returnInfoObject.getString("AREA")
								.trim())) {
							shop_address.setText(returnInfoObject
									.getString("AREA"));
						} else {
							// A blank AREA hides the address row and the separator line, and a
							// blank PHONE does the same for the phone row, so either one alone
							// removes the line.
							addressLayout.setVisibility(View.GONE);
							shop_line.setVisibility(View.GONE);
						}

						if (!"".equals(returnInfoObject.getString("PHONE")
								.trim())) {
							shop_num.setText(returnInfoObject.getString(
									"PHONE"));
							callNum = returnInfoObject.getString(
									"PHONE");
						} else {
							phoneLayout.setVisibility(View.GONE);
							shop_line.setVisibility(View.GONE);
						}

						shop_renqi
								.setText(returnInfoObject.getString("ZHPF"));
						shop_detail
								.setText(returnInfoObject.getString("ZYFW"));
						// MAINBUSINESSTYPE codes 01 to 07 map to category labels; for example "03"
						// shows (家政保洁), and any other value leaves shop_category unchanged.
						if (!"".equals(returnInfoObject
								.getString("MAINBUSINESSTYPE"))) {
							if ("01".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(餐饮美食)");
							} else if ("02".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(维修装修)");
							} else if ("03".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(家政保洁)");
							} else if ("04".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(金融服务)");
							} else if ("05".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(房屋租售)");
							} else if ("06".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(休闲娱乐)");
							} else if ("07".equals(returnInfoObject
									.getString("MAINBUSINESSTYPE"))) {
								shop_category.setText("(生活超市)");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			// Http返回错误

			LogUtil.e("error=======", "网络返回错误");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.shop_num_address:
			// Ignored until a reply has supplied a phone number.
			if (!"".equals(callNum)) {
				commonCall();
			}
			break;
		default:
			break;
		}
	}

	// 将base64转换为bitmap图片

	public static Bitmap base64ToBitmap(String base64Data) {

		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/**
	 * The call is placed only from the confirm listener, because ACTION_CALL dials at once without
	 * the system dialer and needs the CALL_PHONE permission.
	 */
	private void commonCall() {
		ConfirmTipDialog confirmDialog = ConfirmTipDialog
				.newInstance("提示",
						getResources()
								.getString(
										R.string.sure_phone),
						"取 消",
						getResources().getString(
								R.string.exit_ok));
		confirmDialog.show(getSupportFragmentManager(), "");
		confirmDialog
				.setOnConfirmListener(new OnConfirmListener() {
					@Override
					public void Onclick() {
						// Trimmed here as well, so a number made only of spaces still gets the
						// toast.
						String number = callNum.trim();
						if (number == null
								|| "".equals(number)) {
							Toast.makeText(
									NewCommunityShopDetailActivity.this,
									"无法获得电话号码",
									Toast.LENGTH_LONG)
									.show();
						} else {
							// Set before startActivity, so the flag is already true when the call
							// activity launches.
							CallFlags.isCalling = true;
							Intent mIntent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:"
													+ number));
							startActivity(mIntent);
						}
					}
				});
	}
}
