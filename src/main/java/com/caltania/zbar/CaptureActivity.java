/*
 * Runs a timed scan loop on the activity's handler. While scanning is true, each tick reads the
 * latest camera frame, shows it as the preview and decodes it with one zxing reader that onCreate
 * configures once. onResume opens the camera feed and starts the loop, and onPause stops the loop
 * before closing the feed. The first successful decode ends the loop and returns the text to the
 * caller, while the back button returns a cancelled result.
 */
package com.caltania.zbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.zbar.camera.CameraFeed;
import com.caltania.zbar.view.ViewfinderView;
import com.galtaria.webserver.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixlavik.intelligenceportal.BaseActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描界面：取景框、闪光灯按钮；从摄像头取帧并用 zxing 解码，解出的文字以 "result" 返回调用方（RESULT_OK）。
 * 入参：title 标题，description 提示语，textcolor 标题颜色。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	/** 取帧间隔（毫秒） */
	private static final long FRAME_INTERVAL = 200L;

	ImageView lightOpenOrCloseBtn;
	private ImageView cameraPreview;
	private ViewfinderView finderView;
	private TextView statusView;
	private String description;
	/**
	 * One reader is reused for every frame. Its hints are set once in onCreate, and its decode
	 * state is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Number of the last frame handed to the decoder. It is -1 until the first frame is read, so
	 * an unchanged frame is not decoded twice.
	 */
	private int lastFrame = -1;
	/**
	 * Set by onResume and cleared by onPause or by a successful decode, all on the handler's
	 * thread.
	 */
	private boolean scanning;

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			if (scanning) {
				scanFrame();
			}
			// Checked again because scanFrame clears the flag on a successful decode, which ends
			// the loop instead of scheduling another tick.
			if (scanning) {
				mHandler.postDelayed(this, FRAME_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_main);
		cameraPreview = (ImageView) findViewById(R.id.cameraPreview);
		finderView = (ViewfinderView) findViewById(R.id.finderView);
		lightOpenOrCloseBtn = (ImageView) findViewById(R.id.camera_openorclose_btn);
		statusView = (TextView) findViewById(R.id.message);
		TextView titleView = (TextView) findViewById(R.id.title);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleView.setText(title == null || title.length() == 0 ? "扫一扫" : title);
		if (intent.hasExtra("textcolor")) {
			titleView.setTextColor(intent.getIntExtra("textcolor", 0));
		}
		description = intent.getStringExtra("description");
		if (description == null || description.length() == 0) {
			description = "将二维码/条码放入框内，即可自动扫描";
		}
		statusView.setText(description);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// Restricts decoding to these nine formats instead of every format the reader supports.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
				BarcodeFormat.CODE_39, BarcodeFormat.ITF));
		reader.setHints(hints);

		lightOpenOrCloseBtn.setOnClickListener(new LightButtonClickListener(this));
		findViewById(R.id.btn_back_tv).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraFeed.open();
		lightOpenOrCloseBtn.setImageResource(R.drawable.light_disabled_btn);
		finderView.drawViewfinder();
		// Set before posting so that the first run of frameTask actually scans.
		scanning = true;
		mHandler.post(frameTask);
	}

	@Override
	protected void onPause() {
		// The loop is stopped and any queued tick is removed before closing the feed, so no tick
		// reads from the feed after it is closed.
		scanning = false;
		mHandler.removeCallbacks(frameTask);
		CameraFeed.close();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_tv) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** 开关闪光灯，返回开关后是否亮着 */
	boolean openCameraLight() {
		return CameraFeed.setTorch(!CameraFeed.isTorchOn());
	}

	/** 取一帧；画面换过才解码，解出即返回结果，否则提示未发现 */
	private void scanFrame() {
		int number = CameraFeed.frameNumber();
		// The same number as last time means there is no new frame yet, so the preview and status
		// are left untouched.
		if (number == lastFrame) {
			return;
		}
		lastFrame = number;
		Bitmap frame = CameraFeed.frame();
		// A null frame also clears the preview image.
		cameraPreview.setImageBitmap(frame);
		if (frame == null) {
			statusView.setText(description);
			return;
		}
		String text = decode(frame);
		if (text == null) {
			statusView.setText("未发现二维码或条码，请对准后重试");
			return;
		}
		// Cleared first so that frameTask does not reschedule itself after finish().
		scanning = false;
		finderView.drawResultBitmap(frame);
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	/** zxing 解码：图中的码的文字，无码时返回 null */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds ARGB pixels row by row, with a stride equal to the width; a 640x480 frame needs
		// 307200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			// decodeWithState keeps state between calls, and the reset in finally clears it, so
			// each frame is decoded on its own.
			return reader.decodeWithState(binary).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
