/*
 * Maps a photo file's EXIF orientation tag to the clockwise degrees needed to show it upright.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.media.ExifInterface;

import java.io.File;

/**
 * 照片的 EXIF 方向。
 */
public final class ExifHelper {

	private ExifHelper() {
	}

	/** 照片需要旋转的角度（0、90、180、270），读不出时为 0 */
	public static int getRotation(File file) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// A missing tag reads as normal; mirrored orientations and any read error also give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
