/*
 * Drives YuYinInputActivity through AppHost: each test starts the screen, lets the recogniser run
 * for a second of the host's clock, and then reads either the text view or the microphone picture.
 * The recognised text comes from the system property pachira.text. forgetSpeech clears that
 * property after every test, so a test that sets nothing sees no recognition and the prompt to
 * speak again.
 */
package com.ixlavik.intelligenceportal.activity.yuyin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * YuYinInputActivity: voice input through the recogniser (its stand-in hears the text of the
 * setting pachira.text). Nothing in the app starts the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YuYinInputActivityTest {

    @After
    public void forgetSpeech() {
        System.clearProperty("pachira.text");
    }

    private static YuYinInputActivity listen(AppHost host) {
        YuYinInputActivity activity = (YuYinInputActivity) host.start(
                new Intent(AppHost.context(), YuYinInputActivity.class));
        // A second of settling lets the recogniser deliver its result before any assertion reads
        // the views, so every test here gets its activity through this helper.
        host.settle(1000);
        return activity;
    }

    @Test
    public void showsTheRecognisedText() {
        // The property holds two parts split by a bar, and only the part before the bar is
        // expected on screen.
        System.setProperty("pachira.text", "浦口区政务服务中心|浦口区");
        YuYinInputActivity activity = listen(new AppHost());
        assertEquals("浦口区政务服务中心", ((TextView) activity.findViewById(R.id.v_text)).getText().toString());
    }

    @Test
    public void nothingRecognisedAsksToSpeakAgain() {
        YuYinInputActivity activity = listen(new AppHost());
        assertEquals(activity.getString(R.string.voice_no_result),
                ((TextView) activity.findViewById(R.id.v_text)).getText().toString());
    }

    @Test
    public void loudInputRaisesTheWaveLevelStepByStep() {
        AppHost host = new AppHost();
        YuYinInputActivity activity = listen(host);
        ImageView mic = (ImageView) activity.findViewById(R.id.v_img1);
        // 1700 is in the top band (from 1650): the level climbs 0.1 per report.
        for (int i = 0; i < 15; i++) {
            // Fifteen reports at 0.1 each put the level up by 1.5, and the first wave picture is
            // expected. Twenty more, 35 in all or 3.5, give the third wave picture.
            activity.onSetCurrentEnergy(1700);
        }
        // Settling lets pending UI work update the microphone background before its resource id is
        // read.
        host.settle(50);
        assertEquals(R.drawable.voice_mic_wave_1, shadowOf(mic.getBackground()).getCreatedFromResId());
        for (int i = 0; i < 20; i++) {
            activity.onSetCurrentEnergy(1700);
        }
        host.settle(50);
        assertEquals(R.drawable.voice_mic_wave_3, shadowOf(mic.getBackground()).getCreatedFromResId());
    }
}
