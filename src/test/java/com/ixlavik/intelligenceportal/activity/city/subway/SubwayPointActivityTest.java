/*
 * Reaches a station screen through the map's search helper and checks three of its views. The
 * lines appear as an expandable list whose children are each line's stations. The exits appear
 * after the exit label is tapped. The map view is toggled by the map and change labels. The search
 * helper sleeps, so this test declares the InterruptedException it may throw.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteList;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A station (SubwayPointActivity), reached by a search: its lines (279) and exits (278). */
@RunWith(RobolectricTestRunner.class)
public class SubwayPointActivityTest {

    @Test
    public void stationShowsItsLinesAndExits() throws Exception {
        AppHost host = new AppHost();
        SubwayActivityTest.open(host);
        SubwayActivityTest.search(host, "新街口");
        SubwayPointActivity station = host.settleUntil(SubwayPointActivity.class, 2000);
        host.settle(1000);

        ExpandableListView lines = (ExpandableListView) station.findViewById(R.id.point_list);
        ExpandableListAdapter adapter = lines.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("1号线", ((SubwaySiteList) adapter.getGroup(0)).getLineName());
        assertEquals(5, adapter.getChildrenCount(1));
        assertEquals("1号线、2号线", ((TextView) station.findViewById(R.id.subway_line_name)).getText().toString());

        // The exit list is filled once the exit label is tapped, and the settle lets its request
        // answer before the list is read.
        host.click(R.id.lab_exit);
        host.settle(1000);
        ListView exits = (ListView) station.findViewById(R.id.exit_list);
        assertEquals(View.VISIBLE, exits.getVisibility());
        assertEquals(3, exits.getAdapter().getCount());
        View first = exits.getAdapter().getView(0, null, exits);
        assertEquals("1号口", ((TextView) first.findViewById(R.id.exit_number)).getText().toString());
        assertEquals("中山路,汉中路", ((TextView) first.findViewById(R.id.exit_address)).getText().toString());
        assertEquals("1路,3路,6路", ((TextView) first.findViewById(R.id.exit_busline)).getText().toString());

        host.click(R.id.lab_map);
        // The map label and then the change label are tapped with no settle between them, and this
        // leaves bmapsView gone.
        host.click(R.id.lab_change);
        assertEquals(View.GONE, station.findViewById(R.id.bmapsView).getVisibility());
    }
}
