/*
 * Tests the DateDialog wheels inside the schedule screen. openCalendar signs in, skips to the main
 * screen and opens the module keyed wosmrl. openPicker taps the date row and finds the DateDialog
 * in the shown AlertDialog's view tree, and drag and tapBelow feed touch sequences to a single
 * wheel. The first test follows a picked date to the date row, the header and a new task. The
 * second checks that Cancel keeps the row and that setDate throws on badly formed text without
 * changing the date. drag and tapBelow are package-visible so TimeDialogTest reuses them.
 */
package com.ixlavik.intelligenceportal.utils.datecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.my.calendar.CalendarActivity;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The date wheels as the schedule (My-tab key wosmrl) uses them: the task date row opens them,
 * turning them follows the month lengths, OK makes the picked date the new task's date.
 */
@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	/**
	 * JUnit makes a new instance for each test method, so every test runs on its own host.
	 */
	private final AppHost host = new AppHost();

	private CalendarActivity openCalendar() {
		LoginSteps.openLogin(host);
		LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
		// Skipping the screen that follows sign-in leads to MainActivity, which must appear within
		// two seconds before the module can be opened.
		host.click(R.id.textSkip);
		MainActivity main = host.settleUntil(MainActivity.class, 2000);
		ModuleOpener.getInstance(main).openModule(false, "wosmrl", 0);
		CalendarActivity calendar = host.settleUntil(CalendarActivity.class, 2000);
		// The extra second lets the schedule screen finish loading before the tests read its date
		// row and list.
		host.settle(1000);
		return calendar;
	}

	private DateDialog openPicker(AlertDialog[] shown) {
		host.click(R.id.calendar_date);
		// The latest alert dialog is only the picker because the date row was clicked just before.
		// The one-element array hands the dialog back so the tests can press its buttons.
		shown[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown[0].isShowing());
		DateDialog picker = find(shown[0].getWindow().getDecorView());
		assertNotNull(picker);
		return picker;
	}

	/**
	 * Depth-first walk of the view tree that returns the first DateDialog found, or null when
	 * there is none.
	 */
	private static DateDialog find(View view) {
		if (view instanceof DateDialog) {
			return (DateDialog) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DateDialog found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger pressed on the wheel and moved by dy (down is positive), then lifted. */
	static void drag(View wheel, float dy) {
		// All four events share one down time and x of 10, starting at y 75. The move is split
		// into two halves 50 ms apart, as a real drag would report, and the finger is lifted at 75
		// + dy.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 75, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 75 + dy / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 75 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 75 + dy, 0));
	}

	/** A tap below the middle band: the wheel turns on by one item. */
	static void tapBelow(View wheel) {
		// Five pixels above the bottom edge when the wheel is laid out; a wheel with height 0 gets
		// y 400 instead.
		float y = wheel.getHeight() > 0 ? wheel.getHeight() - 5 : 400;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void thePickedDateIsTheNewTasksDate() {
		CalendarActivity calendar = openCalendar();
		TextView dateRow = (TextView) calendar.findViewById(R.id.calendar_date);
		// The row starts on today's date in yyyy-MM-dd after its 日期： prefix.
		assertEquals("日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				dateRow.getText().toString());

		AlertDialog[] shown = new AlertDialog[1];
		DateDialog picker = openPicker(shown);
		picker.setDate("2024-01-31");
		// January 31st turned on to February of a leap year is the 29th, and a year back the 28th.
		tapBelow(picker.monthWheel);
		assertEquals("2024-02-29", picker.getDate());
		// A downward drag of one and a half text heights moves the year wheel by one item, from
		// 2024 back to 2023.
		drag(picker.yearWheel, picker.yearWheel.textSize * 3 / 2);
		assertEquals("2023-02-28", picker.getDate());
		shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the positive button's handler update the date row and the calendar header
		// before they are read.
		host.settle(1500);
		assertEquals("日期：2023-02-28", dateRow.getText().toString());
		assertTrue(((TextView) calendar.findViewById(R.id.calendar_header)).getText().toString()
				.startsWith("2023年02月"));

		((EditText) calendar.findViewById(R.id.calendar_input)).setText("年度体检");
		// The task is added for the date now on the row, so its info is the picked date rather
		// than today.
		host.click(R.id.calendar_add);
		host.settle(2000);
		ListView list = (ListView) calendar.findViewById(R.id.calendar_list);
		assertEquals(1, list.getAdapter().getCount());
		// Each list item is a map whose title is the entered text and whose info is the task date.
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("年度体检", row.get("title"));
		assertEquals("2023-02-28", row.get("info"));
	}

	@Test
	public void aCancelledPickKeepsTheDateAndAMalformedDateIsRefused() {
		CalendarActivity calendar = openCalendar();
		TextView dateRow = (TextView) calendar.findViewById(R.id.calendar_date);
		String before = dateRow.getText().toString();
		AlertDialog[] shown = new AlertDialog[1];
		DateDialog picker = openPicker(shown);
		// Three text heights upward turns the year wheel, so the wheels hold another date when
		// Cancel is pressed.
		drag(picker.yearWheel, -picker.yearWheel.textSize * 3);
		shown[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle(300);
		assertEquals(before, dateRow.getText().toString());

		// Built on the activity but never shown, to test setDate's parsing on its own.
		DateDialog wheels = new DateDialog(calendar);
		wheels.setDate("2024-04-30");
		try {
			// Text shorter than yyyy-MM-dd fails with StringIndexOutOfBoundsException.
			wheels.setDate("2024-4");
			fail("a short date is refused");
		} catch (StringIndexOutOfBoundsException expected) {
			// the wheels keep the date they had
		}
		try {
			// Ten characters like yyyy-MM-dd, but the parts read as numbers are not all digits, so
			// NumberFormatException is thrown.
			wheels.setDate("2024/4/9xx");
			fail("a date without its digits in place is refused");
		} catch (NumberFormatException expected) {
			// as above
		}
		// Neither refused call moved the wheels, so the last accepted date is still returned.
		assertEquals("2024-04-30", wheels.getDate());
	}
}
