package com.ixlavik.intelligenceportal.utils.datecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The time wheels ("HH:mm"). No screen of the app asks for a time of day, so they are shown on a
 * bare activity here: turning them sets the time, and text that is not "HH:mm" is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeDialogTest {

	@Test
	public void turningTheWheelsSetsTheTimeAndOtherTextIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeDialogNew wheels = new TimeDialogNew(activity);
		activity.setContentView(wheels);
		WheelView hours = (WheelView) wheels.getChildAt(0);
		WheelView minutes = (WheelView) wheels.getChildAt(1);

		wheels.setTime("07:05");
		assertEquals("07:05", wheels.getTime());
		// Two items up on the hours, one on by a tap on the minutes.
		DateDialogTest.drag(hours, -hours.textSize * 3);
		DateDialogTest.tapBelow(minutes);
		assertEquals("09:06", wheels.getTime());
		assertEquals("09:06", wheels.getContentDescription().toString());
		// The wheels stop at their ends: 23 and 59.
		DateDialogTest.drag(hours, -hours.textSize * 60);
		DateDialogTest.drag(minutes, -minutes.textSize * 150);
		DateDialogTest.tapBelow(minutes);
		assertEquals("23:59", wheels.getTime());

		for (String text : new String[] {"9:30", "07:05:00", "ab:cd"}) {
			try {
				wheels.setTime(text);
				fail(text + " is refused");
			} catch (NumberFormatException expected) {
				assertEquals("23:59", wheels.getTime());
			}
		}
	}
}
