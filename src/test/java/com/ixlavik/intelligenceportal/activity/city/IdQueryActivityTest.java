/*
 * Opens the ID check screen and submits a name and an ID number. A valid number leads to
 * IdInformationActivity, which shows both values back. A malformed number is refused on the spot
 * with a toast. A well-formed number the server does not know gets a dialog.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.components.UnCompletedDialog;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ID check (module key cssfzcx): 8885, result on IdInformationActivity. */
@RunWith(RobolectricTestRunner.class)
public class IdQueryActivityTest {

    private static IdQueryActivity open(AppHost host) {
        IdQueryActivity screen = (IdQueryActivity) host.start(
                new Intent(AppHost.context(), IdQueryActivity.class));
        // 200 ms is enough for the form to be laid out before its fields are filled.
        host.settle(200);
        return screen;
    }

    @Test
    public void validIdIsCheckedAndShown() {
        AppHost host = new AppHost();
        IdQueryActivity screen = open(host);
        ((EditText) screen.findViewById(R.id.name_edit)).setText("测试用户");
        ((EditText) screen.findViewById(R.id.id_car_num_edit)).setText("320111199001010011");
        host.click(R.id.btn_submit);
        // The result screen must come up within 3000 ms and show the name and number exactly as
        // typed.
        IdInformationActivity info = host.settleUntil(IdInformationActivity.class, 3000);
        assertEquals("测试用户", ((TextView) info.findViewById(R.id.id_name)).getText().toString());
        assertEquals("320111199001010011", ((TextView) info.findViewById(R.id.id_num)).getText().toString());
    }

    @Test
    public void invalidIdIsRefusedAndUnknownIdGetsMessage() {
        AppHost host = new AppHost();
        IdQueryActivity screen = open(host);
        ((EditText) screen.findViewById(R.id.name_edit)).setText("测试用户");
        ((EditText) screen.findViewById(R.id.id_car_num_edit)).setText("12345");
        // "12345" fails the format check: a toast appears and the query screen stays on top.
        host.click(R.id.btn_submit);
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof IdQueryActivity);

        ((EditText) screen.findViewById(R.id.id_car_num_edit)).setText("320111198502020032");
        host.click(R.id.btn_submit);
        host.settle(1500);
        UnCompletedDialog dialog = (UnCompletedDialog) screen.getSupportFragmentManager()
                .findFragmentByTag("UnCompletedDialog");
        assertEquals("南京已登记的人口中，暂无此人信息。", dialog.getMessage());
    }
}
