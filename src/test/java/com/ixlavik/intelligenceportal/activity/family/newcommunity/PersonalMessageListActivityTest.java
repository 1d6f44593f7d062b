package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/**
 * The private message list. Nothing in the first commit starts it; it is started the way its
 * code expects ("personalMessNum", the unread count from the caller).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalMessageListActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private PersonalMessageListActivity open(String count) {
        Intent intent = new Intent(AppHost.context(), PersonalMessageListActivity.class);
        // The unread count is passed as a string, and the screen decides from it whether to load
        // anything.
        intent.putExtra("personalMessNum", count);
        host.start(intent);
        host.settle(1000);
        // After the settle the started list is the top activity, so the cast holds.
        return (PersonalMessageListActivity) host.current();
    }

    @Test
    public void listsSendersMarksThemReadAndOpensAConversation() {
        PersonalMessageListActivity list = open("2");
        ListView rows = (ListView) list.findViewById(R.id.personal_mes_list);
        assertEquals(2, rows.getAdapter().getCount());
        Store store = AppHost.server().store();
        // Only entries whose RECEIVER is this user are checked. Other users' entries may keep any
        // READ value.
        synchronized (store) {
            for (JsonElement e : store.list("ncInbox")) {
                if ("13900000000".equals(Store.str(e.getAsJsonObject(), "RECEIVER"))) {
                    assertEquals("1", Store.str(e.getAsJsonObject(), "READ"));
                }
            }
        }
        rows.performItemClick(null, 0, 0);
        SendMessageActivity chat = host.settleUntil(SendMessageActivity.class, 2000);
        // The first row's sender guid travels to the conversation as the "UserGuid" extra.
        assertEquals("WY-001", chat.getIntent().getStringExtra("UserGuid"));
    }

    @Test
    public void noUnreadShowsTheTipWithoutAsking() {
        // With "0" unread the tests expect the tip without a request, so the settle inside open()
        // has nothing to wait for.
        PersonalMessageListActivity list = open("0");
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_tip).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.personal_mes_list).getVisibility());
    }
}
