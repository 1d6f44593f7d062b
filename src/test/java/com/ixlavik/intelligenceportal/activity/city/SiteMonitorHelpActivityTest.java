/*
 * Checks the camera help screen started with moduleid and title extras. The title extra is shown
 * in the title bar, the ViewFlow holds one page once the host has settled, and clicking
 * help_install leads to SiteMonitorMainActivity.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.city.sitemonitor.SiteMonitorMainActivity;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera help (moduleid 48): the help pictures (154), and "install" opens the cameras through PluginLauncher. */
@RunWith(RobolectricTestRunner.class)
public class SiteMonitorHelpActivityTest {

    @Test
    public void showsTheHelpPicturesAndInstallOpensTheCameras() {
        AppHost host = new AppHost();
        SiteMonitorHelpActivity help = (SiteMonitorHelpActivity) host.start(new Intent(AppHost.context(),
                SiteMonitorHelpActivity.class).putExtra("moduleid", "48").putExtra("title", "主干道监控"));
        host.settle(1500);
        assertEquals("主干道监控", ((TextView) help.findViewById(R.id.text_title)).getText().toString());
        // The page count comes from what the screen loaded during the settle above, so the settle
        // must come first.
        assertEquals(1, ((ViewFlow) help.findViewById(R.id.city_viewflow)).getAdapter().getCount());

        host.click(R.id.help_install);
        // settleUntil waits up to 1500 ms for that activity class to come up, and the next line
        // checks it is the host's current screen.
        host.settleUntil(SiteMonitorMainActivity.class, 1500);
        assertEquals(SiteMonitorMainActivity.class, host.current().getClass());
    }
}
