/*
 * Fetches one file's thumbnail off the UI thread and hands the result back on it.
 * Utils.getDownLoadImage reuses the file at thumbPath unless overwrite is set, and otherwise
 * downloads it there. The result, or null, is posted to the main looper, so callback.refresh
 * always runs on the UI thread with the row position given at construction.
 */
package com.galnovik.android.melridex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.interf.LoadImageCallback;
import com.galnovik.android.melridex.util.Utils;

/**
 * 下载一个文件的缩略图到 thumbPath，并在界面线程回调 refresh（失败时为 null）。
 */
public class DownImageTask implements Runnable {

	private final String path;
	private final String thumbPath;
	private final boolean overwrite;
	private final int position;
	private final LoadImageCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownImageTask(Context context, String path, String thumbPath, boolean overwrite, int position,
			LoadImageCallback callback) {
		this.path = path;
		this.thumbPath = thumbPath;
		this.overwrite = overwrite;
		this.position = position;
		this.callback = callback;
	}

	@Override
	public void run() {
		// thumbPath is passed as both the save path and the temporary path, so a download is
		// written straight to its final place with no rename.
		final Bitmap bitmap = Utils.byteToBitmap(Utils.getDownLoadImage(MelridexContext.mApi, path, thumbPath,
				thumbPath, overwrite));
		if (bitmap != null) {
			// Only a decodable bitmap is recorded, and the cache key is lower-cased, so lookups
			// must lower-case the path too.
			MelridexContext.imageCache.put(path.toLowerCase(), thumbPath);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.refresh(bitmap, position);
			}
		});
	}
}
