/*
 * Builds square 128-pixel thumbnails of local images and videos, centre-cropped by
 * ThumbnailUtils.extractThumbnail. Each method returns null for a null path or a file that can't
 * be decoded.
 */
package com.galnovik.android.melridex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 本地图片、视频的缩略图
 */
public final class ThumbnailUtil {

	private static final int SIZE = 128;

	private ThumbnailUtil() {
	}

	public static Bitmap getImageThumbnail(Context context, ContentResolver resolver, String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass only reads the dimensions and allocates no pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		// Example: 1000×600 gives longest 1000 and a sample size of 1000/128 = 7. An unreadable
		// file reports -1, gives a sample size of 1, and its decode then returns null.
		options.inSampleSize = longest > SIZE ? longest / SIZE : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, SIZE, SIZE);
	}

	@SuppressWarnings("deprecation")
	public static Bitmap getVideoThumbnail(Context context, ContentResolver resolver, String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, SIZE, SIZE);
	}
}
