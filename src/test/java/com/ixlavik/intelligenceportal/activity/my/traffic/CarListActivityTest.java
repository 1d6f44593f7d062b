/*
 * Walks the car list flow and then the add-car form's checks. The list is opened with the static
 * opened flag cleared. For a user with one car it goes straight on to that car's violations
 * screen, whose header sums the count, fine and points. Going back lands on the list, and the add
 * form there stores a new plate and engine number and returns to a list of two. The second test
 * submits the form with fields missing, then with an engine number that does not match, and
 * expects each refusal as a toast while the form stays open.
 */
package com.ixlavik.intelligenceportal.activity.my.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Violations card (module key woclwz): the car list (295); its single car opens its violations
 * (25) once; adding a car (24) stores it and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarListActivityTest {

    @Test
    public void singleCarOpensItsViolationsOnceThenAddedCarIsListed() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        // isOpened is static, so it keeps its value across tests in the same process; clearing it
        // lets the list open the single car's violations again.
        CarInfoActivity.isOpened = false;
        host.start(new Intent(AppHost.context(), CarListActivity.class));
        CarInfoActivity info = host.settleUntil(CarInfoActivity.class, 3000);
        host.settle(1000);
        assertEquals("违章 2 条  罚款 250 元  记 2 分",
                ((TextView) info.findViewById(R.id.carinfo_header)).getText().toString());

        host.click(R.id.btn_left);
        CarListActivity list = host.settleUntil(CarListActivity.class, 2000);
        host.settle(1000);
        assertTrue(host.current() instanceof CarListActivity);

        host.click(R.id.car_add);
        CarAddActivity add = host.settleUntil(CarAddActivity.class, 2000);
        ((EditText) add.findViewById(R.id.caradd_number)).setText("苏A8K888");
        ((EditText) add.findViewById(R.id.caradd_engine)).setText("112233");
        host.click(R.id.caradd_submit);
        host.settle(2000);
        assertTrue(host.current() instanceof CarListActivity);
        ListView cars = (ListView) host.current().findViewById(R.id.car_list);
        // The one car from before plus the one just added.
        assertEquals(2, cars.getAdapter().getCount());
        assertTrue(host.describe().contains("苏A8K888"));
    }

    @Test
    public void emptyFieldOrUnknownCarIsRefused() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        CarAddActivity add = (CarAddActivity) host.start(
                new Intent(AppHost.context(), CarAddActivity.class));
        host.click(R.id.caradd_submit);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.caradd_number)).setText("苏AD6789");
        host.click(R.id.caradd_submit);
        assertEquals("请输入发动机号后六位", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.caradd_engine)).setText("000000");
        host.click(R.id.caradd_submit);
        host.settle(1500);
        assertEquals("车牌号与发动机号不匹配", ShadowToast.getTextOfLatestToast());
        // The mismatch answer leaves the form current rather than returning to the list.
        assertTrue(host.current() instanceof CarAddActivity);
    }
}
