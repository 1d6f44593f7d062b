package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a post from the circle's "+": the new post heads the square. */
@RunWith(RobolectricTestRunner.class)
public class WriteMessageActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private WriteMessageActivity openWriter() {
        CommunityCircleActivityTest.openCircle(host);
        // The circle's btn_add opens the writer. The writer's own submit button shares the same
        // id, so the later clicks on btn_add submit the post.
        host.click(R.id.btn_add);
        return host.settleUntil(WriteMessageActivity.class, 2000);
    }

    @Test
    public void newPostAppearsInTheSquare() {
        WriteMessageActivity writer = openWriter();
        // The count is taken before submitting, so a rise of exactly one belongs to this post.
        int before = CommunityCircleActivityTest.postCount();
        ((EditText) writer.findViewById(R.id.message_edit)).setText("小区东门的路灯坏了，请物业修一下");
        host.click(R.id.btn_add);
        // Submitting finishes the writer, and the test waits up to 3000 for the circle to be back
        // on top.
        Activity circle = host.settleUntil(CommunityCircleActivity.class, 3000);
        host.settle(1000);
        assertEquals(before + 1, CommunityCircleActivityTest.postCount());
        // The new post must head the list: its poster, 测试用户, is found at row 0.
        assertEquals(0, CommunityCircleActivityTest.rowOf(circle, R.id.message_list, "测试用户"));
    }

    @Test
    public void emptyPostIsRefused() {
        WriteMessageActivity writer = openWriter();
        int before = CommunityCircleActivityTest.postCount();
        host.click(R.id.btn_add);
        assertEquals("请输入您要发布的信息", ShadowToast.getTextOfLatestToast());
        // A refused post leaves the writer as the top activity.
        assertTrue(host.current() == writer);
        assertEquals(before, CommunityCircleActivityTest.postCount());
    }
}
