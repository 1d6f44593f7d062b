/*
 * Shows and toggles the bind state of four social platforms through the share SDK, drawing each
 * one as a check image and mirroring it into preferences as "1" (bound) or "0". initView must run
 * first, because it fills every view field and creates the handler that setListener, initData and
 * the SDK callbacks depend on. Tapping a platform's image either removes its account at once or
 * starts authorization with this activity as the listener. The SDK reports back through
 * onComplete, onError or onCancel, which post a Message so that handleMessage updates the images
 * and preferences on the handler's thread. On creation the activity also writes a bundled picture
 * to a JPEG file and keeps its path in TEST_IMAGE.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	private TextView titleName;
	private Button button_weixin, button_share_gui, button_share_nogui;
	private ImageView sinaCt, qqCt, weixinCt, doubanCt, taobaoCt, googleCt;
	/**
	 * The name is appended directly to a directory path, so it carries its own leading slash; for
	 * example, the app files directory plus this name gives ".../files/login_start.jpg".
	 */
	private static final String FILE_NAME = "/login_start.jpg";

	private RelativeLayout btn_left;
	private Handler handler;
	private Context context;
	/**
	 * Holds the full path of the picture written by initImagePath, or null when writing it threw.
	 * It is static, so every reader of the class shares it, and it is set again each time this
	 * activity is created.
	 */
	public static String TEST_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_share_manage);
		context = this;
		initView();
		setListener();
		initData();
	}

	private void initView() {
		initImagePath();
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);// 标题
		titleName.setText(R.string.setting_sb_title);
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
		// The handler is created here, on the thread that runs onCreate, so messages posted from
		// SDK callbacks are handled on that same thread, where views may be touched.
		handler = new Handler(this);

		btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		sinaCt = (ImageView) this.findViewById(R.id.sina_check_image);
		qqCt = (ImageView) this.findViewById(R.id.tecent_check_image);
		weixinCt = (ImageView) this.findViewById(R.id.weixin_check_image);
		doubanCt = (ImageView) this.findViewById(R.id.douban_check_image);
		taobaoCt = (ImageView) this.findViewById(R.id.taobao_check_image);
		googleCt = (ImageView) this.findViewById(R.id.google_check_image);
		button_weixin = (Button) this.findViewById(R.id.button_weixin);
		button_share_gui = (Button) this.findViewById(R.id.button_share_gui);
		button_share_nogui = (Button) this.findViewById(R.id.button_share_nogui);
	}

	private void setListener() {
		sinaCt.setOnClickListener(this);
		qqCt.setOnClickListener(this);
		weixinCt.setOnClickListener(this);
		doubanCt.setOnClickListener(this);
		taobaoCt.setOnClickListener(this);
		googleCt.setOnClickListener(this);
		button_weixin.setOnClickListener(this);
		button_share_gui.setOnClickListener(this);
		button_share_nogui.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}

	/**
	 * Syncs each image and preference with the SDK's current authorization state, one platform at
	 * a time.
	 */
	private void initData() {
		Platform[] plat = ShareSDK.getPlatformList(this);
		if (plat != null) {
			for (int i = 0; i < plat.length; i++) {
				// Only these four names are matched; any other platform in the list is skipped,
				// and the weixin and taobao images get no state here. When the list is null, the
				// images keep their layout backgrounds and the preferences stay unchanged.
				String name = plat[i].getName();
				if (name.equals("SinaWeibo")) {
					if (plat[i].isValid()) {
						PrefUtils.putValue(context, "Sina_SocialBind", "1");
						sinaCt.setBackgroundResource(R.drawable.check_orange);
					} else {
						PrefUtils.putValue(context, "Sina_SocialBind", "0");
						sinaCt.setBackgroundResource(R.drawable.check_out);
					}
				} else if (name.equals("GooglePlus")) {
					if (plat[i].isValid()) {
						PrefUtils.putValue(context, "Google", "1");
						googleCt.setBackgroundResource(R.drawable.check_orange);
					} else {
						PrefUtils.putValue(context, "Google", "0");
						googleCt.setBackgroundResource(R.drawable.check_out);
					}
				} else if (name.equals("TencentWeibo")) {
					if (plat[i].isValid()) {
						PrefUtils.putValue(context, "Tencent", "1");
						qqCt.setBackgroundResource(R.drawable.check_orange);
					} else {
						PrefUtils.putValue(context, "Tencent", "0");
						qqCt.setBackgroundResource(R.drawable.check_out);
					}
				} else if (name.equals("Douban")) {
					if (plat[i].isValid()) {
						PrefUtils.putValue(context, "Douban", "1");
						doubanCt.setBackgroundResource(R.drawable.check_orange);
					} else {
						PrefUtils.putValue(context, "Douban", "0");
						doubanCt.setBackgroundResource(R.drawable.check_out);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		Platform plat = null;
		int id = view.getId();
		// Handles the three buttons. The back button finishes the activity, but execution still
		// goes on to getWeibo, which returns null for it, so nothing further runs.
		switch (id) {
		case R.id.button_share_gui:
			showShare(false, null);
			break;
		case R.id.button_share_nogui:
			// The shared CallFlags flag is raised before any SDK-driven action, here and again
			// below for check-image taps.
			CallFlags.shareSdkCalled = true;
			showShare(true, "SinaWeibo");
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
		// Only the four platform check images yield a platform; every other view, including the
		// weixin and taobao images, stops here.
		plat = getWeibo(id);
		if (plat != null) {
			CallFlags.shareSdkCalled = true;
			// 判断指定平台是否已经完成授权
			if (plat.isValid()) {
				// Unbinding is immediate: the account is removed, and the preference and image are
				// reset right here with no SDK callback involved.
				plat.removeAccount();
				switch (id) {
				case R.id.sina_check_image:
					PrefUtils.putValue(context, "Sina_SocialBind", "0");
					sinaCt.setBackgroundResource(R.drawable.check_out);
					break;
				case R.id.tecent_check_image:
					PrefUtils.putValue(context, "Tencent", "0");
					qqCt.setBackgroundResource(R.drawable.check_out);
					break;
				case R.id.douban_check_image:
					PrefUtils.putValue(context, "Douban", "0");
					doubanCt.setBackgroundResource(R.drawable.check_out);
					break;
				case R.id.google_check_image:
					PrefUtils.putValue(context, "Google", "0");
					googleCt.setBackgroundResource(R.drawable.check_out);
					break;
				default:
					break;
				}
			} else {

				// Binding goes through the SDK: showUser triggers authorization, and its outcome
				// arrives later in onComplete, onError or onCancel, so the image is not changed
				// yet.
				plat.setPlatformActionListener(this);
				plat.showUser(null);
			}
		}
	}

	/** The platform whose check image was tapped; null for the other views. */
	private Platform getWeibo(int id) {
		switch (id) {
		case R.id.sina_check_image:
			return ShareSDK.getPlatform(this, "SinaWeibo");
		case R.id.tecent_check_image:
			return ShareSDK.getPlatform(this, "TencentWeibo");
		case R.id.douban_check_image:
			return ShareSDK.getPlatform(this, "Douban");
		case R.id.google_check_image:
			return ShareSDK.getPlatform(this, "GooglePlus");
		default:
			return null;
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// handleMessage reads these codes: arg1 is 1 for success, 2 for error and 3 for cancel,
		// arg2 carries the SDK action and obj the platform. Posting through the handler runs the
		// UI update on the handler's thread, whatever thread the SDK calls from.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A success marks the platform bound with "1", and an error marks it unbound with "0". A
		// cancel only shows a toast and leaves the preference and image as they were. For example,
		// code 1 with platform TencentWeibo stores "1" under "Tencent" and shows check_orange on
		// qqCt.
		Platform plat = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: {

			String name = plat.getName();
			if (name.equals("SinaWeibo")) {
				PrefUtils.putValue(context, "Sina_SocialBind", "1");
				sinaCt.setBackgroundResource(R.drawable.check_orange);
			} else if (name.equals("GooglePlus")) {
				PrefUtils.putValue(context, "Google", "1");
				googleCt.setBackgroundResource(R.drawable.check_orange);
			} else if (name.equals("TencentWeibo")) {
				PrefUtils.putValue(context, "Tencent", "1");
				qqCt.setBackgroundResource(R.drawable.check_orange);
			} else if (name.equals("Douban")) {
				PrefUtils.putValue(context, "Douban", "1");
				doubanCt.setBackgroundResource(R.drawable.check_orange);
			}

			Toast.makeText(this, " 成功绑定", Toast.LENGTH_SHORT).show();
			break;
		}
		case 2: {

			// 失败
			String name = plat.getName();
			if (name.equals("SinaWeibo")) {
				PrefUtils.putValue(context, "Sina_SocialBind", "0");
				sinaCt.setBackgroundResource(R.drawable.check_out);
			} else if (name.equals("GooglePlus")) {
				PrefUtils.putValue(context, "Google", "0");
				googleCt.setBackgroundResource(R.drawable.check_out);
			} else if (name.equals("TencentWeibo")) {
				PrefUtils.putValue(context, "Tencent", "0");
				qqCt.setBackgroundResource(R.drawable.check_out);
			} else if (name.equals("Douban")) {
				PrefUtils.putValue(context, "Douban", "0");
				doubanCt.setBackgroundResource(R.drawable.check_out);
			}

			Toast.makeText(this, " 绑定失败", Toast.LENGTH_SHORT).show();
			break;
		}
		case 3: {
			Toast.makeText(this, " 取消绑定", Toast.LENGTH_SHORT).show();
			break;
		}
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Uses external storage when it is mounted and its directory exists, and otherwise the app's
	 * private files directory. It writes the login_start drawable there as a JPEG at quality 100.
	 * A file that already exists is kept as it is and not rewritten.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.login_start);
				FileOutputStream fos = new FileOutputStream(file);
				// If compress, flush or close throws, written stays false, so the finally block
				// deletes the partial file. The exception still reaches the outer catch, which
				// sets TEST_IMAGE to null.
				boolean written = false;
				try {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					written = true;
				} finally {
					if (!written) {
						file.delete();
						fos.close();
					}
				}
			}
		} catch (Throwable t) {
			// Any failure, including a null bitmap from decodeResource, is printed and leaves
			// TEST_IMAGE null.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	// Does nothing; no share UI is launched.
	private void showShare(boolean silent, String platform) {
	}
}
