package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;

import standin.Store;

/** A fresh signed-in account in the stand-in for one settings test. */
public final class SettingTestUser {

    private static int next;

    private SettingTestUser() {
    }

    /** Adds an account with password "123456" and signs the app in as it; returns its login name. */
    public static synchronized String signIn(String realNameState) {
        AppHost.server();
        resetClicks();
        String loginName;
        do {
            loginName = "1391111" + String.format("%04d", next++);
        } while (AppHost.server().store().findUser(loginName) != null);
        JsonObject user = new JsonObject();
        user.addProperty("loginName", loginName);
        user.addProperty("userId", loginName);
        user.addProperty("passwordMd5", Store.md5("123456"));
        user.addProperty("userName", "设置测试");
        user.addProperty("realNameState", realNameState);
        user.addProperty("squred", "");
        user.addProperty("squredFlag", "1");
        user.addProperty("mobile", loginName);
        user.addProperty("pictureId", "");
        synchronized (AppHost.server().store()) {
            AppHost.server().store().list("users").add(user);
        }
        IpApplication app = IpApplication.getInstance();
        app.setUserId(loginName);
        app.setUserIdStr(loginName);
        app.setRealNameState(realNameState);
        AppHost.context().getSharedPreferences("spName", Context.MODE_PRIVATE).edit()
                .putString("username", loginName).commit();
        return loginName;
    }

    /**
     * Forgets ClickGuard's last tap: Robolectric restarts the clock for each test while the static
     * time of the last tap stays, so a first tap would count as a repeat.
     */
    public static void resetClicks() {
        try {
            java.lang.reflect.Field f = com.ixlavik.intelligenceportal.utils.ClickGuard.class
                    .getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, -1L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject account(String loginName) {
        return AppHost.server().store().findUser(loginName);
    }
}
