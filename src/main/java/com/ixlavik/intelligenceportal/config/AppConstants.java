/*
 * Holds fixed keys shared by the encryption and saved-preference code, plus mutable static fields
 * that are written at runtime and read globally: the logged-in user, server URLs and the last
 * location.
 */
package com.ixlavik.intelligenceportal.config;

/**
 * 全局常量与运行时共享值
 */
public final class AppConstants {

	private AppConstants() {
	}

	/** 报文体加密密钥，客户端与服务端共用 */
	public static final String ENCRYPT_KEY = "ixlavik_znmh_fep";

	/** 保存密码所用的键与密钥：写入与读取使用同一组值 */
	public static final String SP_PASSWORD = "password";
	/**
	 * These aliases hold the same strings as SP_PASSWORD and ENCRYPT_KEY, so either name gives the
	 * same value.
	 */
	public static final String PASSWORD_KEY = SP_PASSWORD;
	public static final String CRYPTO_KEY = ENCRYPT_KEY;
	/** 登录时另存的密码摘要（各用其键） */
	public static final String SP_PASSWORDENTIRE = "passwordEntire";
	public static final String SP_HEAD_PASSWORDENTIRE = "headPasswordEntire";
	public static final String SP_HEAD_UUIDPASSWORD = "headUuidPassword";
	/** 当前登录用户的 id，登录成功时设置 */
	public static String loginUserId = "";
	/** 社区平台中当前用户的 Guid（社区圈子发帖、私信的发送人）；未取得时为空串 */
	public static String userGuid = "";

	/** 服务器主路径，由 HttpRequester.getRequestUrl 设置 */
	public static String SERVER_BASE_URL = "";
	/**
	 * Empty until they are set at runtime; a URL built before then has an empty prefix.
	 */
	public static String UPLOAD_SERVICE_URL = "";
	public static String UPLOAD_PIC_XIANXIA_URL = "";
	/** 图片路径前缀，由 HttpRequester.getRequestUrl 设置 */
	public static String IMAGE_BASE_URL = "";

	/** 首页标签需要刷新 */
	public static boolean TAB_HOME_REFRESH = true;

	/** 最近一次定位 */
	public static double LATITUDE;
	public static double LONGITUDE;
}
