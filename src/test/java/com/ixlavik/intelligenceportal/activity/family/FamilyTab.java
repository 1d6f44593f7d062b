package com.ixlavik.intelligenceportal.activity.family;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Iterator;

/**
 * The Family tab for the tests: the app launched to its main screen (which loads the module list
 * ModuleOpener checks), the seed user (family F1001) signed in, the main screen's Family tab
 * tapped, and the watched members of the family set in the stand-in.
 */
public final class FamilyTab {

    public static final String FAMILY = "F1001";
    /** An id number with health readings in the stand-in's seed. */
    public static final String CARD = "320111195001011234";

    private static String state = "1";

    private FamilyTab() {
    }

    /** Signs the seed user in with the given real-name state and clears the family's watched members. */
    public static void signedIn(String realNameState) {
        state = realNameState;
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState(realNameState);
        synchronized (AppHost.server().store()) {
            for (Iterator<JsonElement> it = AppHost.server().store().list("healthMembers").iterator(); it.hasNext();) {
                if (FAMILY.equals(it.next().getAsJsonObject().get("familyid").getAsString())) {
                    it.remove();
                }
            }
        }
    }

    /** Puts a watched member into the stand-in's store, as an earlier add would have. */
    public static void watch(String id, String callas, String cardNo) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("familyid", FAMILY);
        m.addProperty("cardNo", cardNo);
        m.addProperty("callas", callas);
        m.addProperty("picid", "");
        synchronized (AppHost.server().store()) {
            AppHost.server().store().list("healthMembers").add(m);
        }
    }

    public static int watchedCount() {
        int n = 0;
        synchronized (AppHost.server().store()) {
            for (JsonElement e : AppHost.server().store().list("healthMembers")) {
                if (FAMILY.equals(e.getAsJsonObject().get("familyid").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Opens the main screen and taps its Family tab; returns the tab once request 4 has answered. */
    public static FamilyFragment open(AppHost host) {
        MainActivity main = main(host);
        host.click(R.id.tab_family);
        host.settle(1500);
        return (FamilyFragment) main.getSupportFragmentManager().findFragmentByTag("myfamily");
    }

    /** Launches the app to its main screen with the seed user signed in. */
    public static MainActivity main(AppHost host) {
        AppHost.context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putString("versionCode", IpApplication.versionCode + "").commit();
        host.launch();
        MainActivity main = host.settleUntil(MainActivity.class, 4000);
        for (int i = 0; i < 40 && !IpApplication.moduleMap.containsKey("jiasfcx"); i++) {
            host.settle(50);
        }
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState(state);
        return main;
    }
}
