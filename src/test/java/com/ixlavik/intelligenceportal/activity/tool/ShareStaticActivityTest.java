/*
 * Starts ShareStaticActivity twice with the key jiazwfw. Each start must finish at once and add
 * one to the int stored under that key in the event_recorder preferences, giving 2.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ShareStaticActivity: records a share under its key and closes (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class ShareStaticActivityTest {

    @Test
    public void eachShareIsCountedUnderItsKey() {
        AppHost host = new AppHost();
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(AppHost.context(), ShareStaticActivity.class);
            intent.putExtra("key", "jiazwfw");
            // The screen finishes during start itself, so no settle is needed before the check.
            assertTrue(host.start(intent).isFinishing());
        }
        assertEquals(2, AppHost.context().getSharedPreferences("event_recorder", Context.MODE_PRIVATE)
                .getInt("jiazwfw", 0));
    }
}
