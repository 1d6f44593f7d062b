/*
 * Applies a login response. Its JSON fields are copied into two SharedPreferences files and into
 * the IpApplication singleton, the global login flags are set, and the data manager is told to
 * refresh. Each step reads values stored by an earlier one, so the order of the statements
 * matters.
 */
package com.ixlavik.intelligenceportal.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.utils.data.DataManager;

import org.json.JSONObject;

public class LoginUtils {
	
	private static int blnRemindPas;

	/**
	 * 保存登录信息
	 */
	public static void saveLoginStatus(Context context, Object obj) {
		// Runs before any value from the new login is stored.
		IpApplication.getInstance().removeALLActivity();
		SharedPreferences sharedPreferences = context.getSharedPreferences("spName",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		blnRemindPas = sharedPreferences.getInt("blnRemindPas", 1);
		// obj must be a JSONObject, or this cast throws ClassCastException; a null obj fails with
		// NullPointerException at the first optString. Missing keys come back as empty strings
		// from optString, so absent fields are stored as "" rather than null.
		JSONObject object = (JSONObject) obj;
		editor.putString("username", object.optString("mobile"));
		IpApplication.getInstance().setTelPhone(object.optString("mobile"));
		IpApplication.getInstance().setIdNumber(object.optString("idNumber"));
		editor.putString("sessionloginname", object.optString("loginName"));
		editor.putString("userid", object.optString("ssoUserId"));
		// commit writes synchronously, so username, sessionloginname and userid are on disk before
		// the in-memory session fields are set.
		editor.commit();
		IpApplication.getInstance().setUserIdStr(IpApplication.getInstance().getCurrentUserId());
		IpApplication.getInstance().setUserId(object.optString("userId"));
		IpApplication.getInstance().setSessionToken(object.optString("sessionToken"));
		IpApplication.getInstance().setSessionRandom(object.optString("sessionRandom"));
		IpApplication.getInstance().setSessionLoginName(object.optString("loginName"));
		IpApplication.getInstance().setRealNameState(object.optString("realNameState"));
		IpApplication.getInstance().setHasLianTong(object.optString("hasLianTong"));
		IpApplication.getInstance().setSqured(object.optString("squred"));
		AppConstants.loginUserId = IpApplication.getInstance().getCurrentUserId();
		CallFlags.loginFlag = true;
		IpApplication.MY_NICKNAME = object.optString("userName");
		IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
		IpApplication.getInstance().setSqured(object.optString("squred"));
		// The file name is built from the login name read back from IpApplication, so this line
		// must stay below setSessionLoginName. The squred value is stored under the key
		// gridpassword.
		context.getSharedPreferences("setting_date" + "_" + IpApplication.getInstance().getSessionLoginName(),
				Context.MODE_PRIVATE).edit().putString("gridpassword", IpApplication.getInstance().getSqured()).commit();

		// Called last, so the refresh runs after every session field above has been set.
		DataManager.getInstance().refreshAfterLogin();
	}

}
