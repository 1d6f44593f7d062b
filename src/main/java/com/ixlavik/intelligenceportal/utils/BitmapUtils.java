/*
 * Bitmap helpers that each return a new or scaled bitmap and return null for null input. Several
 * public names are aliases: toRound, toHeadImage, toHeadBitmap, toAvatarBitmap and toPhotoBitmap
 * all crop to a circle; scaleBitmap and fitBitmap fit within 200 px; compressBitmap and compress
 * fit within 480 px.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理：圆形头像、圆角、缩放、复制。传入 null 时返回 null。
 */
public final class BitmapUtils {

	/** 头像缩放后的最大边长 */
	private static final int HEAD_SIZE = 200;

	/** 压缩后的最大边长 */
	private static final int COMPRESS_SIZE = 480;

	private BitmapUtils() {
	}

	/** 取图片中间的正方形，裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Centre square of the shorter side. For example, 300x200 gives size 200, left (300-200)/2
		// = 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Starts fully transparent, so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the photo's pixels only where the circle was drawn, using the circle's
		// alpha as a mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 圆形头像 */
	public static Bitmap toRound(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap toHeadImage(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap toHeadBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static Bitmap toPhotoBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	/** 圆角图片，圆角半径为短边的十分之一 */
	public static Bitmap processBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Radius is one tenth of the shorter side. For example, 400x300 gives 30.
		float radius = Math.min(w, h) / 10f;
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is the mask; SRC_IN below clips the photo to it.
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** 按比例缩小到头像大小（最长边不超过 200 像素） */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		return fitInside(bitmap, HEAD_SIZE);
	}

	public static Bitmap fitBitmap(Bitmap bitmap) {
		return fitInside(bitmap, HEAD_SIZE);
	}

	/** 按比例缩小（最长边不超过 480 像素），减少占用的内存 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		return fitInside(bitmap, COMPRESS_SIZE);
	}

	public static Bitmap compress(Bitmap bitmap) {
		return fitInside(bitmap, COMPRESS_SIZE);
	}

	/** 复制一份，原图可以另行回收 */
	public static Bitmap copyBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// getConfig can return null for some bitmap formats; ARGB_8888 is used then.
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig()
				: Bitmap.Config.ARGB_8888;
		// false makes the copy immutable.
		return bitmap.copy(config, false);
	}

	/** 最长边大于 max 时按比例缩小，否则原样返回 */
	private static Bitmap fitInside(Bitmap bitmap, int max) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longer = Math.max(w, h);
		// Small bitmaps come back as the same instance, not a copy, so recycling the input also
		// recycles the result.
		if (longer <= max) {
			return bitmap;
		}
		// For example, 1000x500 with max 480 gives scale 0.48 and a 480x240 result.
		float scale = (float) max / longer;
		// max(1, ...) keeps a very thin image from reaching width or height 0. For example, 1000x1
		// scales to round(0.48)=0, which becomes 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}
}
