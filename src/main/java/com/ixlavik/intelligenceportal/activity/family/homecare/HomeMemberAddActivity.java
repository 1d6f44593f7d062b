/*
 * Screen that adds a followed family member or edits an existing one, lets the user pick and crop
 * a head photo, and sends the result to the server. onCreate reads the "status" extra, which
 * decides whether the save button runs addHttp or updateHttp; in update mode it also fills the
 * fields and shows the stored Base64 picture. onActivityResult sends camera (6) and gallery (1)
 * results to CropImageActivity and keeps the cropped image in gotImg, which both requests encode
 * with bitmaptoString. Replies arrive in the two onPostHandle overloads: a successful add sends a
 * follow-up request 103 whose reply opens HomeMemberActivity, while a successful update closes the
 * screen.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.cropimg.PhotoPickerPopup;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class HomeMemberAddActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btn_left;//返回按钮
	private TextView title;
	private ImageView headImg;
	private EditText nameEdit;//成员昵称
	private EditText cardEdit;//成员卡号
	
	private Button saveBtn;//保存按钮
	
	/**
	 * Holds the "status" extra; only "add" and "update" make the save button send a request, and
	 * any other value leaves it doing nothing.
	 */
	private String actionStatus = "";//判断活动状态，添加或者更新
	/**
	 * In update mode, the Base64 picture passed in by the caller; it is only used to show the
	 * current head image, since both requests send gotImg instead.
	 */
	private String picid = "";//成员头像
	String updateId;
	private PhotoPickerPopup pickPhoto;

	/**
	 * fileName is the temp JPEG path and IMAGE_FILE_LOCATION is the same path as a file URI, so
	 * case 6 reads its photo from the file that writeIntofile later overwrites.
	 */
	private final String fileName = StoragePaths.TEMP_IMAGE_PATH;
	private final String IMAGE_FILE_LOCATION = "file:///" + fileName;//temp file
	/**
	 * Static, so it is shared by every instance; onCreate resets it, it is handed to
	 * PhotoPickerPopup, and case 6 of onActivityResult reads its path.
	 */
	private static Uri uri;
	
	String familyId;
	String name;
	String card;
	/**
	 * Cropped photo scaled to 240x240; it stays null until a crop result arrives, and then
	 * bitmaptoString sends an empty picid.
	 */
	Bitmap gotImg;
	HttpRequester http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_homecare_addmember);
		
		uri = Uri.parse(IMAGE_FILE_LOCATION);
		
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		title.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		headImg = (ImageView) findViewById(R.id.add_head_img);
		headImg.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		cardEdit = (EditText) findViewById(R.id.card_edit);
		
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		actionStatus = intent.getStringExtra("status");
		if("add".equals(actionStatus)){
			familyId = intent.getStringExtra("familyid");
			
			title.setText("添加关注人");
		}else if("update".equals(actionStatus)){
			title.setText("更新成员信息");
			familyId = intent.getStringExtra("familyid");
			nameEdit.setText(intent.getStringExtra("nickname"));
			Editable etext_add = nameEdit.getText();
			// Moves the cursor to the end of the prefilled text so typing continues after it.
			Selection.setSelection(etext_add, etext_add.length()); 
			cardEdit.setText(intent.getStringExtra("cardno"));
			Editable etext_add2 = cardEdit.getText();
			Selection.setSelection(etext_add2, etext_add2.length()); 
			updateId = intent.getStringExtra("id");
			picid = intent.getStringExtra("picid");
			
			// Only a non-empty picid is decoded: base64ToBitmap turns it into a bitmap, which is
			// shrunk by BitmapUtils.compressBitmap and set as the background.
			if(!"".equals(picid)){
				BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.compressBitmap(base64ToBitmap(picid)));
				headImg.setBackgroundDrawable(drawable);
			}
		}
		
		
		// The same requester sends the add or update request and the follow-up 103 request from
		// onPostHandle.
		http = new HttpRequester(HomeMemberAddActivity.this, mHandler, HomeMemberAddActivity.this);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_head_img:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard first so it does not cover the popup, which is shown at the
			// bottom of add_main.
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
			
			// A new popup is built on each tap, each one given the shared temp uri.
			pickPhoto = new PhotoPickerPopup(this, uri, null);
			pickPhoto.showAtLocation((View) findViewById(R.id.add_main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.save_btn:
			if("add".equals(actionStatus)){
				addHttp();
			}else if("update".equals(actionStatus)){
				updateHttp();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	//添加关注人
	private void addHttp(){
		// Only the card number is trimmed; the nickname is checked and sent as typed.
		name = nameEdit.getText().toString();
		card = cardEdit.getText().toString().trim();
		
		Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])").matcher(card);


		// The checks run in order and stop at the first failure, so only one toast appears: empty
		// name, empty card, name characters, then ID card format.
		if("".equals(name)){
			Toast.makeText(HomeMemberAddActivity.this, "请输入昵称！", Toast.LENGTH_SHORT).show();
		}else if("".equals(card)){
			Toast.makeText(HomeMemberAddActivity.this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
		}else if(!InputValidator.isValidName(name)){
			//昵称只能输入中文、字母或者数字
			Toast.makeText(HomeMemberAddActivity.this, "昵称只能输入中文、字母或者数字",
					Toast.LENGTH_SHORT).show();
		}else if(!InputValidator.isValidIdCard(card)){
			Toast.makeText(HomeMemberAddActivity.this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
		}else{
			// Shows the progress dialog unless it is missing or already open; onPostHandle
			// dismisses it.
			if(null != mPopupDialog && !mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			// The request is sent from the main thread. Its result comes back through onPostHandle,
			// which closes the progress dialog.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// picid is the cropped photo as a Base64 JPEG of at most 200x200, or an empty
					// string when no photo was cropped in this session.
					Map<String, String> hasMap = new HashMap<String, String>();
					hasMap.put("familyid", familyId);
					hasMap.put("cardNo", card);
					hasMap.put("callas", name);
					hasMap.put("picid", bitmaptoString(gotImg));

					http.sendEncryptedRequest(105, hasMap);
				}
			});
		}
	}
	
	//更新成员信息
	private void updateHttp(){
		// Unlike addHttp, this checks only for empty fields and nickname characters; the card
		// number is neither trimmed nor format-checked.
		name = nameEdit.getText().toString();
		if("".equals(name)){
			Toast.makeText(HomeMemberAddActivity.this, "请输入昵称", Toast.LENGTH_LONG).show();
		}else{
			card = cardEdit.getText().toString();
			if ("".equals(card)) {
				Toast.makeText(HomeMemberAddActivity.this, "请输入卡号", Toast.LENGTH_LONG).show();
			} else {
				if(!InputValidator.isValidName(name)){
					//昵称只能输入中文、字母或者数字
					Toast.makeText(HomeMemberAddActivity.this, "昵称只能输入中文、字母或者数字",
							Toast.LENGTH_SHORT).show();
				}else if("".equals(name)||"".equals(card)){
					return;
				}else{
					if(null != mPopupDialog && !mPopupDialog.isShowing()){
						mPopupDialog.show();
					}
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> hasMap = new HashMap<String, String>();
							hasMap.put("familyid", familyId);
							hasMap.put("cardNo", card);
							hasMap.put("callas", name);
							hasMap.put("picid", bitmaptoString(gotImg));
							// The record id from the "id" extra is sent only with the update
							// request.
							hasMap.put("id", updateId);

							http.sendEncryptedRequest(112, hasMap);
						}
					});
					
				}

			}
		}
	}
	
	@Override
	protected void onPostHandle(int type, Object object, boolean succudessed,
			int errcode, String erroStr) {
		// 103 is handled by the four-argument form below.
		onPostHandle(type, object, succudessed, errcode);
		// The four-argument form may already have closed the dialog; the isShowing check skips the
		// second dismiss in that case.
		if(null != mPopupDialog && mPopupDialog.isShowing()){
			mPopupDialog.dismiss();
		}
		if (succudessed) {
			switch (type) {
			case 105://添加关注人
				// erroStr is shown on success as well as on failure.
				Toast.makeText(HomeMemberAddActivity.this, erroStr, Toast.LENGTH_LONG).show();
				Map<String, String> hasMap = new HashMap<String, String>();
				hasMap.put("familyid", familyId);
				// After an add the screen stays open. It sends request 103 with the family id, and
				// the four-argument handler opens HomeMemberActivity when that reply arrives.
				http.sendEncryptedRequest(103, hasMap);
				break;
			case 112://更新成员信息
				// An update shows the message and closes, which returns to the caller.
				Toast.makeText(HomeMemberAddActivity.this, erroStr, Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		} else if(!"".equals(erroStr)){
			Toast.makeText(HomeMemberAddActivity.this, erroStr, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPostHandle(int type, Object object, boolean succudessed,
			int errcode) {
		super.onPostHandle(type, object, succudessed, errcode);
		if(null != mPopupDialog && mPopupDialog.isShowing()){
			mPopupDialog.dismiss();
		}
		// Both outcomes of 103 do the same thing, so the member list opens even if that request
		// fails; other types are ignored here.
		if (succudessed) {
			switch (type) {
			case 103:
				Intent intent = new Intent(this, HomeMemberActivity.class);
				intent.putExtra("familyid", familyId);
				startActivity(intent);
				finish();
				break;
			}
		} else {
			switch (type) {
			case 103:
				Intent intent = new Intent(this, HomeMemberActivity.class);
				intent.putExtra("familyid", familyId);
				startActivity(intent);
				finish();
				break;
			}
		}
	}
	
	/**
	 * Starts the crop intent with request code 3021, whose result onActivityResult reads back as
	 * the "data" bitmap.
	 */
	protected void doCropPhoto(Bitmap bitmap) {
		startActivityForResult(getCropImageIntent(bitmap), 3021);
	}
	
	/**
	 * 获取Crop的Intent
	 */
	public static Intent getCropImageIntent(Bitmap bitmap) { 
		// Asks an app that handles the camera crop action for a square 1:1 crop, returned inside
		// the result intent because return-data is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("data", bitmap);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Canceled results are ignored, so the head image and gotImg stay as they were.
		 if (resultCode == Activity.RESULT_OK) {
			 switch (requestCode) {
			case 6: // 调用相机拍照
				// 将拍照保存的图片交给裁剪界面
				{
					Intent intent2 = new Intent(this, CropImageActivity.class);
					// The camera result's data is not read; the photo is taken from the temp file
					// path held in uri.
					intent2.putExtra("path", uri.getPath());
					startActivityForResult(intent2, 7);
				}
				break;
			case 1: {
				if (data != null) {
					// This local uri hides the static field for the rest of this case.
					Uri uri = data.getData();
					// A URI with an authority is resolved to a file path through MediaStore; a URI
					// without one is used as a file path directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// 光标移动至开头 获取图片路径
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// An empty result or a missing DATA column means there is no usable path,
						// so the cursor is closed and the crop step is skipped.
						if (!cursor.moveToFirst() || column < 0) {
							cursor.close();
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						String pathAddress = cursor.getString(column);
						cursor.close();
						Intent intent2 = new Intent(this, CropImageActivity.class);
						intent2.putExtra("path", pathAddress);
						startActivityForResult(intent2, 7);
					} else {
						Intent intent2 = new Intent(this, CropImageActivity.class);
						intent2.putExtra("path", uri.getPath());
						startActivityForResult(intent2, 7);
					}
				}
				break;
			}
			case 7:
				if (data != null) {

					String path = data.getStringExtra("path");
					Log.i("", "截取到的图片路径是 = " + path);
					// The file at the returned path is decoded and copied to the temp file, a
					// 240x240 copy is kept in gotImg, and the image is set as the view's source,
					// which is drawn over any background set in onCreate.
					Bitmap bmp = BitmapFactory.decodeFile(path);
					writeIntofile(bmp);
					gotImg = getSmallBitmap(bmp);
					headImg.setImageBitmap(BitmapUtils.compressBitmap(bmp));
					
				}
				break;
			case 3021:
				if (data != null) {
					// The bitmap comes back directly in the "data" extra, as getCropImageIntent
					// requests; unlike case 7, it is shown as the background.
					Bitmap photo = data.getParcelableExtra("data");
					writeIntofile(photo);
					 gotImg = getSmallBitmap(photo);
					 
					BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.compressBitmap(photo));
					headImg.setBackgroundDrawable(drawable);
					
					
				}
				break;
			}
        }
    }
	
	private void writeIntofile(Bitmap bitmap) {
		String state = Environment.getExternalStorageState();

		// Nothing is written when external storage is not mounted; the user only sees a toast.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.log("TestFile",
					"SD card is not avaiable/writeable right now.");
		} else {
			// The root folder is created first; mkdirs does nothing if it already exists.
			File dir = new File(StoragePaths.rootDir);
			dir.mkdirs();// 创建文件夹

			FileOutputStream out;
			try {
				out = new FileOutputStream(fileName);// 将要保存图片的路径
				// Highest JPEG quality; each call overwrites the same temp file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	public String bitmaptoString(Bitmap bitmap){   
	    String string=null;   
        Bitmap newBmp = null;
        if (bitmap != null) {
        	// Only the width is tested. A wider image is forced to 200x200, so a 240x240 gotImg
        	// becomes 200x200 and a 300x100 image is stretched to a square.
        	if(bitmap.getWidth() > 200){
        		newBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        	}else{
        		newBmp = bitmap;
        	}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();   
	    // Encodes as JPEG at quality 80, then as Base64 with DEFAULT flags, which wraps the output
	    // with line breaks.
	    newBmp.compress(Bitmap.CompressFormat.JPEG, 80, bStream);   
	    byte[] bytes = bStream.toByteArray();   
	    string = Base64.encodeToString(bytes, Base64.DEFAULT);  
	    }else{
	    	string = "";
	    }
		return string;  
	}  
	
	public static Bitmap base64ToBitmap(String base64Data) {
	    // Reverses bitmaptoString; decodeByteArray returns null when the bytes are not an image.
	    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	    
	}
	
	// 计算图片的采样率，以节省内存
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        // Example: for a source 1600 high and 1200 wide against an 800x480 target, heightRatio is
        // 2 and widthRatio is round(2.5) = 3, so 2 is returned. An image already within the target
        // keeps 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
	
	public static Bitmap getSmallBitmap(Bitmap bmp) {
		// Scales to exactly 240x240 whatever the source shape, so non-square crops are stretched.
		return Bitmap.createScaledBitmap(bmp, 240, 240, true);
	}
	
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels. The
		// second pass decodes with the computed sample size; for example, a size of 2 halves each
		// side.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The family page reloads its member count when it is shown again.
		LocationConverter.setNeedsRefresh(true);
	}
	
	
}
