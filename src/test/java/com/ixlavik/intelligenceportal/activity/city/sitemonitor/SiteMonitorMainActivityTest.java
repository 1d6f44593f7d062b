/*
 * Starts the venue camera screen directly and reads its ExpandableListView adapter. The groups are
 * venues carrying camera counts, and the children are the cameras loaded when a group is expanded.
 * Each expand is followed by a settle so its request can answer before the children are counted.
 * Group 1 is expanded before group 0, which shows that each group loads its own cameras.
 */
package com.ixlavik.intelligenceportal.activity.city.sitemonitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Venue cameras: venues from 2700 (deleted ones left out), a venue's cameras from 2701 on
 * expanding it. Nothing in the app starts this screen yet, so it is started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteMonitorMainActivityTest {

    @Test
    public void venuesListAndExpandingOneShowsItsCameras() {
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SiteMonitorMainActivity.class));
        host.settle(1000);
        ExpandableListView list = (ExpandableListView) host.current().findViewById(R.id.monitor_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three venues remain once the deleted one is left out. getCount returns text, so "3" and
        // "1" are compared as strings.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("奥体中心体育场", ((SiteEntity) adapter.getGroup(0)).getCgName());
        assertEquals("3", ((SiteEntity) adapter.getGroup(0)).getCount());
        assertEquals("1", ((SiteEntity) adapter.getGroup(1)).getCount());

        // Expanding a group triggers the camera request for that one venue.
        list.expandGroup(1);
        host.settle(1000);
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("主馆大厅", ((MonitorEntity) adapter.getChild(1, 0)).getDeviceName());

        list.expandGroup(0);
        host.settle(1000);
        assertEquals(3, adapter.getChildrenCount(0));
        TextView title = (TextView) host.current().findViewById(R.id.text_title);
        // The title is read last, from the activity that is current after both expands.
        assertEquals("场馆监控", title.getText().toString());
    }
}
