/*
 * Defines fixed file locations under an intelligenceportal folder on shared external storage,
 * built once when the class loads. The helpers create that folder, save bitmaps into it as JPEG,
 * restore files there from assets and delete the temporary image. getCacheDir is the exception: it
 * returns the app's internal cache directory instead.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用在存储卡上的文件
 */
public final class StoragePaths {

	/** 应用文件根目录 */
	public static final String rootDir = Environment.getExternalStorageDirectory()
			+ File.separator + "intelligenceportal";

	/** 线下认证时暂存的信息（登录成功后删除） */
	public static final String UNDERLINE_MSG_PATH = rootDir + File.separator + "underline_msg.json";
	public static final String UNDERLINE_JSON_PATH = rootDir + File.separator + "underline.json";

	/** 拍照、选图后压缩待上传的临时图片 */
	public static final String TEMP_IMAGE_PATH = rootDir + File.separator + "temp.jpg";

	/** 小区服务页地图（assets/location.html 填入坐标后写出，供 WebView 打开） */
	public static final String locationHtmlPath = rootDir + File.separator + "location_service.html";
	public static final String policeMapPath = rootDir + File.separator + "location_police.html";
	public static final String propertyMapPath = rootDir + File.separator + "location_property.html";

	private StoragePaths() {
	}

	/** 创建根目录 */
	public static void prepareDirectories() {
		// The mkdirs result is ignored, and a folder that already exists is fine.
		new File(rootDir).mkdirs();
	}

	/** 应用缓存目录（网络图片与请求缓存所在），设置里的“清除缓存”清的就是它 */
	public static String getCacheDir() {
		// Relies on IpApplication.getContext() returning a context.
		return com.ixlavik.intelligenceportal.IpApplication.getContext().getCacheDir().getPath();
	}

	/** 删除上次拍照、选图留下的临时图片（TEMP_IMAGE_PATH） */
	public static void clearCache() {
		new File(TEMP_IMAGE_PATH).delete();
	}

	/** 根目录下的文件路径 */
	public static String getFilePath(String name) {
		return rootDir + File.separator + name;
	}

	/** 以 JPEG 保存图片；name 为文件名（根目录下）或完整路径 */
	public static void saveBitmap(Context context, Bitmap bitmap, String name) {
		// A name that starts with the separator is used as an absolute path; any other name is
		// placed under rootDir.
		File file = new File(name.startsWith(File.separator) ? name : getFilePath(name));
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			// Writes JPEG at quality 90, so any alpha channel is dropped.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// Failures are only logged, so callers get no signal that the file is missing.
			LogUtil.log("StoragePaths", "save " + file + " failed: " + e);
		}
	}

	/** 用安装包 assets 中的同名文件恢复根目录下的文件 */
	public static void loadDefaultAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// Overwrites any existing file of that name, and the nested finally blocks close
				// both streams whatever happens.
				OutputStream out = new FileOutputStream(getFilePath(name));
				try {
					byte[] buffer = new byte[4096];
					int n;
					// Copies in 4 KB chunks until read reports the end of the stream.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.log("StoragePaths", "restore " + name + " failed: " + e);
		}
	}
}
