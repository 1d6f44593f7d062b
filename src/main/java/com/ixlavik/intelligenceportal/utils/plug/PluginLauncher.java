/*
 * Opens an in-app screen for a named plugin, or shows a short "unavailable" toast when there is
 * none. launch looks the name up in SCREENS and checks that the target activity resolves. It then
 * starts that activity with the plugin name, entry class, package and any JSON set earlier through
 * setJsonData or setHomes as extras. launchPlugin and launchPluginActivity both forward to launch.
 */
package com.ixlavik.intelligenceportal.utils.plug;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 插件启动器（替身）。
 *
 * 原应用的插件（3D 导航、场馆监控、视频监控、健身等）是独立下载安装的 apk，经插件框架装入后启动；
 * 这些插件在此无从获得。这里的替身行为：插件名对应本应用中已有的界面时，直接打开该界面
 * （"SiteMonitor" → 场馆监控 SiteMonitorMainActivity），交给插件的数据作为 extra 一并带上；
 * 其余插件（如视频监控 "VideoMonitor"）提示“插件暂不可用”。不下载、不安装任何东西。
 */
public class PluginLauncher {

	/** 第七个参数的缺省值：插件包名与插件类所在包相同 */
	public static final String DEFAULT_TYPE = "";

	/** 场馆监控插件的包名 */
	public static final String SITE_MONITOR_PACKAGE = "com.cstor.test";

	/** 插件名 → 本应用中代替它的界面 */
	private static final Map<String, String> SCREENS = new HashMap<String, String>();

	static {
		// Only "SiteMonitor" has a screen; any other name ends in the toast.
		SCREENS.put("SiteMonitor", "com.ixlavik.intelligenceportal.activity.city.sitemonitor.SiteMonitorMainActivity");
	}

	private final Activity activity;

	/** 交给插件的数据（JSON 文本） */
	private String jsonData;

	public PluginLauncher(Activity activity) {
		this.activity = activity;
	}

	/** 视频监控插件要的家庭列表 */
	public void setHomes(List<?> homes) {
		setJsonData(homes);
	}

	/** 交给插件的数据，转成 JSON 文本 */
	public void setJsonData(Object data) {
		// Null clears the data, so later launches carry no "jsonData" extra; any other object is
		// serialized with Gson, e.g. a list of homes becomes a JSON array.
		jsonData = data == null ? null : new Gson().toJson(data);
	}

	/**
	 * 启动插件
	 *
	 * @param launcher 启动器（即本对象，插件框架的回调对象）
	 * @param name 插件名
	 * @param shortName 插件简称
	 * @param className 插件入口类
	 * @param packageName 插件包名，DEFAULT_TYPE 时取入口类所在包
	 * @return 是否打开了界面
	 */
	public boolean launch(PluginLauncher launcher, Activity context, FragmentManager fm, String name,
			String shortName, String className, String packageName) {
		// An explicit context takes precedence over the activity given to the constructor, and is
		// also used for the toast.
		Activity from = context != null ? context : activity;
		String screen = SCREENS.get(name);
		if (screen != null) {
			Intent intent = new Intent();
			intent.setClassName(from, screen);
			// Resolving first keeps startActivity from failing when the mapped class is not
			// declared in the manifest; an unresolved screen falls through to the toast.
			if (from.getPackageManager().resolveActivity(intent, 0) != null) {
				intent.putExtra("plugin", name);
				intent.putExtra("className", className);
				// With no package given, it is derived from the entry class: "a.b.Main" gives
				// "a.b".
				intent.putExtra("packageName", TextUtils.isEmpty(packageName) ? packageOf(className) : packageName);
				if (jsonData != null) {
					intent.putExtra("jsonData", jsonData);
				}
				from.startActivity(intent);
				return true;
			}
		}
		Toast.makeText(from, "插件暂不可用", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 同 launch */
	public boolean launchPlugin(PluginLauncher launcher, Activity context, FragmentManager fm, String name,
			String shortName, String className, String packageName) {
		return launch(launcher, context, fm, name, shortName, className, packageName);
	}

	/** 按插件名与入口类启动插件界面 */
	public static boolean launchPluginActivity(PluginLauncher launcher, Activity context, FragmentManager fm,
			String name, String className, String packageName) {
		// The short name is passed as "" since this entry point takes none.
		return launcher.launch(launcher, context, fm, name, "", className, packageName);
	}

	/** 界面恢复时交回插件框架句柄；替身没有插件框架，无事可做 */
	public static void resume(Object pluginManager) {
	}

	private static String packageOf(String className) {
		// A null name, a name without a dot, or one whose only dot is at index 0 yields "".
		int dot = className == null ? -1 : className.lastIndexOf('.');
		return dot > 0 ? className.substring(0, dot) : "";
	}
}
