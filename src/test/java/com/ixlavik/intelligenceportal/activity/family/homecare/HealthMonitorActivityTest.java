/*
 * Checks the health monitor screen, which is reached by tapping the first row of the member list.
 * For a watched member with readings, each tab (pressure, sugar, oxygen, temperature, BMI) shows
 * its latest value, a verdict against the normal range and a curve in GraphicsView. A member
 * without readings gets placeholders and an empty curve. openMember walks tab, list, row and
 * monitor in that order, and text reads a TextView's current string. The header name asserted
 * differs from the nickname given to watch, so the header is not filled from that nickname.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal.activity.family.fee.GraphicsView;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Health monitoring: each tab shows the latest value against its normal range and the curve of the readings. */
@RunWith(RobolectricTestRunner.class)
public class HealthMonitorActivityTest {

    /**
     * Needs at least one watched member so that position 0 exists; with nobody watched the tile
     * leads to the intro and no list appears. A null view is allowed in performItemClick, and the
     * list's item listener still runs.
     */
    private static HealthMonitorActivity openMember(AppHost host) {
        FamilyTab.open(host).getView().findViewById(R.id.family_healthlayout).performClick();
        HomeMemberActivity members = host.settleUntil(HomeMemberActivity.class, 2000);
        // The list screen is on top before its rows have loaded; this pause lets position 0 appear
        // before the click.
        host.settle(1000);
        ListView list = (ListView) members.findViewById(R.id.homecare_list);
        list.performItemClick(null, 0, 0);
        return host.settleUntil(HealthMonitorActivity.class, 2000);
    }

    private static String text(HealthMonitorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsItsValuesAndCurve() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MH1", "爸爸", FamilyTab.CARD);
        HealthMonitorActivity monitor = openMember(host);
        // The monitor loads readings after it opens, so values are read only after this pause.
        host.settle(1500);
        GraphicsView graph = (GraphicsView) monitor.findViewById(R.id.monitor_graphcisview);

        assertEquals("张建国", text(monitor, R.id.member_name));
        assertEquals("150", text(monitor, R.id.high_pressure_num));
        assertEquals("偏高", text(monitor, R.id.high_pressure_formal));
        assertEquals("95", text(monitor, R.id.low_pressure_num));
        assertEquals("78", text(monitor, R.id.pulse_num));
        assertEquals("正常", text(monitor, R.id.pulse_formal));
        // The pressure curve holds three readings, and its first point carries the same 150 that
        // is shown as the latest value.
        assertEquals(3, graph.getGraphicsEntity().getLinearData().size());
        assertEquals(150.0, graph.getGraphicsEntity().getLinearData().get(0).getHeighValue(), 0.01);

        // Sugar, oxygen and temperature all write into the shared sugar_num and sugar_formal
        // views; only the tab clicked decides what they hold.
        host.click(R.id.sugar);
        host.settle(1000);
        assertEquals("6.8", text(monitor, R.id.sugar_num));
        assertEquals("正常", text(monitor, R.id.sugar_formal));
        assertEquals(2, graph.getGraphicsEntity().getLinearData().size());

        host.click(R.id.oxygen);
        host.settle(1000);
        // No verdict is asserted for oxygen, only its value and its two curve points.
        assertEquals("97", text(monitor, R.id.sugar_num));
        assertEquals(2, graph.getGraphicsEntity().getLinearData().size());

        host.click(R.id.temp);
        host.settle(1000);
        assertEquals("36.5", text(monitor, R.id.sugar_num));
        assertEquals("正常", text(monitor, R.id.sugar_formal));
        // the marker stands in the 36-37 band of the 35-41 scale
        assertEquals(1f, ((LinearLayout.LayoutParams) monitor.findViewById(R.id.jiao_linear_sugar)
                .getLayoutParams()).weight, 0f);
        // For temperature and for BMI the curve is checked through its block data, not its linear
        // data.
        assertEquals(2, graph.getGraphicsEntity().getBlockData().size());

        host.click(R.id.bmi);
        host.settle(1000);
        // BMI has views of its own, bmi_num and weight_formal, instead of the shared sugar views.
        assertEquals("23.5", text(monitor, R.id.bmi_num));
        assertEquals("正常", text(monitor, R.id.weight_formal));
        assertEquals(2, graph.getGraphicsEntity().getBlockData().size());
    }

    @Test
    public void aMemberWithoutReadingsShowsNoValuesAndAnEmptyCurve() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MH2", "妈妈", "320111195203052345");
        HealthMonitorActivity monitor = openMember(host);
        host.settle(1500);
        assertEquals("李秀英", text(monitor, R.id.member_name));
        // With no readings the value shows "--" and the verdict is left blank rather than set to a
        // range word.
        assertEquals("--", text(monitor, R.id.high_pressure_num));
        assertEquals("", text(monitor, R.id.high_pressure_formal));
        GraphicsView graph = (GraphicsView) monitor.findViewById(R.id.monitor_graphcisview);
        // Zero linear points: the curve view exists but draws nothing.
        assertEquals(0, graph.getGraphicsEntity().getLinearData().size());
    }
}
