/*
 * Builds a power message from JSON with Gson and starts the detail screen with it in the "msg"
 * extra. It checks that the send time, type and source show as soon as the screen starts. After a
 * wait, it checks that the full text loaded from the server fills the detail view.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMessage;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A power message's detail: the message handed over in "msg" shows at once and its full text comes
 * from 2925 (nothing in the app starts this screen: no message list exists).
 */
@RunWith(RobolectricTestRunner.class)
public class ElecMessageDetailActivityTest {

    @Test
    public void showsTheMessageAndLoadsItsText() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("0");
        // Only id, sendTime, title and typeString are given; any other field of the message stays
        // at its default.
        PowerMessage msg = new Gson().fromJson("{\"id\":\"PM1\",\"sendTime\":\"2015-06-20 09:00\","
                + "\"title\":\"停电通知\",\"typeString\":\"停电通知\"}", PowerMessage.class);
        ElecMessageDetailActivity screen = (ElecMessageDetailActivity) host.start(
                new Intent(AppHost.context(), ElecMessageDetailActivity.class).putExtra("msg", msg));
        // No settle has run yet, so these fields must be filled from the extra during start-up,
        // not from a response.
        assertEquals("2015-06-20 09:00", ((TextView) screen.findViewById(R.id.elecmsg_sendtime)).getText().toString());
        assertEquals("停电通知", ((TextView) screen.findViewById(R.id.elecmsg_type)).getText().toString());
        // The source reads 系统消息 although the JSON carries no source field, so the screen supplies
        // it.
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.elecmsg_infosource)).getText().toString());
        // Lets the detail request return before its text is compared.
        host.settle(1000);
        assertEquals("6月22日8:00-12:00江浦街道文德路一带检修停电，请提前做好准备。",
                ((TextView) screen.findViewById(R.id.elecmsg_detail)).getText().toString());
    }
}
