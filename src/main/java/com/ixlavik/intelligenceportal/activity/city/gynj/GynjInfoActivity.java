/*
 * Collects a title, an optional description, a location and one cropped photo, then posts them in
 * two steps. Tapping the image opens PhotoPickerPopup with the shared temp-file uri.
 * onActivityResult turns the pick (request 6 or 1) into a file path, sends it to CropImageActivity
 * (request 7), then shows the crop and saves it to fileName. sendPic checks the inputs and starts
 * an HttpSubmitThread that uploads fileName; MHandler takes the reply and, on success, calls
 * sendInfo, whose second thread posts the text fields with the returned image name. Three
 * TextWatchers keep the remaining-character labels in step with the fields.
 */
package com.ixlavik.intelligenceportal.activity.city.gynj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.cropimg.PhotoPickerPopup;
import com.ixlavik.intelligenceportal.net.HttpSubmitThread;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：填写标题、内容、位置并上传图片的页面
 * 
 */
public class GynjInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_left, btn_upload;
	private EditText edit_title, edit_content, edit_location;
	private TextView text_title_left, text_content_left, text_location_left;
	private ImageView imgupload;
	private ImageView img_close;
	private TextView text_tip;
	/**
	 * Holds the latest upload thread; each upload step replaces it with a new one.
	 */
	private HttpSubmitThread httpSubmitGynj;
	private RelativeLayout relatetitle, relatecontent, relatelocation;
	private LinearLayout whole;
	private PhotoPickerPopup pickPhoto;
	/**
	 * True only after a crop result has been shown, and false again after the close icon is
	 * tapped; sendPic refuses to upload while it is false.
	 */
	private boolean isHavePic;

	/**
	 * Static, and reset in every onCreate to the file form of fileName; the same Uri is handed to
	 * PhotoPickerPopup and read back when request 6 returns.
	 */
	private static Uri uri;

	/**
	 * Local file that holds the cropped image; onActivityResult writes it and sendPic uploads it,
	 * so the uploaded file matches the preview only after that save.
	 */
	String fileName = StoragePaths.TEMP_IMAGE_PATH;
	private final String IMAGE_FILE_LOCATION = "file:///" + fileName;

	// 标题，内容，位置的剩余字数和最大字数
	int titleLeft, contentLeft, locationLeft, titleTotle, contentTotle,
			locationTotle;

	/**
	 * Each remaining count starts equal to its limit from the integer resources, so with a limit
	 * of 20 an empty field reads as 20 of 20. initRes must run before editChangeListener, which
	 * attaches to the EditTexts that initRes looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uri = Uri.parse(IMAGE_FILE_LOCATION);
		setContentView(R.layout.gynj_info);

		titleLeft = getResources().getInteger(R.integer.city_gynj_title);
		contentLeft = getResources().getInteger(R.integer.city_gynj_content);
		locationLeft = getResources().getInteger(R.integer.city_gynj_location);
		titleTotle = getResources().getInteger(R.integer.city_gynj_title);
		contentTotle = getResources().getInteger(R.integer.city_gynj_content);
		locationTotle = getResources().getInteger(R.integer.city_gynj_location);

		isHavePic = false;
		initRes();
		editChangeListener();
	}

	private void initRes() {
		whole = (LinearLayout) findViewById(R.id.whole);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_upload = (RelativeLayout) findViewById(R.id.btn_upload);
		edit_title = (EditText) findViewById(R.id.edit_title);
		text_title_left = (TextView) findViewById(R.id.text_title_left);
		edit_content = (EditText) findViewById(R.id.edit_content);
		text_content_left = (TextView) findViewById(R.id.text_content_left);
		edit_location = (EditText) findViewById(R.id.edit_location);
		text_location_left = (TextView) findViewById(R.id.text_location_left);
		imgupload = (ImageView) findViewById(R.id.imgupload);
		img_close = (ImageView) findViewById(R.id.img_close);
		text_tip = (TextView) findViewById(R.id.text_tip);
		relatetitle = (RelativeLayout) findViewById(R.id.relatetitle);
		relatecontent = (RelativeLayout) findViewById(R.id.relatecontent);
		relatelocation = (RelativeLayout) findViewById(R.id.relatelocation);

		// All three labels use the same format string, with the remaining count first and the
		// limit second.
		text_title_left.setText(getString(R.string.city_gynj_title, titleLeft,
				titleTotle));
		text_content_left.setText(getString(R.string.city_gynj_title,
				contentLeft, contentTotle));
		text_location_left.setText(getString(R.string.city_gynj_title,
				locationLeft, locationTotle));
		btn_left.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		imgupload.setOnClickListener(this);
		img_close.setOnClickListener(this);
		relatetitle.setOnClickListener(this);
		relatecontent.setOnClickListener(this);
		relatelocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_upload:
			sendPic();
			break;
		case R.id.imgupload:			
			// The keyboard is hidden first so the popup anchored at the bottom of the layout is
			// not covered by it.
			hideSoftKeyBoard();
			pickPhoto = new PhotoPickerPopup(GynjInfoActivity.this, uri, null); 
			pickPhoto.showAtLocation(whole, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// Clearing the flag along with the preview makes sendPic ask for a new picture; the file
		// already saved at fileName is left as it is.
		case R.id.img_close:
			// 点击关闭按钮时把图片展示空间置空；
			isHavePic = false;
			imgupload.setImageDrawable(null);
			img_close.setVisibility(View.GONE);
			text_tip.setVisibility(View.GONE);
			break;
		// A tap anywhere on a row focuses that row's EditText, so the whole row acts like the
		// field.
		case R.id.relatetitle:
			getFocus(edit_title);
			break;
		case R.id.relatecontent:
			getFocus(edit_content);
			break;
		case R.id.relatelocation:
			getFocus(edit_location);
			break;
		default:
			break;
		}
	}

	/**
	 * 文本框输入内容监听
	 */
	private void editChangeListener() {
		edit_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count is recomputed from the full text rather than from count and before, so
				// pastes and deletions stay correct: with a limit of 20 and 5 characters typed,
				// the label shows 15 of 20.
				String s1 = edit_title.getText().toString();
				titleLeft = titleTotle - s1.length();
				text_title_left.setText(getString(R.string.city_gynj_title,
						titleLeft, titleTotle));
			}
		});

		// Counts the description the same way as the title watcher.
		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String s2 = edit_content.getText().toString();
				contentLeft = contentTotle - s2.length();
				text_content_left.setText(getString(R.string.city_gynj_title,
						contentLeft, contentTotle));
			}
		});

		// Counts the location the same way as the title watcher.
		edit_location.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String s3 = edit_location.getText().toString();
				locationLeft = locationTotle - s3.length();
				text_location_left.setText(getString(R.string.city_gynj_title,
						locationLeft, locationTotle));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and crops fall through with nothing changed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 6 brings no intent data to read; the image is taken from the path of the
			// shared uri and sent on for cropping.
			case 6:
				Intent intent = new Intent(GynjInfoActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, 7);

				break;
			// Request 1 carries the chosen image as the intent's data URI.
			case 1:
				if (data != null) {
					Uri originalUri = data.getData();
					// and we want to get the actual path to the image, not a
					// content: URI.
					if (!TextUtils.isEmpty(originalUri.getAuthority())) {
						// A URI with an authority is resolved through the content resolver to its
						// MediaColumns.DATA file path, because CropImageActivity is given a path,
						// not a URI.
						Cursor cursor = getContentResolver().query(originalUri,
								new String[] { MediaColumns.DATA }, null, null,
								null);
						if (cursor == null) {
							Toast.makeText(this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						int column = cursor.getColumnIndex(MediaColumns.DATA);
						// No row or no DATA column means there is no usable path; the cursor is
						// closed before the toast and the early return.
						if (!cursor.moveToFirst() || column < 0) {
							cursor.close();
							Toast.makeText(this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						String path = cursor.getString(column);
						cursor.close();

						Intent intent0 = new Intent(GynjInfoActivity.this,
								CropImageActivity.class);
						intent0.putExtra("path", path);
						startActivityForResult(intent0, 7);
					} else {

						// Without an authority the URI is treated as a plain file URI, and its
						// path is used directly.
						Intent intent0 = new Intent(GynjInfoActivity.this,
								CropImageActivity.class);
						intent0.putExtra("path", originalUri.getPath());
						startActivityForResult(intent0, 7);
					}

				}
				break;

			// Request 7 returns the cropped file's path in the "path" extra.
			case 7:
				if (data != null) {
					String path = data.getStringExtra("path");
					Log.i("", "截取到的图片路径是 = " + path);
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					// The close icon and tip appear with the preview, and setting isHavePic lets
					// sendPic proceed.
					img_close.setVisibility(View.VISIBLE);
					text_tip.setVisibility(View.VISIBLE);
					// 标记已有图片显示；
					isHavePic = true;
					imgupload.setImageBitmap(bitmap);

					// 保存图片
					StoragePaths.clearCache();
					// Writing the crop to fileName is what makes it the file that sendPic uploads.
					StoragePaths.saveBitmap(this, bitmap, fileName);
				}
				break;
			default:
				break;
			}
		}
	}

	// 上传图片到服务器
	private void sendPic() {
		// The checks run in the order title, location, picture, and only the first missing one is
		// reported; the description may be empty.
		if (edit_title.getText().toString() == null
				|| "".equals(edit_title.getText().toString())) {
			Toast.makeText(GynjInfoActivity.this, "请输入标题", Toast.LENGTH_LONG)
					.show();
		} else if (edit_location.getText().toString() == null
				|| "".equals(edit_location.getText().toString())) {
			Toast.makeText(GynjInfoActivity.this, "请输入位置", Toast.LENGTH_LONG)
					.show();
		} else if (!isHavePic) {
			Toast.makeText(GynjInfoActivity.this, "请选择图片", Toast.LENGTH_LONG)
					.show();
		} else {
			// The progress dialog, when the base activity has one, stays up across both uploads
			// and is closed only by MHandler on a failure, an exception or the final reply.
			if (mPopupDialog != null) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			// The first thread sends only the image file, with a null name and body; its reply
			// arrives on MHandler.
			httpSubmitGynj = new HttpSubmitThread(GynjInfoActivity.this, MHandler,
					10, null,null,fileName);
			httpSubmitGynj.start();
		}
	}

	/**
	 * Drives the second step on the main thread: what 1 and 2 answer the image upload, and 3 and 4
	 * the information upload.
	 */
	private final Handler MHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 图片上传成功之后：进行下一步操作
			case 1:
				// A reply with index 1 carries the server's imageName, which goes to sendInfo
				// while the dialog is still showing; any other index ends the flow with a failure
				// toast.
				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					int index = obj.optInt("index");
					if (index == 1) {
						String imageName = obj.optString("imageName");
						sendInfo(imageName);
					} else {
						if (mPopupDialog != null && mPopupDialog.isShowing()) {
							mPopupDialog.dismiss();
						}
						Toast.makeText(GynjInfoActivity.this, "图片上传失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					if (mPopupDialog != null) {
						if (mPopupDialog.isShowing()) {
							mPopupDialog.dismiss();
						}
					}
					Toast.makeText(GynjInfoActivity.this, "服务器返回异常", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case 2:
				if (mPopupDialog != null) {
					if (mPopupDialog.isShowing()) {
						mPopupDialog.dismiss();
					}
				}
				Toast.makeText(GynjInfoActivity.this, "图片上传异常", Toast.LENGTH_LONG).show();
				break;

			case 3:
				if (mPopupDialog != null) {
					if (mPopupDialog.isShowing()) {
						mPopupDialog.dismiss();
					}
				}

				// Only index 3 closes the screen; any other index keeps the form filled in so the
				// user can retry, and a reply that is not JSON is only logged.
				json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					int index = obj.optInt("index");
					if (index == 3) {
						finish();
					} else {
						Toast.makeText(GynjInfoActivity.this, "信息上传失败", Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4:
				if (mPopupDialog != null) {
					if (mPopupDialog.isShowing()) {
						mPopupDialog.dismiss();
					}
				}
				Toast.makeText(GynjInfoActivity.this, "信息上传异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 发送个人信息
	final void sendInfo(String apkurlname) {
		// Builds the body from the user's id and nickname, the phone stored under "username" in
		// the "spName" preferences (empty if absent), the three fields, and the image name
		// returned by the first upload.
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", IpApplication.getInstance().getUserId_2());
			obj.put("trueName", IpApplication.MY_NICKNAME);

			SharedPreferences sp = getSharedPreferences("spName",
					Context.MODE_PRIVATE);
			String phone = sp.getString("username", "");
			obj.put("mobile", phone);
			obj.put("docTitle", edit_title.getText().toString());
			String content = edit_content.getText().toString();
			content = (content == null) ? "" : content;
			obj.put("description", content);
			obj.put("address", edit_location.getText().toString());
			obj.put("imageName", apkurlname);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// MHandler's what 3 and 4 cases handle the outcome of this information upload.
		httpSubmitGynj = new HttpSubmitThread(GynjInfoActivity.this, MHandler,
				11, "information",obj.toString(),null);
		httpSubmitGynj.start();
	}

	private void matrixPic(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int topWidth = getResources().getDimensionPixelSize(
				R.dimen.gynj_pic_width);
		int topHeight = getResources().getDimensionPixelSize(
				R.dimen.gynj_pic_hight);

		Matrix matrix = new Matrix();
		float scaleWidth = (float) topWidth / width;
		float scaleHeight = (float) topHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// newBMP 是经过缩放后的Bitmap
		Bitmap newBMP = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		BitmapDrawable bmpDraw = new BitmapDrawable(newBMP);
		imgupload.setImageDrawable(null);
		imgupload.setImageDrawable(bmpDraw);
		imgupload.setScaleType(ImageView.ScaleType.CENTER);
	}

	/**
	 * 类说明 隐藏键盘
	 */
	private void hideSoftKeyBoard() {
		// Does nothing when no view has focus, since then there is no window token to hide the
		// keyboard from.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 
	 * 类说明 编辑框获取焦点
	 * 
	 */
	private void getFocus(EditText edittext) {
		// Making the field focusable in touch mode before requestFocus lets the request succeed
		// after a touch.
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
	}
}
