/*
 * Covers the member list. Each row shows a watched member's nickname, last check time and a
 * verdict per measure. Edit mode exposes an update button on each row, which opens the add screen
 * prefilled. Delete mode exposes a delete button, which acts only after a confirm dialog.
 * openFromTab reaches the list from the Family tab, and row lays the list out so that its row
 * views exist.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.FamilyFragment;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Members: the watched members with their last check; a member is updated (112) and deleted (104). */
@RunWith(RobolectricTestRunner.class)
public class HomeMemberActivityTest {

    /**
     * Callers must watch a member first, because with nobody watched the tile opens the intro
     * instead of this list.
     */
    private static HomeMemberActivity openFromTab(AppHost host) {
        FamilyFragment tab = FamilyTab.open(host);
        tab.getView().findViewById(R.id.family_healthlayout).performClick();
        HomeMemberActivity members = host.settleUntil(HomeMemberActivity.class, 2000);
        // The list activity is on top before its rows load; the extra pause lets the members
        // arrive.
        host.settle(1000);
        return members;
    }

    /**
     * A ListView has no child views until it is measured and laid out, so this forces an exact 720
     * by 1280 layout. getChildAt counts visible children, so a position matches a child index only
     * while the list sits at the top.
     */
    private static View row(HomeMemberActivity members, int position) {
        ListView list = (ListView) members.findViewById(R.id.homecare_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    @Test
    public void membersShowTheirLastCheckAndAnUpdateIsSaved() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MM1", "爸爸", FamilyTab.CARD);
        HomeMemberActivity members = openFromTab(host);
        // The screen dump is passed as each assertion's message, so a failure shows what was
        // actually displayed.
        String screen = host.describe();
        assertTrue(screen, screen.contains("爸爸"));
        assertTrue(screen, screen.contains("上次体检时间:2015-06-20 08:50:00"));
        assertTrue(screen, screen.contains("血压异常"));
        assertTrue(screen, screen.contains("血糖正常"));
        assertTrue(screen, screen.contains("体重正常"));

        // Edit mode has to be switched on before a row's update button is tapped.
        host.click(R.id.homecare_edit);
        row(members, 0).findViewById(R.id.homecare_hint_update).performClick();
        HomeMemberAddActivity update = host.settleUntil(HomeMemberAddActivity.class, 2000);
        assertEquals("爸爸", ((EditText) update.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) update.findViewById(R.id.name_edit)).setText("老爸");
        host.click(R.id.save_btn);
        // Saving returns to the member list, and the extra settle lets it reload with the new
        // nickname.
        host.settleUntil(HomeMemberActivity.class, 3000);
        host.settle(1000);
        assertTrue(host.describe().contains("老爸"));
    }

    @Test
    public void aDeletedMemberLeavesTheList() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MM2", "妈妈", "320111195203052345");
        HomeMemberActivity members = openFromTab(host);
        // While one member is listed, the empty view stays hidden.
        assertEquals(View.GONE, members.findViewById(R.id.homecare_empty).getVisibility());

        host.click(R.id.homecare_delete);
        row(members, 0).findViewById(R.id.homecare_hint_del).performClick();
        // The short pause lets the confirm dialog show before ShadowAlertDialog fetches the latest
        // one.
        host.settle(300);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);

        // After the positive button, the watched count, the adapter and the empty view must all
        // agree that nobody is left.
        assertEquals(0, FamilyTab.watchedCount());
        assertEquals(0, ((ListView) members.findViewById(R.id.homecare_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, members.findViewById(R.id.homecare_empty).getVisibility());
    }
}
