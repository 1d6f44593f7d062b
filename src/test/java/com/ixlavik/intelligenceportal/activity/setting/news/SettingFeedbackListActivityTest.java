/*
 * Follows feedback from SettingHelpActivity to SettingFeedbackListActivity, through
 * SettingFeedbackActivity, and back to the list, which then holds the new entry, and on into its
 * detail screen. The second test opens the form by class for a realNameState "1" account and
 * checks the refusals made on the device: empty text, and a contact that is not a phone number.
 * Whether the contact row shows depends on the signed-in account's realname state.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.setting.SettingFeedbackActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help -> feedback: the list (2048), sending feedback (292) and an entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackListActivityTest {

    @Test
    public void sentFeedbackIsStoredAndListed() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingHelpActivity.class));
        host.settle(600);
        host.click(R.id.feedback_manage);
        SettingFeedbackListActivity list = host.settleUntil(SettingFeedbackListActivity.class, 1500);
        // The list loads from the server after it starts, hence the extra settle before its empty
        // state is checked.
        host.settle(1000);
        // a new account has no feedback yet
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_tip).getVisibility());
        assertEquals(list.getString(R.string.nodata_noclick),
                ((TextView) list.findViewById(R.id.text_tip)).getText().toString());

        host.settle(600);
        host.click(R.id.btn_add_feedback);
        SettingFeedbackActivity form = host.settleUntil(SettingFeedbackActivity.class, 1000);
        // a real-name user ("0") is not asked for a contact number
        assertEquals(View.GONE, form.findViewById(R.id.linearcontact).getVisibility());
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("公交查询希望增加到站提醒");
        host.click(R.id.btn_feedback);
        // Sending finishes the form and returns to the same list instance, which reloads; the
        // toast is read after it settles.
        host.settleUntil(SettingFeedbackListActivity.class, 2000);
        host.settle(1500);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());

        ListView listView = (ListView) list.findViewById(R.id.list_feedback);
        assertEquals(View.VISIBLE, listView.getVisibility());
        // Footer views are not entries, so they are subtracted: exactly one row, the feedback just
        // sent.
        assertEquals(1, listView.getAdapter().getCount() - listView.getFooterViewsCount());
        // the first row opens that entry
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        SettingFeedbackDetailActivity detail = host.settleUntil(SettingFeedbackDetailActivity.class, 1000);
        assertEquals("公交查询希望增加到站提醒",
                ((TextView) detail.findViewById(R.id.feedback_detail)).getText().toString());
    }

    @Test
    public void emptyFeedbackAndBadContactAreRefused() {
        String user = SettingTestUser.signIn("1");
        AppHost host = new AppHost();
        SettingFeedbackActivity form = (SettingFeedbackActivity) host.start(
                new Intent(AppHost.context(), SettingFeedbackActivity.class));
        // Tapping send with nothing typed is refused at once, with no settle needed.
        host.click(R.id.btn_feedback);
        assertEquals("请正确填写反馈意见", ShadowToast.getTextOfLatestToast());

        // a non-real-name user may leave a contact number, which must be a phone number
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearcontact).getVisibility());
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        ((EditText) form.findViewById(R.id.editcontact)).setText("12345");
        host.settle(600);
        host.click(R.id.btn_feedback);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        host.settle(1000);
        assertTrue(!form.isFinishing());
        // No stored feedback may carry this user's loginName, which shows that neither refusal
        // reached the server.
        for (com.google.gson.JsonElement e : AppHost.server().store().list("feedbacks")) {
            assertTrue(!user.equals(e.getAsJsonObject().get("loginName").getAsString()));
        }
    }
}
