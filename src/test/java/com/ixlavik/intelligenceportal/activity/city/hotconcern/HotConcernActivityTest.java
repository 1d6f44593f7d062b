/*
 * Opens the hot topics screen and checks that its list holds three topics with the newest first.
 * It then checks that clicking a row opens an alert dialog titled with the topic's headline, whose
 * message carries the topic text loaded after the click.
 */
package com.ixlavik.intelligenceportal.activity.city.hotconcern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Hot topics (module key csrdgz): list 263, a topic 264. */
@RunWith(RobolectricTestRunner.class)
public class HotConcernActivityTest {

    @Test
    public void listsTopicsNewestFirstAndOpensOne() {
        AppHost host = new AppHost();
        HotConcernActivity screen = (HotConcernActivity) host.start(new Intent(AppHost.context(), HotConcernActivity.class));
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.hot_list);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are Maps whose title key holds the headline; this topic being at position 0 is the
        // newest-first check.
        assertEquals("老山景区樱花节开幕", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // A null view is enough for the click, and the settle lets the topic request finish before
        // the dialog is read.
        list.performItemClick(null, 0, 0);
        host.settle(1500);
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("老山景区樱花节开幕", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("接驳公交"));
    }
}
