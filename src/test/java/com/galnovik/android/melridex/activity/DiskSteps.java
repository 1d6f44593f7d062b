package com.galnovik.android.melridex.activity;

import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;

import java.util.UUID;

/**
 * Steps shared by the disk screens' tests: the Intent the My tab's disk shortcuts build
 * (MyMainFragmentHandler, not in the build yet), for a fresh stand-in user.
 */
final class DiskSteps {

    private DiskSteps() {
    }

    static String newUser() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    static Intent myTab(Class<?> screen, String user) {
        Intent intent = new Intent(AppHost.context(), screen);
        intent.putExtra("userid", user);
        intent.putExtra("deviceid", "dev-1");
        intent.putExtra("userType", "1");
        intent.putExtra("sessionToken", "token-" + user);
        intent.putExtra("sessionRandom", "r1");
        return intent;
    }
}
