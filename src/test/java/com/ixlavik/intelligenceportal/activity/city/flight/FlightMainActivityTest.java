/*
 * Drives the flight screen, which opens on a default city and lists its departures. flight_arrive
 * switches the same list to arrivals, and flight_search looks flights up by number. cell() builds
 * a row's view from the adapter to read one TextView, so rows are checked without being laid out
 * or scrolled. A city is chosen from the alert-dialog list opened by flight_city, and a city
 * without flights shows flight_empty.
 */
package com.ixlavik.intelligenceportal.activity.city.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Flights (module key cshbcx): cities 65538, a city's departures/arrivals 4098, by number 65537. */
@RunWith(RobolectricTestRunner.class)
public class FlightMainActivityTest {

    private static FlightMainActivity open(AppHost host) {
        FlightMainActivity screen = (FlightMainActivity) host.start(
                new Intent(AppHost.context(), FlightMainActivity.class));
        host.settle(1500);
        return screen;
    }

    /**
     * Builds a fresh view for the row each call, so the values read are what the adapter binds for
     * that position.
     */
    private static TextView cell(ListView list, int row, int id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void flightsListByCityAndDirectionWithTheirStates() {
        AppHost host = new AppHost();
        FlightMainActivity screen = open(host);
        assertEquals("南京", ((TextView) screen.findViewById(R.id.flight_city)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.flight_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("北京", cell(list, 0, R.id.f_dynamic_item_03_textview).getText().toString());
        // getColor resolves the red colour resource, and rows 1 and 3 are drawn in it to mark
        // their state.
        int red = screen.getResources().getColor(R.color.city_flight_item_red);
        assertEquals(red, cell(list, 1, R.id.f_dynamic_item_07_textview).getCurrentTextColor());
        assertEquals(red, cell(list, 3, R.id.f_dynamic_item_07_textview).getCurrentTextColor());

        host.click(R.id.flight_arrive);
        host.settle(1000);
        // Arrivals for the same city replace the four departures with three rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("北京", cell(list, 0, R.id.f_dynamic_item_03_textview).getText().toString());
        // In arrival mode, column 03 holds the other city and column 04 a time.
        assertEquals("09:40", cell(list, 0, R.id.f_dynamic_item_04_textview).getText().toString());
    }

    @Test
    public void numberSearchAndACityWithoutFlights() {
        AppHost host = new AppHost();
        FlightMainActivity screen = open(host);
        host.click(R.id.flight_search);
        // An empty number is refused with a toast and no settle.
        assertEquals("请输入航班号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.flight_no)).setText("mu28");
        host.click(R.id.flight_search);
        host.settle(1000);
        // A lower-case partial number still returns two flights.
        assertEquals(2, ((ListView) screen.findViewById(R.id.flight_list)).getAdapter().getCount());

        host.click(R.id.flight_city);
        // Picks the item at index 3 of the city dialog, which is the city the next line expects on
        // the button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        host.settle(1000);
        assertEquals("拉萨", ((TextView) screen.findViewById(R.id.flight_city)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flight_empty).getVisibility());
    }
}
