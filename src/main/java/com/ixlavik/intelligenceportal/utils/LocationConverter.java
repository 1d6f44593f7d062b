/*
 * Collects static helpers and app-wide state. The helpers turn a location result into a map point,
 * convert Baidu coordinates to GCJ-02, mask and check strings, parse numbers and color the numbers
 * in a tip. The shared values are written by some screens and read by others: a refresh flag and
 * the current gas account's id, account and password. It also has a lazily created singleton whose
 * only instance data is an int state.
 */
package com.ixlavik.intelligenceportal.utils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * 定位结果换算为地图坐标
 */
public final class LocationConverter {

	private LocationConverter() {
	}

	/**
	 * 定位结果（定位选项已要求 bd09ll 坐标）转为地图上的点
	 */
	public static LatLng toLatLng(BDLocation location) {
		// Copies latitude and longitude as they are; no coordinate conversion happens here.
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Scale factor used inside the sine and cosine corrections in convert.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private static LocationConverter instance;

	/**
	 * The instance is created on the first call under the class lock, and its state starts at 0.
	 */
	public static synchronized LocationConverter getInstance() {
		if (instance == null) {
			instance = new LocationConverter();
		}
		return instance;
	}

	/** 健康欢迎页的状态：欢迎页打开时置 0，关注成员页打开后置 1（欢迎页回到前台即关闭） */
	private int state;

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/** 百度坐标（bd09ll）转国测局坐标（gcj02） */
	public LatLng convert(LatLng bd) {
		// Shifts the point by fixed offsets, takes its polar radius and angle, nudges each with a
		// small sine or cosine term, and converts back. LatLng takes latitude first, so z·sin(θ)
		// is the latitude.
		double x = bd.longitude - 0.0065;
		double y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}

	/**
	 * 把 s 中下标 from 到 to（含）的字符换成 ch，如 mask("13812345678", "*", 3, 6) 得
	 * "138****5678"；超出长度的部分只换到末尾。
	 */
	public static String mask(String s, String ch, int from, int to) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// Each position in the range gets the whole ch string, so a two-character ch makes the
			// result longer. A range with from greater than to, or one past the end, changes
			// nothing there: mask("abc", "*", 5, 9) returns "abc".
			sb.append(i >= from && i <= to ? ch : String.valueOf(s.charAt(i)));
		}
		return sb.toString();
	}

	/** null 或空白串 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** http/https 网址 */
	public static boolean isUrl(String s) {
		return s != null && (s.startsWith("http://") || s.startsWith("https://"));
	}

	/** 本应用服务器生成的二维码：指向服务器二维码服务（dimension，2919 所在目录）的地址 */
	public static boolean isQrCode(String s) {
		if (isEmpty(s)) {
			return false;
		}
		String url = com.ixlavik.intelligenceportal.net.HttpRequester.getRequestUrl(2919);
		// Keeps the request address up to and including its last slash, so for .../dir/file any
		// string starting with .../dir/ matches.
		return s.startsWith(url.substring(0, url.lastIndexOf('/') + 1));
	}

	/** 整数转为请求参数用的字符串 */
	public static String convert(int value) {
		return String.valueOf(value);
	}

	/** 是否为数字（可带小数点与负号），如欠费金额 "12.5" */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		try {
			// Anything Double.parseDouble accepts counts as a number, including exponents like
			// "1e3" and "NaN".
			Double.parseDouble(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 字符串转 double，null 或非数字得 0 */
	public static double toDouble(String s) {
		// Null, blank or unparseable input gives 0, so a real 0 and a failure can't be told apart.
		return isNumeric(s) ? Double.parseDouble(s.trim()) : 0;
	}

	/** 家庭与缴费数据是否须重新加载：账户或成员有变动的界面置位，家庭页加载后清除；首次进入时为真 */
	private static boolean needsRefresh = true;

	public static boolean needsRefresh() {
		return needsRefresh;
	}

	public static void setNeedsRefresh(boolean refresh) {
		needsRefresh = refresh;
	}

	/** 当前打开的燃气账户：账户列表点击时保存，缴费与重新绑定页读取 */
	private static String gasId = "";
	private static String bandingAccount = "";
	private static String bandingPassword = "";

	/**
	 * A null is stored as "", as in the other save methods, so the getters never return null.
	 */
	public static void saveGasId(String id) {
		gasId = id == null ? "" : id;
	}

	public static void saveBandingAccount(String account) {
		bandingAccount = account == null ? "" : account;
	}

	public static String getBandingAccount() {
		return bandingAccount;
	}

	public static void saveBandingPassword(String password) {
		bandingPassword = password == null ? "" : password;
	}

	public static String getBandingPassword() {
		return bandingPassword;
	}

	/** 模块提示（2959）：其中的数字以主题色突出，如 "您有 2 件办件正在办理" */
	public static CharSequence formatTip(android.content.Context context, String tip) {
		if (tip == null) {
			return "";
		}
		android.text.SpannableString text = new android.text.SpannableString(tip);
		// Each integer or decimal run becomes one span, so "12.5" is colored as a whole. The
		// pattern is compiled again on every call.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(tip);
		while (m.find()) {
			// The context is used only inside the loop, so a null context throws only when the tip
			// contains a number.
			text.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(
					com.ixlavik.intelligenceportal_pukou.R.color.mecolor)), m.start(), m.end(),
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
