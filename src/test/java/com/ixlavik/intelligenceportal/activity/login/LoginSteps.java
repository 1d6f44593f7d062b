package com.ixlavik.intelligenceportal.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

import standin.Store;

/** Steps the sign-in tests share: the seed account, the login screen as its starters open it. */
public final class LoginSteps {

    public static final String NAME = "13900000000";
    public static final String PASSWORD = "123456";

    private LoginSteps() {
    }

    /** The login screen as the screens that send the user to sign in open it (no extras). */
    public static LoginActivity openLogin(AppHost host) {
        LoginActivity login = (LoginActivity) host.start(new Intent(AppHost.context(), LoginActivity.class));
        host.settle(500);
        return login;
    }

    /** Fills the form on the login screen on top and taps 登录; returns the screen after. */
    public static Activity submit(AppHost host, String name, String password, boolean remember,
            boolean auto) {
        Activity login = host.current();
        ((EditText) login.findViewById(R.id.edit_name)).setText(name);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_remb_password)).setChecked(remember);
        ((CheckBox) login.findViewById(R.id.check_auto)).setChecked(auto);
        host.click(R.id.btn_login);
        return host.settle(1500);
    }

    /**
     * Starts the screens the given screen has just started, in the order it started them (the
     * last one on top). AppHost.settle follows the most recent start first, which puts the first
     * of two screens started together on top.
     */
    public static void followInOrder(AppHost host, Activity from) {
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            host.start(intent);
        }
        host.settle(300);
    }

    /** Marks the first-run guide as seen, so the splash goes on to sign-in. */
    public static void guideSeen() {
        AppHost.context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putString("versionCode", String.valueOf(IpApplication.versionCode)).commit();
    }

    /** The seed account in the stand-in's store. */
    public static JsonObject account() {
        return AppHost.server().store().findUser(NAME);
    }

    /** Puts the seed account back as seeded: password 123456, no gesture. */
    public static void resetAccount() {
        JsonObject user = account();
        user.addProperty("passwordMd5", Store.md5(PASSWORD));
        user.addProperty("squred", "");
        user.addProperty("squredFlag", "1");
    }
}
