/*
 * Opens the convenience tips screen and checks its column tabs, the paged tip list with its "more"
 * button, the detail screen and the empty-column message. open waits 1500 ms after start so the
 * columns and first page have arrived from the test server. Each column switch or page load is
 * likewise followed by a 1500 ms settle before the list is counted.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Convenience tips (module key csbmts): columns 77774, tips paged 77773, detail 77772. */
@RunWith(RobolectricTestRunner.class)
public class ConvenientTipActivityTest {

    private static ConvenientTipActivity open(AppHost host) {
        ConvenientTipActivity screen = (ConvenientTipActivity) host.start(
                new Intent(AppHost.context(), ConvenientTipActivity.class));
        host.settle(1500);
        return screen;
    }

    /** Tips shown, not counting the "more" footer. */
    private static int tips(ConvenientTipActivity screen) {
        // This assumes the footer row is always in the adapter: with 10 tips getCount is 11 and
        // this returns 10.
        return ((ListView) screen.findViewById(R.id.bianming_list)).getAdapter().getCount() - 1;
    }

    @Test
    public void tipsPageThroughAndOpen() {
        AppHost host = new AppHost();
        ConvenientTipActivity screen = open(host);
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.family_tabcontent);
        assertEquals(3, tabs.getChildCount());
        assertEquals(10, tips(screen));
        // A full first page of 10 shows the load button. The next page brings the total to 12,
        // after which the button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_load).getVisibility());

        screen.findViewById(R.id.bt_load).performClick();
        host.settle(1500);
        assertEquals(12, tips(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.bt_load).getVisibility());

        ListView list = (ListView) screen.findViewById(R.id.bianming_list);
        // Position 0 is the first tip. The extra 1000 ms lets the detail screen fetch its content
        // before its title and date are read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ConvenientTipDetailActivity detail = host.settleUntil(ConvenientTipDetailActivity.class, 2000);
        host.settle(1000);
        assertEquals("出行提示第12期：道路施工绕行", ((TextView) detail.findViewById(R.id.tip_tile)).getText().toString());
        assertEquals("发布时间：2024-05-12", ((TextView) detail.findViewById(R.id.tip_time)).getText().toString());
    }

    @Test
    public void eachColumnListsItsOwnTipsAndAnEmptyOneSaysSo() {
        AppHost host = new AppHost();
        ConvenientTipActivity screen = open(host);
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.family_tabcontent);
        // The second column holds 3 tips and no load button. The third holds none and shows the
        // no_tip text instead of a list.
        tabs.getChildAt(1).performClick();
        host.settle(1500);
        assertEquals(3, tips(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.bt_load).getVisibility());

        tabs.getChildAt(2).performClick();
        host.settle(1500);
        TextView none = (TextView) screen.findViewById(R.id.no_tip);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂时无数据", none.getText().toString());
    }
}
