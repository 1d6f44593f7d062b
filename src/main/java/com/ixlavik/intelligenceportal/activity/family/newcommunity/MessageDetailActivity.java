/*
 * Shows one message's text, its author's head image and a grid of its pictures. onCreate reads the
 * message, a Base64 head image and a row id from the launching Intent, fills in the text and head
 * image at once, and then calls getMessImg to request the pictures for that row id. The reply
 * reaches onPostHandle under code 77756 and is decoded image by image into imgList, which the grid
 * adapter shares.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.AvatarGalleryAdapter;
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
 * 类说明: 家园－社区－商圈消息详细信息界面
 */

public class MessageDetailActivity extends BaseActivity {
	private String message;
	private String headImgCode;
	/**
	 * Sent as ROWGUID when the pictures are fetched; it is null when the Intent has no rowGuid
	 * extra.
	 */
	private String rowGuid;
	private GridView gridview;
	/**
	 * Bitmaps shared with the grid adapter; replies append to this list.
	 */
	private List<Bitmap> imgList;
	HttpRequester http;
	private RelativeLayout left_btn;
	private TextView page_title;
	private ImageView head_img;
	private TextView message_text;
	private AvatarGalleryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_circle_mess_detail);
		http = new HttpRequester(this, mHandler);
		Intent i = getIntent();
		message = i.getStringExtra("message");
		headImgCode = i.getStringExtra("imgCode");
		rowGuid = i.getStringExtra("rowGuid");
		imgList = new ArrayList();
		left_btn = (RelativeLayout) findViewById(R.id.btn_left);
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		page_title.setText("详细");
		page_title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		gridview = (GridView) findViewById(R.id.gridview);
		head_img = (ImageView) findViewById(R.id.head_img);

		// A null or blank imgCode falls back to the default head drawable instead of being
		// decoded.
		if (headImgCode != null && !"".equals(headImgCode.trim())) {
			BitmapDrawable drawable2 = new BitmapDrawable(base64ToBitmap(headImgCode));
			head_img.setBackgroundDrawable(drawable2);
		} else {
			head_img.setBackgroundResource(R.drawable.head);
		}
		message_text = (TextView) findViewById(R.id.message_text);
		message_text.setText(message);
		// The adapter is given this same list instance, so appending followed by
		// notifyDataSetChanged refreshes the grid.
		mAdapter = new AvatarGalleryAdapter(MessageDetailActivity.this, imgList);
		gridview.setAdapter(mAdapter);
		getMessImg();
	}

	/**
	 * 图片解码处理
	 */
	public static android.graphics.Bitmap base64ToBitmap(String base64Data) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Override
	protected void onPostHandle(int method, Object data, boolean isSuccess, int code) {

		super.onPostHandle(method, data, isSuccess, code);
		// Dismissed on every reply, whether it succeeded or failed.
		if (mPopupDialog != null) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		if (isSuccess) {
			switch (method) {
			case 77756: {
				JSONObject jo = (JSONObject) data;
				JSONObject jo1;
				try {
					jo1 = jo.getJSONObject("DATA");

					JSONArray jsonArray = jo1.getJSONArray("MessageList");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject j = jsonArray.getJSONObject(i);
						// Each entry's FileData holds Base64 image data; a null bitmap from an
						// undecodable image is added as is.
						String img = j.getString("FileData");
						Bitmap bitma = base64ToBitmap(img);
						imgList.add(bitma);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// On JSONException, the bitmaps decoded so far stay in imgList, but the grid
					// is not notified.
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
		}
	}

	public void getMessImg() {

		Map requestMap = new HashMap();
		Map innerMap = new HashMap();
		// The body has the shape {method, paras:{ROWGUID}}; code 77756 ties the reply to its case
		// in onPostHandle.
		requestMap.put("method", "getGGImg");
		innerMap.put("ROWGUID", rowGuid);
		requestMap.put("paras", innerMap);
		http.sendEncryptedRequest(77756, requestMap);

		if (mPopupDialog != null) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
	}
}
