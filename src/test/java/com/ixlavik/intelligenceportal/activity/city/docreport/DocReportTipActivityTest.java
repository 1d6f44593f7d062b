/*
 * Checks that clicking docreport_next on the report tip page leads to DocReportMainActivity. The
 * click stores isNext in PrefUtils as "1" when docreport_nomore is ticked and as "0" when it is
 * not.
 */
package com.ixlavik.intelligenceportal.activity.city.docreport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report tip page (module key csxjbg): "no more tips" stores isNext so the main page opens next time. */
@RunWith(RobolectricTestRunner.class)
public class DocReportTipActivityTest {

    @Test
    public void leadsToTheReportPageAndRemembersNoMoreTips() {
        AppHost host = new AppHost();
        DocReportTipActivity tip = (DocReportTipActivity) host.start(new Intent(AppHost.context(), DocReportTipActivity.class));
        ((CheckBox) tip.findViewById(R.id.docreport_nomore)).setChecked(true);
        host.click(R.id.docreport_next);
        host.settleUntil(DocReportMainActivity.class, 1000);
        // The flag is read with type "String", so it is stored as the text "1", not as a boolean.
        assertEquals("1", PrefUtils.getValue(AppHost.context(), "String", "isNext"));
    }

    @Test
    public void withoutTheTickTheTipStaysOn() {
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), DocReportTipActivity.class));
        host.click(R.id.docreport_next);
        host.settleUntil(DocReportMainActivity.class, 1000);
        // The value is "0" rather than absent, so the click writes the flag whether or not the box
        // is ticked.
        assertEquals("0", PrefUtils.getValue(AppHost.context(), "String", "isNext"));
    }
}
