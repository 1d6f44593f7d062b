/*
 * Walks the hospital reservation flow end to end through AppHost. Agreeing on the confirm screen
 * leads to the doctor list, tapping a doctor row leads to the result screen, and the result screen
 * leads on to the detail screen. The shared select helper sets the user name first, because the
 * result screen shows it. The two tests differ only in which of the two doctor rows is tapped.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hospital reservation (module key yyghnew): confirm → doctor → 2608 → result → detail. */
@RunWith(RobolectricTestRunner.class)
public class ReservationConfirmActivityTest {

    /**
     * Starts the confirm screen with an alertmsg extra and taps agree. It then waits up to 2000 ms
     * for the select screen, plus 1500 ms more, so the doctor list has loaded before the caller
     * reads it.
     */
    private static ReservationSelectActivity select(AppHost host) {
        IpApplication.getInstance().setUserName("测试用户");
        Intent intent = new Intent(AppHost.context(), ReservationConfirmActivity.class);
        intent.putExtra("alertmsg", "请如实填写就诊人信息");
        host.start(intent);
        host.click(R.id.btn_agree);
        ReservationSelectActivity select = host.settleUntil(ReservationSelectActivity.class, 2000);
        host.settle(1500);
        return select;
    }

    @Test
    public void bookingReachesResultAndDetail() {
        AppHost host = new AppHost();
        ReservationSelectActivity select = select(host);
        ListView list = (ListView) select.findViewById(R.id.list_doctor);
        // The list holds two doctors: row 0 can be booked, and row 1 is the full doctor used in
        // the other test.
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view passed in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReservationResultActivity result = host.settleUntil(ReservationResultActivity.class, 3000);
        assertEquals("测试用户", ((TextView) result.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.dateandtime)).getText().toString()
                .contains("2015-06-08 星期一"));
        String code = ((TextView) result.findViewById(R.id.reservecode)).getText().toString();
        // The reservation code is checked only for its length of 8 characters, since its value
        // comes from the booking. The detail screen must then show this same code.
        assertEquals(8, code.length());

        host.click(R.id.reservation_detail);
        ReservationReservationDetailActivity detail = host.settleUntil(
                ReservationReservationDetailActivity.class, 2000);
        assertEquals(code, ((TextView) detail.findViewById(R.id.detail_code)).getText().toString());
    }

    @Test
    public void fullDoctorSetsReminder() {
        AppHost host = new AppHost();
        ReservationSelectActivity select = select(host);
        ListView list = (ListView) select.findViewById(R.id.list_doctor);
        // Tapping row 1 gives a result whose text_tip reports that a reminder was set, and the
        // detail button's label becomes a plain back label.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ReservationResultActivity result = host.settleUntil(ReservationResultActivity.class, 3000);
        assertTrue(((TextView) result.findViewById(R.id.text_tip)).getText().toString()
                .startsWith("自动提醒设置成功"));
        assertEquals("返回", ((TextView) result.findViewById(R.id.reservation_detail)).getText().toString());
    }
}
