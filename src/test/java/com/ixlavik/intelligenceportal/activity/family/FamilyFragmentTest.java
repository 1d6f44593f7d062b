/*
 * Checks the Family tab of the main screen using the FamilyTab helper. The seed user is signed in
 * with real-name state 1, one member is put on watch, and the tab is opened. The health tile then
 * shows a count instead of its add prompt. Tapping the TV tile opens one of two remote screens,
 * which is closed again, and tapping the health tile opens the member list with the family id.
 */
package com.ixlavik.intelligenceportal.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.homecare.HomeMemberActivity;
import com.ixlavik.intelligenceportal.activity.family.tv.TvCtrlerBindActivity;
import com.ixlavik.intelligenceportal.activity.family.tv.TvCtrlerBoxActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Family tab shows the home's tiles (request 4): the health tile counts the watched members and
 * opens their list; the TV tile opens the remote. (Water and gas tiles: NewWaterListActivityTest,
 * NewGasListActivityTest; nobody watched: HealthHelpActivityTest; a guest: HelpActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyFragmentTest {

    @Test
    public void theHomesTilesShowItsWatchersAndOpenTheirScreens() {
        AppHost host = new AppHost();
        // signedIn also removes this family's watched members left by other tests, so the count
        // starts at zero and the single watch below makes it 1.
        FamilyTab.signedIn("1");
        FamilyTab.watch("MT1", "爸爸", FamilyTab.CARD);
        View view = FamilyTab.open(host).getView();
        TextView info = (TextView) view.findViewById(R.id.family_healthinfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.family_healthadd).getVisibility());
        assertEquals("已关注1人", info.getText().toString());

        // The TV tile can lead to either the box screen or the bind screen, so both are accepted.
        view.findViewById(R.id.family_tvlayout).performClick();
        host.settle(1500);
        assertTrue(host.current() instanceof TvCtrlerBoxActivity || host.current() instanceof TvCtrlerBindActivity);
        // The TV screen is finished and settled before the next tap, so the member list opens from
        // the Family tab.
        host.current().finish();
        host.settle(300);

        view.findViewById(R.id.family_healthlayout).performClick();
        HomeMemberActivity members = host.settleUntil(HomeMemberActivity.class, 2000);
        assertEquals(FamilyTab.FAMILY, members.getIntent().getStringExtra("familyid"));
    }
}
