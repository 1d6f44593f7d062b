/*
 * Formatting and icon helpers for the cloud-box list, plus thumbnail loading. getDownLoadImage
 * returns bytes from a cached file or downloads them through MelridexAPI and stores them.
 * byteToBitmap decodes those bytes, and getThumbnail decodes an existing local file. Failures come
 * back as null rather than as exceptions.
 */
package com.galnovik.android.melridex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovik.android.melridex.R;
import com.melridex.client.MelridexAPI;
import com.melridex.client.RESTUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 云箱界面工具：大小、时间、图标与缩略图。
 */
public final class Utils {

	private Utils() {
	}

	/** 1536 -> "1.5KB" */
	public static String getSize(long size) {
		// Sizes below 1024, negatives included, are shown in plain bytes.
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		// Divides until below 1024 or the unit reaches TB. Examples: 1536 gives 1.5 KB, and
		// 1572864 gives 1.5 MB. Locale.US keeps the decimal point a dot.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	/** 服务的修改时间 -> "yyyy-MM-dd HH:mm"；读不出时原样返回 */
	public static String toDate(String modified) {
		if (modified == null) {
			return "";
		}
		// When parseDate yields null, the raw server text is shown instead.
		Date date = RESTUtility.parseDate(modified);
		return date == null ? modified : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** 文件夹或按扩展名取图标 */
	public static int getResItByFileName(Context context, long fileType, String name) {
		// Folder test matches Details: any type above 0.
		if (fileType > 0) {
			return R.drawable.lw_icon_folder;
		}
		// The match is case-insensitive, so "photo.JPG" gets the image icon; a null name falls
		// through to the generic file icon.
		String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
		if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp)$")) {
			return R.drawable.lw_icon_image;
		}
		if (n.matches(".*\\.(mp4|3gp|avi|mov|rmvb)$")) {
			return R.drawable.lw_icon_video;
		}
		if (n.matches(".*\\.(txt|doc|docx|xls|xlsx|pdf|ppt|pptx)$")) {
			return R.drawable.lw_icon_doc;
		}
		return R.drawable.lw_icon_file;
	}

	/** 服务给的图标名 -> 图标 */
	public static int getResourceIdForIcon(Context context, String icon) {
		// A null or unknown icon name gets the generic file icon.
		if ("folder".equals(icon)) {
			return R.drawable.lw_icon_folder;
		} else if ("bt_img".equals(icon)) {
			return R.drawable.lw_icon_image;
		} else if ("bt_avi".equals(icon)) {
			return R.drawable.lw_icon_video;
		} else if ("bt_doc".equals(icon)) {
			return R.drawable.lw_icon_doc;
		}
		return R.drawable.lw_icon_file;
	}

	/** 本机已有的缩略图文件，没有时为 null */
	public static Bitmap getThumbnail(Context context, String thumbnail, String icon) {
		// A missing path, or one that is not a regular file, returns null without decoding.
		if (thumbnail == null || !new File(thumbnail).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(thumbnail);
	}

	/** 建好文件的上级目录 */
	public static boolean isExitParent(String path) {
		File parent = new File(path).getParentFile();
		// True when the parent already exists or was created; false for a path with no parent.
		return parent != null && (parent.isDirectory() || parent.mkdirs());
	}

	public static Bitmap byteToBitmap(byte[] data) {
		// decodeByteArray itself returns null for bytes that are not an image.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 取文件的缩略图字节：本机已有 savePath 且不要求重下时读本机，否则从服务下载并存到 savePath。
	 * 失败返回 null。
	 */
	public static byte[] getDownLoadImage(MelridexAPI<?> api, String path, String savePath, String tempPath,
			boolean overwrite) {
		File saved = new File(savePath);
		try {
			// The cached file is read only when it exists and overwrite is false; otherwise the
			// thumbnail is fetched again.
			if (saved.isFile() && !overwrite) {
				return read(new FileInputStream(saved));
			}
			// Without an API only the cache can be served.
			if (api == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Fetches a 128×128 JPEG into memory before anything is written to disk.
			api.getThumbnail(path, out, MelridexAPI.ThumbSize.ICON_128x128, MelridexAPI.ThumbFormat.JPEG, null);
			byte[] data = out.toByteArray();
			// Creates the parent folders, then writes the bytes to tempPath.
			isExitParent(tempPath);
			FileOutputStream file = new FileOutputStream(tempPath);
			try {
				file.write(data);
			} finally {
				file.close();
			}
			// When tempPath differs, the written file is renamed into savePath; when they are
			// equal, the file was already written in place.
			if (!tempPath.equals(savePath)) {
				new File(tempPath).renameTo(saved);
			}
			return data;
		} catch (Exception e) {
			MLog.d("Utils", "thumbnail " + path + ": " + e);
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read reports end of stream; the finally block closes the
			// stream even when reading fails.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
