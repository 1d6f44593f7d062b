/*
 * Process-wide Application holding the logged-in user's identity and session strings, the module
 * and configuration tables, and the activities that BaseActivity registers. onCreate publishes the
 * instance first; getInstance and getContext return null before that. It also keeps bound
 * utility-fee account numbers per category with their last queried amounts, which getTotalFee sums
 * on demand. It holds handlers that other screens set to receive verification and payment results.
 */
package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;

import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.net.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 应用全局状态：当前用户与会话、模块与配置表、已打开的界面。
 */
public class IpApplication extends Application {

	private static IpApplication instance;

	/** 当前安装包的版本号 */
	public static int versionCode;
	/** 服务端最新版本号（544） */
	public static double serverVersionCode;
	public static String MY_NICKNAME = "";
	public static boolean isRegister;
	public static boolean isBack;

	/**
	 * Static tables shared by the whole process; getModule looks keys up in moduleMap only.
	 */
	public static Map<String, Config> configMap = new HashMap<String, Config>();
	public static List<CityModuleEntity> moduleList = new ArrayList<CityModuleEntity>();
	public static Map<String, CityModuleEntity> moduleMap = new HashMap<String, CityModuleEntity>();

	/**
	 * Kept current by BaseActivity's onCreate and onDestroy; the close-all methods below finish
	 * its entries.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private Handler verifyHandler;

	/**
	 * User and session fields start as empty strings; only deviceId starts null, which
	 * getCurrentDeviceId treats as not yet loaded.
	 */
	private String userId = "";
	private String userIdStr = "";
	private String loginName = "";
	private String sessionLoginName = "";
	private String sessionToken = "";
	private String sessionRandom = "";
	private String realNameState = "";
	private String squred = "";
	private String hasLianTong = "";
	private String userName = "";
	private String idNumber = "";
	private String telPhone = "";
	private String nfcCardNum = "";
	private String fundBalance = "";
	private String adModuleKey = "";
	private String deviceId;
	private String appVersion = "";
	/** 注册用户位置上报的间隔（毫秒，配置 reg_user_loc_rate） */
	private int locationSpan;

	public void setLocationSpan(int locationSpan) {
		this.locationSpan = locationSpan;
	}

	public static IpApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else, so code run from here on, CacheManager included, can
		// reach the instance through getInstance.
		instance = this;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			appVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		CacheManager.initInstace(this);
	}

	public boolean isGaoChun() {
		return false;
	}

	public boolean isPuKou() {
		// True for a package name ending in "_pukou".
		return getPackageName().endsWith("_pukou");
	}

	/** 应用是否在前台 */
	public boolean isAppForeGround() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null
				: am.getRunningAppProcesses();
		// No process list, or no process named after this package, counts as background.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(getPackageName())) {
				// The first process with this package's name decides; any importance other than
				// IMPORTANCE_FOREGROUND, visible included, gives false.
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public CityModuleEntity getModule(String key) {
		return moduleMap.get(key);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void removeALLActivity() {
		// Iterates a copy because finishing can lead to BaseActivity.onDestroy removing entries
		// from activityList; the list is then cleared in one step.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/** 关闭除 keep 以外的所有界面 */
	public void killOtherActivities(Activity keep) {
		// keep is compared by identity and stays registered; every other entry is finished and
		// removed at once rather than waiting for its onDestroy.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != keep) {
				activity.finish();
				activityList.remove(activity);
			}
		}
	}

	public void exit() {
		// Only finishes the registered activities; nothing else is torn down here.
		removeALLActivity();
	}

	/** 演示版（只读缓存数据）；本版本不是 */
	public boolean isSingleDemo() {
		return false;
	}

	/** 打开受保护模块前的密码验证结果交给此 Handler（发起验证的页面设置） */
	public void setVerifyHandler(Handler verifyHandler) {
		this.verifyHandler = verifyHandler;
	}

	public Handler getVerifyHandler() {
		return verifyHandler;
	}

	/** 消息推送服务，本版本未接入 */
	public void startXmppService() {
	}

	public void stopXmppService() {
	}

	public String getCurrentDeviceId() {
		if (deviceId == null) {
			// Loaded once per process, then cached in the field. The id is stored under "deviceId"
			// in the private "spName" preferences, so it stays the same across restarts.
			SharedPreferences sp = getSharedPreferences("spName", MODE_PRIVATE);
			deviceId = sp.getString("deviceId", "");
			if (deviceId.length() == 0) {
				// A missing or empty stored id is replaced by a random UUID, and commit writes it
				// synchronously before the method returns.
				deviceId = UUID.randomUUID().toString();
				sp.edit().putString("deviceId", deviceId).commit();
			}
		}
		return deviceId;
	}

	public String getDeviceId_2() {
		// Same value as getCurrentDeviceId.
		return getCurrentDeviceId();
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * getCurrentUserId, getUserId_2 and getLoginUserId all return the one userId field set by
	 * setUserId.
	 */
	public String getCurrentUserId() {
		return userId;
	}

	public String getUserId_2() {
		return userId;
	}

	public String getLoginUserId() {
		return userId;
	}

	public void setUserIdStr(String userIdStr) {
		this.userIdStr = userIdStr;
	}

	public String getUserIdStr() {
		return userIdStr;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setSessionLoginName(String sessionLoginName) {
		this.sessionLoginName = sessionLoginName;
	}

	public String getSessionLoginName() {
		return sessionLoginName;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionRandom(String sessionRandom) {
		this.sessionRandom = sessionRandom;
	}

	public String getSessionRandom() {
		return sessionRandom;
	}

	public void setRealNameState(String realNameState) {
		this.realNameState = realNameState;
	}

	public String getRealNameState() {
		return realNameState;
	}

	public void setSqured(String squred) {
		this.squred = squred;
	}

	public String getSqured() {
		return squred;
	}

	public void setHasLianTong(String hasLianTong) {
		this.hasLianTong = hasLianTong;
	}

	public String getHasLianTong() {
		return hasLianTong;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setNFCCardNum(String nfcCardNum) {
		this.nfcCardNum = nfcCardNum;
	}

	public String getNFCCardNum() {
		return nfcCardNum;
	}

	public void setFundBalance(String fundBalance) {
		this.fundBalance = fundBalance;
	}

	public String getFundBalance() {
		return fundBalance;
	}

	public void setAdModuleKey(String adModuleKey) {
		this.adModuleKey = adModuleKey;
	}

	public String getAdModuleKey() {
		return adModuleKey;
	}

	/** 插件框架句柄，界面恢复时交给 PluginLauncher.resume */
	public static Object pm;

	/**
	 * Replaced through setWxPayHandler and setWxPayAppId below.
	 */
	private android.os.Handler wxPayHandler;
	private String wxPayAppId = "";

	/** 已绑定的缴费户号，按类别保存："water_accounts"、"gas_accounts"、"elec_accounts" */
	private final Map<String, List<String>> feeAccounts = new HashMap<String, List<String>>();
	/** 各户号最近一次查到的欠费，键为 类别 + ":" + 户号 */
	private final Map<String, String> fees = new HashMap<String, String>();

	/** 记下某类别当前绑定的户号；不再绑定的户号的欠费随之清除 */
	public void setAccounts(List<String> accounts, String key) {
		// Stores a copy, so later changes to the caller's list don't affect it; a null list throws
		// NullPointerException.
		List<String> list = new ArrayList<String>(accounts);
		feeAccounts.put(key, list);
		for (String k : new ArrayList<String>(fees.keySet())) {
			// Only keys starting with key + ":" belong to this category, and the rest of the key
			// is the account. Example: with fees stored for water_accounts:A and water_accounts:B,
			// setAccounts([A], "water_accounts") keeps A and drops B, and gas_accounts entries are
			// untouched.
			if (k.startsWith(key + ":") && !list.contains(k.substring(key.length() + 1))) {
				fees.remove(k);
			}
		}
	}

	/** 记下户号的欠费（缴费页查询后调用），fee 为空表示无欠费 */
	public void setFee(String key, String account, String fee) {
		// A null fee is stored as the same "" that getFee returns for an account never queried.
		fees.put(key + ":" + account, fee == null ? "" : fee);
	}

	private String getFee(String key, String account) {
		String fee = fees.get(key + ":" + account);
		return fee == null ? "" : fee;
	}

	/**
	 * Per-account lookups for the water and gas categories; an account never queried gives "".
	 */
	public String getWaterFee(String account) {
		return getFee("water_accounts", account);
	}

	public String getGasFee(String account) {
		return getFee("gas_accounts", account);
	}

	/**
	 * 某类别全部户号的欠费合计，如 "25.5"；都无欠费时为 ""；只有一个户号且其欠费不是数字（如"暂无账单"）时原样返回
	 */
	public String getTotalFee(Context context, String key) {
		List<String> accounts = feeAccounts.get(key);
		// A category with no recorded accounts, or an empty list, gives "".
		if (accounts == null || accounts.isEmpty()) {
			return "";
		}
		java.math.BigDecimal total = java.math.BigDecimal.ZERO;
		boolean any = false;
		for (String account : accounts) {
			String fee = getFee(key, account);
			// Fees that LocationConverter.isNumeric accepts are trimmed and added as BigDecimal,
			// so decimal amounts add without binary rounding. Other fees are skipped, except that
			// a lone account's non-empty text is returned as is.
			if (com.ixlavik.intelligenceportal.utils.LocationConverter.isNumeric(fee)) {
				total = total.add(new java.math.BigDecimal(fee.trim()));
				any = true;
			} else if (accounts.size() == 1 && fee.length() > 0) {
				return fee;
			}
		}
		// Example: "10.50" and "15" sum to 25.50, printed as "25.5"; toPlainString keeps a whole
		// total such as 100 from printing as 1E+2.
		return any ? total.stripTrailingZeros().toPlainString() : "";
	}

	/** 微信支付结果（what 1 成功报文、2 取消、3 网络错误）发往的 Handler */
	public void setWxPayHandler(android.os.Handler wxPayHandler) {
		this.wxPayHandler = wxPayHandler;
	}

	public android.os.Handler getWxPayHandler() {
		return wxPayHandler;
	}

	/** 发起微信支付的应用 id */
	public void setWxPayAppId(String wxPayAppId) {
		this.wxPayAppId = wxPayAppId;
	}

}
