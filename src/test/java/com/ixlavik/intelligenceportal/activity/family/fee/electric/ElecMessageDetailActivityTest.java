package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMessage;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A power message's detail: the message handed over in "msg" is shown (nothing in the app starts it yet). */
@RunWith(RobolectricTestRunner.class)
public class ElecMessageDetailActivityTest {

    @Test
    public void showsTheMessageItIsHanded() {
        AppHost host = new AppHost();
        PowerMessage msg = new Gson().fromJson("{\"sendTime\":\"2015-06-20 09:00\",\"title\":\"停电通知\","
                + "\"body\":\"6月22日8:00-12:00江浦街道检修停电。\",\"typeString\":\"停电通知\"}", PowerMessage.class);
        ElecMessageDetailActivity screen = (ElecMessageDetailActivity) host.start(
                new Intent(AppHost.context(), ElecMessageDetailActivity.class).putExtra("msg", msg));
        host.settle(200);
        assertEquals("2015-06-20 09:00", ((TextView) screen.findViewById(R.id.elecmsg_sendtime)).getText().toString());
        assertEquals("停电通知", ((TextView) screen.findViewById(R.id.elecmsg_type)).getText().toString());
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.elecmsg_infosource)).getText().toString());
        assertEquals("6月22日8:00-12:00江浦街道检修停电。",
                ((TextView) screen.findViewById(R.id.elecmsg_detail)).getText().toString());
    }
}
