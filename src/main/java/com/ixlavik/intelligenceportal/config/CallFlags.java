/*
 * Process-wide mutable flags that screens set before leaving and test on their return. Because
 * they live only in static fields, they start over at their defaults when the process restarts.
 */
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
	/** 市民卡NFC注册中：该卡持有人已实名注册过（读卡结果只提示，不登录） */
	public static boolean nameRegistered;
	/** 市民卡NFC注册读到的卡尚未注册时为 "1"：在线注册时一并绑定该卡（卡号见 IpApplication.getNFCCardNum） */
	public static String cardStatus = "";

	public static final int defaultMode = 0;
	/**
	 * Starts at defaultMode, which is 0.
	 */
	public static int currentMode = defaultMode;
}
