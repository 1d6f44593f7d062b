package com.ixlavik.intelligenceportal.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterListActivity;
import com.ixlavik.intelligenceportal.activity.family.homecare.HealthHelpActivity;
import com.ixlavik.intelligenceportal.activity.family.homecare.HomeMemberActivity;
import com.ixlavik.intelligenceportal.activity.family.tv.TvCtrlerBindActivity;
import com.ixlavik.intelligenceportal.activity.family.tv.TvCtrlerBoxActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Family tab: the home's tiles lead to the water, gas, TV and health screens; a guest gets help pages. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFragmentTest {

    @Test
    public void tilesOfTheHomeOpenTheirScreens() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyFragment tab = FamilyTab.open(host);
        View view = tab.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.family_healthadd).getVisibility());

        // the water list passes on to the account, the list or binding, by the family's accounts
        view.findViewById(R.id.family_waterlayout).performClick();
        host.settle(2000);
        Activity water = host.current();
        assertTrue(water instanceof NewWaterActivity || water instanceof NewWaterListActivity
                || water instanceof NewWaterBindActivity);
        assertEquals(FamilyTab.FAMILY, water.getIntent().getStringExtra("familyid"));
        water.finish();
        host.settle(300);

        view.findViewById(R.id.family_gaslayout).performClick();
        host.settle(2000);
        Activity gas = host.current();
        assertTrue(gas instanceof NewGasListActivity || gas instanceof NewGasBindActivity);
        assertEquals(FamilyTab.FAMILY, gas.getIntent().getStringExtra("familyid"));
        gas.finish();
        host.settle(300);

        view.findViewById(R.id.family_tvlayout).performClick();
        host.settle(1500);
        assertTrue(host.current() instanceof TvCtrlerBoxActivity || host.current() instanceof TvCtrlerBindActivity);
        host.current().finish();
        host.settle(300);

        // nobody watched: the health tile opens the intro with the family
        view.findViewById(R.id.family_healthlayout).performClick();
        HealthHelpActivity intro = host.settleUntil(HealthHelpActivity.class, 2000);
        assertEquals(FamilyTab.FAMILY, intro.getIntent().getStringExtra("familyId"));
    }

    @Test
    public void withWatchedMembersTheHealthTileCountsThemAndOpensTheList() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("1");
        FamilyTab.watch("MT1", "爸爸", FamilyTab.CARD);
        FamilyFragment tab = FamilyTab.open(host);
        TextView info = (TextView) tab.getView().findViewById(R.id.family_healthinfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("已关注1人", info.getText().toString());

        tab.getView().findViewById(R.id.family_healthlayout).performClick();
        HomeMemberActivity members = host.settleUntil(HomeMemberActivity.class, 2000);
        assertEquals(FamilyTab.FAMILY, members.getIntent().getStringExtra("familyid"));
    }

    @Test
    public void aGuestGetsTheHelpPagesOfATile() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("2");
        FamilyFragment tab = FamilyTab.open(host);
        tab.getView().findViewById(R.id.family_healthlayout).performClick();
        HelpActivity help = host.settleUntil(HelpActivity.class, 2000);
        assertEquals("11", help.getIntent().getStringExtra("moduleid"));
    }
}
