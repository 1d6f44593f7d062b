package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A conversation opened from a page's 私信: earlier messages and replies; a sent one is added. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private SendMessageActivity openChat() {
        // This reuses the organisation page flow, so the conversation is with the property office.
        PersonalPageActivityTest.openPropertyPage(host);
        host.click(R.id.personal_mes);
        SendMessageActivity chat = host.settleUntil(SendMessageActivity.class, 2000);
        // The earlier messages arrive after the screen starts, so the rows are counted only after
        // this settle.
        host.settle(800);
        return chat;
    }

    /**
     * The newest message is the last child, so its ask_text holds the text most recently added.
     */
    private static String lastRow(SendMessageActivity chat) {
        LinearLayout rows = (LinearLayout) chat.findViewById(R.id.scroll_linear);
        return ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.ask_text))
                .getText().toString();
    }

    @Test
    public void sentMessageShowsInTheConversation() {
        SendMessageActivity chat = openChat();
        LinearLayout rows = (LinearLayout) chat.findViewById(R.id.scroll_linear);
        int before = rows.getChildCount();
        // The conversation starts with at least the earlier message and a reply, at least two
        // rows.
        assertTrue(before >= 2);
        ((EditText) chat.findViewById(R.id.ask_edit)).setText("快递柜满了，放哪里？");
        host.click(R.id.btn_send);
        host.settle(500);
        // Sending appends exactly one row, shows the typed text in it, and empties the input
        // field.
        assertEquals(before + 1, rows.getChildCount());
        assertEquals("快递柜满了，放哪里？", lastRow(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.ask_edit)).getText().toString());

        // the server kept it: the conversation opened again ends with it
        chat.finish();
        // The short settle lets the organisation page return to the top before its 私信 button is
        // tapped again.
        host.settle(300);
        host.click(R.id.personal_mes);
        SendMessageActivity again = host.settleUntil(SendMessageActivity.class, 2000);
        host.settle(800);
        assertEquals("快递柜满了，放哪里？", lastRow(again));
    }

    @Test
    public void emptyMessageIsRefused() {
        SendMessageActivity chat = openChat();
        LinearLayout rows = (LinearLayout) chat.findViewById(R.id.scroll_linear);
        int before = rows.getChildCount();
        // There is no settle after this click. The refusal toast and the unchanged row count are
        // read at once.
        host.click(R.id.btn_send);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows.getChildCount());
    }
}
