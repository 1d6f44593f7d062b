/*
 * A full-width popup inflated from photo_picker_popup with three buttons. Camera and album each
 * launch a picker activity for the given activity and then close the popup; cancel only closes it.
 * The results arrive in that activity's onActivityResult under REQUEST_CAMERA or REQUEST_ALBUM.
 */
package com.ixlavik.intelligenceportal.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 换头像弹框：从相册选（结果 1）、拍照（结果 6）、取消。两种结果都把图片以 Bitmap 放在 "data" 中返回。
 */
public class PhotoPopupWindow extends PopupWindow {

	public static final int REQUEST_ALBUM = 1;
	public static final int REQUEST_CAMERA = 6;

	/** 相册裁剪后返回的头像边长 */
	private static final int AVATAR_SIZE = 200;

	public PhotoPopupWindow(final Activity activity) {
		// The final true makes the popup focusable, so it receives key events such as back.
		super(LayoutInflater.from(activity).inflate(R.layout.photo_picker_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		View view = getContentView();
		view.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不给输出地址，相机把照片缩略图放在 "data" 中返回
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				// Dismissing right after the launch means the popup is already gone when the
				// picker returns.
				dismiss();
			}
		});
		view.findViewById(R.id.photo_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册选图后裁成正方形，以 "data" 返回
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// These extras ask the app that answers ACTION_GET_CONTENT for a 1:1 crop, scaled
				// to AVATAR_SIZE on each side and returned inline.
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", AVATAR_SIZE);
				intent.putExtra("outputY", AVATAR_SIZE);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, REQUEST_ALBUM);
				dismiss();
			}
		});
		view.findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
