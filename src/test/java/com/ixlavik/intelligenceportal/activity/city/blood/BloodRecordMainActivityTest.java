/*
 * Exercises the blood donation screen's two tabs: the map tab, where Marker overlays are counted,
 * and the record tab, where a phone number is sent with btn_next and then an SMS code with
 * btn_submit. open() writes the real-name state, ID number and nickname into the application
 * before starting the activity, so every test begins from the same user. The correct code is read
 * back from the server store's smsCodes object, keyed by phone, so the test needs no fixed code.
 */
package com.ixlavik.intelligenceportal.activity.city.blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Blood donation (module key csxxue): points on the map, my records by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BloodRecordMainActivityTest {

    /**
     * Sets the user fields before host.start so the screen sees them from its first load, then
     * settles so the map points are in place when open() returns.
     */
    private static BloodRecordMainActivity open(AppHost host) {
        IpApplication app = IpApplication.getInstance();
        app.setRealNameState("0");
        app.setIdNumber("320111199001010011");
        IpApplication.MY_NICKNAME = "测试用户";
        BloodRecordMainActivity screen = (BloodRecordMainActivity) host.start(
                new Intent(AppHost.context(), BloodRecordMainActivity.class));
        host.settle(1500);
        return screen;
    }

    /**
     * Counts only Marker overlays, so any other overlay kind on the map leaves the total
     * unchanged.
     */
    private static int markers(BloodRecordMainActivity screen) {
        int n = 0;
        for (Overlay o : ((MapView) screen.findViewById(R.id.bmapsview)).getMap().getOverlays()) {
            if (o instanceof Marker) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void pointsShowOnTheMapOnceEachShow() {
        AppHost host = new AppHost();
        BloodRecordMainActivity screen = open(host);
        assertEquals(2, markers(screen));
        // Switching to the record tab and back shows the map again; the count staying at 2 shows
        // the points are not added a second time on each show.
        host.click(R.id.tab_record);
        host.click(R.id.tab_pointer);
        host.settle(1500);
        assertEquals(2, markers(screen));
    }

    @Test
    public void codeThenRecordsAndWrongCodeGetsMessage() {
        AppHost host = new AppHost();
        BloodRecordMainActivity screen = open(host);
        host.click(R.id.tab_record);
        ((EditText) screen.findViewById(R.id.edit_tel)).setText("13900000000");
        host.click(R.id.btn_next);
        host.settle(1500);
        // The confirmation text shows the phone masked, keeping the first three and last four
        // digits: 13900000000 becomes 139****0000.
        assertTrue(((TextView) screen.findViewById(R.id.text_tel)).getText().toString()
                .contains("139****0000"));

        ((EditText) screen.findViewById(R.id.edit_code)).setText("x");
        // A wrong code is sent to the server, so the refusal toast is read only after settling.
        host.click(R.id.btn_submit);
        host.settle(1500);
        assertEquals("验证码失效或错误", ShadowToast.getTextOfLatestToast());

        String code;
        // The store is locked while it is read, so the lookup does not overlap another thread
        // using the same store object.
        synchronized (AppHost.server().store()) {
            code = Store.str(AppHost.server().store().object("smsCodes"), "13900000000");
        }
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
        host.click(R.id.btn_submit);
        host.settle(1500);
        // The records answer fills the blood type, the total line and the list, and both the total
        // and the list size reflect the two records held for this phone.
        assertEquals("A型", ((TextView) screen.findViewById(R.id.text_blood_type)).getText().toString());
        assertEquals("累计献血2次", ((TextView) screen.findViewById(R.id.text_all)).getText().toString());
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_bloodrecord)).getAdapter().getCount());
    }

    @Test
    public void unknownPhoneIsRefused() {
        AppHost host = new AppHost();
        BloodRecordMainActivity screen = open(host);
        host.click(R.id.tab_record);
        ((EditText) screen.findViewById(R.id.edit_tel)).setText("13911112222");
        host.click(R.id.btn_next);
        host.settle(1500);
        // An unknown but well-formed phone is refused only after the server answers, so this toast
        // needs the settle above.
        assertEquals("没有查到该手机号码的所对应的相关献血记录", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_tel)).setText("123");
        host.click(R.id.btn_next);
        // The malformed number is refused with no settle, so that check happens on the screen
        // before anything is sent.
        assertEquals("手机号码输入格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
