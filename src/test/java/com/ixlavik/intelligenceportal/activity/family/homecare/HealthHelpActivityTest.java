/*
 * Walks the health intro end to end: a signed-in user who watches nobody taps the Family tab's
 * health tile and lands on the three-page intro. The intro's confirm button opens the add screen
 * in "add" mode, and saving a name and card leads to the member list. Finishing that list returns
 * straight to MainActivity. Each settleUntil call hands back the named activity once it is on top,
 * and settle lets pending work run for a while. FamilyTab supplies the sign-in, the tab itself and
 * the watched count.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.family.FamilyFragment;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Health intro: with nobody watched the Family tab shows three pages that lead to adding a member. */
@RunWith(RobolectricTestRunner.class)
public class HealthHelpActivityTest {

    @Test
    public void introLeadsToAddingAndClosesOnceAMemberIsWatched() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyFragment tab = FamilyTab.open(host);
        tab.getView().findViewById(R.id.family_healthlayout).performClick();
        HealthHelpActivity intro = host.settleUntil(HealthHelpActivity.class, 2000);
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.health_viewpager)).getAdapter().getCount());
        // On arrival the dot for the first page is expected to be disabled.
        assertFalse(((ViewGroup) intro.findViewById(R.id.health_dots)).getChildAt(0).isEnabled());

        host.click(R.id.health_confirm);
        HomeMemberAddActivity add = host.settleUntil(HomeMemberAddActivity.class, 2000);
        // The intro reuses the add screen that the member list also opens for updates, so the
        // "status" extra is what marks this as an add.
        assertEquals("add", add.getIntent().getStringExtra("status"));
        ((EditText) add.findViewById(R.id.name_edit)).setText("爸爸");
        ((EditText) add.findViewById(R.id.card_edit)).setText(FamilyTab.CARD);
        host.click(R.id.save_btn);

        HomeMemberActivity members = host.settleUntil(HomeMemberActivity.class, 3000);
        // The list has appeared, but the extra settle gives its rows time to fill before
        // describe() is read.
        host.settle(1000);
        assertTrue(host.describe().contains("爸爸"));
        // This checks that the save registered a watched member, not only that a row appeared on
        // screen.
        assertEquals(1, FamilyTab.watchedCount());

        // back from the list: the intro has done its part and closes too
        members.finish();
        host.settle(1000);
        // Only the list was finished by hand, so reaching MainActivity means the intro was no
        // longer beneath it.
        assertTrue(host.current() instanceof MainActivity);
    }
}
