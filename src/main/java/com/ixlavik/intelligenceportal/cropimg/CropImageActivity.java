/*
 * Crops a picked image to a centred square. The source bitmap is decoded in onCreate, kept in a
 * field for the preview, and cropped only when the confirm button is pressed. The back button and
 * a failed decode both finish with RESULT_CANCELED; a failed save shows a message and keeps the
 * screen open.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：显示 extra "path" 的图片，确定后取其居中的正方形（边长不超过 640 像素）
 * 存为缓存目录下的 JPEG，以 RESULT_OK 和 extra "path"（裁剪后文件）返回；图片读不出时提示并返回取消。
 */
public class CropImageActivity extends BaseActivity {

	/** 裁剪结果的最大边长 */
	private static final int MAX_SIZE = 640;

	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		((TextView) findViewById(R.id.text_title)).setText("裁剪图片");
		RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		String path = getIntent().getStringExtra("path");
		// The file is decoded at full size; a null path or an unreadable file gives null.
		source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			// Returning here stops setup, so the preview and the confirm listener are not set on a
			// screen that is finishing.
			return;
		}
		((ImageView) findViewById(R.id.crop_preview)).setImageBitmap(source);
		Button ok = (Button) findViewById(R.id.crop_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String out = crop();
				if (out == null) {
					Toast.makeText(CropImageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("path", out));
				finish();
			}
		});
	}

	/** 取居中正方形并缩到 MAX_SIZE 以内，返回保存的文件路径，失败返回 null */
	private String crop() {
		int side = Math.min(source.getWidth(), source.getHeight());
		// The offsets centre the square: an 800x600 image gives side 600 starting at x 100, y 0.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE) {
			// This only shrinks images: a side of 1000 becomes 640, while a side of 500 is kept as
			// is.
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		// The timestamp gives each crop its own file name in the app's cache directory.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Writes a JPEG at quality 90. Any exception returns null, and the click handler then
			// shows the save-failed message.
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
