/*
 * Drives the same-name lookup screen through AppHost. Each test starts the activity, types into
 * its autocomplete field, clicks submit and lets the host run pending work for up to 1500 ms
 * before reading the answer. Answers arrive in the dialog fragment tagged UnCompletedDialog, which
 * result() fetches. The short-name refusal is read as a toast straight after the click, with no
 * settle call.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.components.UnCompletedDialog;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Same-name count (module key cstmcx): 77771 and the saved history. */
@RunWith(RobolectricTestRunner.class)
public class QuerySameNameActivityTest {

    /**
     * Reads the message of the fragment added under the tag UnCompletedDialog. findFragmentByTag
     * gives null when no such fragment exists, so calling this before the answer has arrived fails
     * on the cast result.
     */
    private static String result(QuerySameNameActivity screen) {
        UnCompletedDialog dialog = (UnCompletedDialog) screen.getSupportFragmentManager()
                .findFragmentByTag("UnCompletedDialog");
        return dialog.getMessage();
    }

    @Test
    public void nameGivesCountAndIsKeptInHistory() {
        AppHost host = new AppHost();
        QuerySameNameActivity screen = (QuerySameNameActivity) host.start(
                new Intent(AppHost.context(), QuerySameNameActivity.class));
        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.autotextview);
        input.setText("张伟");
        host.click(R.id.btn_submit);
        // The wait lets the query answer reach the screen before the dialog is looked up.
        host.settle(1500);
        assertEquals("南京共有2位张伟。", result(screen));
        // The adapter's first item is the name just submitted, which shows a submitted name goes
        // into the history feeding the autocomplete suggestions.
        assertEquals("张伟", input.getAdapter().getItem(0));
    }

    @Test
    public void shortNameIsRefusedAndUnknownNameHasNoMatch() {
        AppHost host = new AppHost();
        QuerySameNameActivity screen = (QuerySameNameActivity) host.start(
                new Intent(AppHost.context(), QuerySameNameActivity.class));
        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.autotextview);
        input.setText("张");
        host.click(R.id.btn_submit);
        // The one-character input is refused with a toast that is read right after the click.
        assertEquals("请至少输入两位中文", ShadowToast.getTextOfLatestToast());

        input.setText("欧阳无名");
        host.click(R.id.btn_submit);
        host.settle(1500);
        // A name with no match gets its text through the same dialog, not through a toast.
        assertEquals("暂未查询到相同的姓名", result(screen));
    }
}
