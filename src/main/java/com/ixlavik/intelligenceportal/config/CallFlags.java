package com.ixlavik.intelligenceportal.config;

/**
 * 运行时标志
 */
public final class CallFlags {

	private CallFlags() {
	}

	/** 是否已登录 */
	public static boolean loginFlag;
	/** 打开模块前是否须先登录 */
	public static boolean loginRequired;
	/** 打开受保护的模块前是否须再次输入密码 */
	public static boolean needVerify;
	/** 正在拨打电话（拨号界面返回时据此判断） */
	public static boolean isCalling;
	/** 已打开扫一扫（扫码界面返回时据此判断） */
	public static boolean scanRequested;
	/** 分享绑定页调用过 ShareSDK（授权或分享） */
	public static boolean shareSdkCalled;
	/** 社保页是否显示样例图（"0" 显示） */
	public static String sampleFlag;

	public static final int defaultMode = 0;
	public static int currentMode = defaultMode;
}
