/*
 * Tests the add screen's refusals. An ID number of the wrong shape, or a nickname with a space or
 * punctuation, is refused by a toast, and the user stays on the screen with nobody watched. A card
 * that is already watched is refused by the server's reply, and the count stays at one. openAdd
 * reaches the screen by whichever route the watched count allows, and fill sets both fields.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a member: the fields are checked on the phone and by the server before anyone is watched. */
@RunWith(RobolectricTestRunner.class)
public class HomeMemberAddActivityTest {

    /** The Family tab's health tile, then the intro's button (nobody watched) or the member list's "添加". */
    private static HomeMemberAddActivity openAdd(AppHost host) {
        FamilyTab.open(host).getView().findViewById(R.id.family_healthlayout).performClick();
        host.settle(1500);
        // The choice is made after the settle, so it targets the button on whichever screen the
        // tile actually opened.
        host.click(FamilyTab.watchedCount() == 0 ? R.id.health_confirm : R.id.homecare_add);
        return host.settleUntil(HomeMemberAddActivity.class, 2000);
    }

    private static void fill(HomeMemberAddActivity add, String name, String card) {
        ((EditText) add.findViewById(R.id.name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.card_edit)).setText(card);
    }

    @Test
    public void anInvalidIdNumberOrNicknameIsRefusedOnThePhone() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        HomeMemberAddActivity add = openAdd(host);

        // A ten-digit card is too short for an ID number; the nickname is valid, so only the card
        // rule can fire.
        fill(add, "爸爸", "3201111950");
        host.click(R.id.save_btn);
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());

        // The card is now valid and the nickname holds a space and "!", so the toast names the
        // nickname rule.
        fill(add, "爸 爸!", FamilyTab.CARD);
        host.click(R.id.save_btn);
        assertEquals("昵称只能输入中文、字母或者数字", ShadowToast.getTextOfLatestToast());

        // Settling before the checks shows that neither refusal led away from the screen later or
        // watched anyone.
        host.settle(500);
        assertTrue(host.current() instanceof HomeMemberAddActivity);
        assertEquals(0, FamilyTab.watchedCount());
    }

    @Test
    public void aMemberWatchedAlreadyIsRefusedByTheServer() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MA1", "爸爸", FamilyTab.CARD);
        HomeMemberAddActivity add = openAdd(host);

        // The nickname differs from the watched member's but the card is the same, so the refusal
        // rests on the card.
        fill(add, "老爸", FamilyTab.CARD);
        host.click(R.id.save_btn);
        host.settle(1500);
        assertEquals("该成员已关注", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof HomeMemberAddActivity);
        assertEquals(1, FamilyTab.watchedCount());
    }
}
