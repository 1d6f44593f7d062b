/*
 * Opens the map through SubwayActivityTest.open, taps the south line button, and checks the line
 * screen's title, first and last train times, and station order. The names helper joins every
 * row's point_name text, so order and count are compared as one string.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A line (SubwayLineActivity) from the map's line buttons: its stations in order (275, 276). */
@RunWith(RobolectricTestRunner.class)
public class SubwayLineActivityTest {

    /**
     * Builds each row with no recycled view. Only the first name gets no comma in front, so four
     * stations give three commas.
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.point_name);
            out.append(i == 0 ? "" : ",").append(name.getText());
        }
        return out.toString();
    }

    @Test
    public void lineButtonListsTheLineStationsInOrder() {
        AppHost host = new AppHost();
        SubwayActivityTest.open(host);
        host.click(R.id.line_south);
        SubwayLineActivity line = host.settleUntil(SubwayLineActivity.class, 2000);
        // settleUntil returns once the line screen is current, and the further 1000 ms lets its
        // station request answer.
        host.settle(1000);
        assertEquals("1号线南延线", ((TextView) line.findViewById(R.id.text_title)).getText().toString());
        assertEquals("首末班: 06:10 - 22:40", ((TextView) line.findViewById(R.id.line_time)).getText().toString());
        assertEquals("安德门,天隆寺,南京南站,中国药科大学", names((ListView) line.findViewById(R.id.point_list)));
    }
}
