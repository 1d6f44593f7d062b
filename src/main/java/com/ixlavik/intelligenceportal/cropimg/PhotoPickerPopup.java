/*
 * Popup offering camera, album and cancel. The camera and album actions start an activity for
 * result on the passed Activity and then dismiss the popup, so that Activity's onActivityResult
 * gets REQUEST_CAMERA or REQUEST_ALBUM as the request code.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 选图弹框：拍照（结果 0x0006，照片写到 uri）、从相册选（结果 0x0001）、取消。
 * 页面给的 selectPhotoType 没有说明取值，两种方式都给出。
 */
public class PhotoPickerPopup extends PopupWindow {

	public static final int REQUEST_ALBUM = 0x0001;
	public static final int REQUEST_CAMERA = 0x0006;

	public PhotoPickerPopup(final Activity activity, final Uri uri, String selectPhotoType) {
		super(LayoutInflater.from(activity).inflate(R.layout.photo_picker_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable is set so that touches outside the popup can dismiss
		// it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		View view = getContentView();
		View camera = view.findViewById(R.id.photo_camera);
		View album = view.findViewById(R.id.photo_album);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to uri, so the caller reads
				// the photo from that uri rather than from the result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, REQUEST_CAMERA);
				dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back as a content uri in the result Intent's data.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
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
