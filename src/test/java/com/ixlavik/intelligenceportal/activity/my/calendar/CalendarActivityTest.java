/*
 * Opens the calendar screen for a set user and taps add with an empty input, which must only show
 * a prompt toast. It then enters a task and checks that the list grows by one and shows the task.
 */
package com.ixlavik.intelligenceportal.activity.my.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Schedule card (module key wosmrl): this month's tasks (20); a task added (12) is listed. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Test
    public void addedTaskIsStoredAndListedEmptyTitleRefused() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        CalendarActivity screen = (CalendarActivity) host.start(
                new Intent(AppHost.context(), CalendarActivity.class));
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.calendar_list);
        // The adapter may be absent when the first load found nothing, and the count then starts
        // at 0.
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getCount();

        host.click(R.id.calendar_add);
        // An empty title is refused with this prompt, and nothing is added.
        assertEquals("请输入待办事项", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.calendar_input)).setText("交燃气费");
        host.click(R.id.calendar_add);
        // The 2000 ms wait covers the add request and the reload of the list.
        host.settle(2000);
        // The new count is compared with the count taken before, so it does not depend on how many
        // tasks were already stored.
        assertEquals(before + 1, list.getAdapter().getCount());
        assertTrue(host.describe().contains("交燃气费"));
    }
}
