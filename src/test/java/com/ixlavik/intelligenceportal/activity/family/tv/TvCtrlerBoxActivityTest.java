/*
 * Checks that a family already bound to a TV account reopens on its box list and can then unbind.
 * A helper scans the server store's feeBindings list for a type "5" entry of the test family. The
 * test binds through TvTestFlow and closes that screen, then starts the box list again with the
 * family id and expects two boxes and a binding. It confirms the unbind dialog and expects the
 * binding to be gone and the bind form to be on top.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The box list of a bound family: reopening lists the boxes again; unbinding (4113) returns to the form. */
@RunWith(RobolectricTestRunner.class)
public class TvCtrlerBoxActivityTest {

    /**
     * True only when one binding has both type "5" and the test family's id. Bindings of other
     * types or families don't count, and an empty list gives false.
     */
    private static boolean familyHasTvBind() {
        for (JsonElement e : AppHost.server().store().list("feeBindings")) {
            if ("5".equals(e.getAsJsonObject().get("type").getAsString())
                    && TvTestFlow.FAMILY.equals(e.getAsJsonObject().get("familyId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBoundFamilyReopensOnItsBoxesAndCanUnbind() {
        AppHost host = new AppHost();
        // Closes the box list the bind flow left, so the next start builds a new instance that
        // reloads its boxes.
        TvTestFlow.bound(host).finish();
        host.settle(200);

        TvCtrlerBoxActivity boxes = (TvCtrlerBoxActivity) host.start(
                new Intent(AppHost.context(), TvCtrlerBoxActivity.class).putExtra("familyId", TvTestFlow.FAMILY));
        host.settle(1000);
        assertEquals(2, ((android.widget.ListView) boxes.findViewById(R.id.tv_box_l_content_listview))
                .getAdapter().getCount());
        assertTrue(familyHasTvBind());

        host.click(R.id.btn_right);
        // The right button's tap has just shown the confirm dialog, so the latest dialog the
        // shadow recorded is that one.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000);
        assertFalse(familyHasTvBind());
        assertTrue(host.settleUntil(TvCtrlerBindActivity.class, 2000) instanceof TvCtrlerBindActivity);
    }
}
