/*
 * Chooses the first screen to open after login from the stored isGrid flag, the registration flag,
 * whether the current login already has a saved gesture password, and the real-name state. For
 * login types other than "2" with nothing stored, it first saves isGrid as "1". Registration
 * always goes to MainActivity.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

/**
 * 根据当前状态决定首次启动页面。
 */
public final class IntentRouter {

    /**
     * Example: null, "" and "  " are all blank.
     */
    public static boolean isBlank(String value) {
        return value == null || "".equals(value.trim());
    }

    public static Intent createLaunchIntent(Context context, String loginperson,
                                            boolean isgrid, boolean registercome) {
        Object value = PrefUtils.getValue(context, "String", "isGrid");
        String isgrid_storage = (String) value;
        Intent intent;

        // 登录类型不为 2 且未保存 isGrid 时，默认开启手势密码
        if ((!"2".equals(loginperson)) && (PrefUtils.isEmpty(isgrid_storage))) {
            isgrid_storage = "1";
            PrefUtils.putValue(context, "isGrid", isgrid_storage);
        }
        // 注册跳转
        if (registercome) {
            IpApplication.isRegister = registercome;
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With isGrid "1", an isgrid value of true routes by whether a gesture password is
            // saved, and false routes by the real-name state.
            if (isgrid_storage.equals("1")) {
                if (isgrid) {
                    // 判断是否设置过手势密码
                    SharedPreferences sp = context.getSharedPreferences(
                            "setting_date_" + IpApplication.getInstance().getSessionLoginName(), Activity.MODE_PRIVATE);
                    if (isBlank(sp.getString("gridpassword", ""))) {
                        intent = new Intent(context, GridInputActivity.class);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {

                    // Only real-name state "2" goes straight to MainActivity; any other state
                    // opens VerifyTypeActivity.
                    if (IpApplication.getInstance().getRealNameState().equals("2")) {
                        intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent(context, VerifyTypeActivity.class);
                    }
                }
            } else {
                // Any other stored isGrid value, such as "0", opens MainActivity without the
                // new-task flag.
                intent = new Intent(context, MainActivity.class);
            }
        }

        return intent;
    }
}
