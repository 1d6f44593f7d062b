/*
 * Starts the weather screen and settles 1500 ms so both of its requests can answer. It then
 * compares the header texts and the hourly air quality list.
 */
package com.ixlavik.intelligenceportal.activity.city.weather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weather (module key cstq): forecast and air quality 65539, the last 24 hours 310. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Test
    public void showsTheNewestForecastAndTheLast24Hours() {
        AppHost host = new AppHost();
        WeatherActivity screen = (WeatherActivity) host.start(new Intent(AppHost.context(), WeatherActivity.class));
        host.settle(1500);
        assertEquals("浦口", text(screen, R.id.weather_city));
        assertEquals("多云", text(screen, R.id.weather_desc));
        assertEquals("空气质量指数：68", text(screen, R.id.weather_aqi));
        assertEquals("PM2.5：45", text(screen, R.id.weather_pm25));
        // the reading from the day before, more than 24 hours older than the newest, is left out
        ListView hours = (ListView) screen.findViewById(R.id.weather_aqi_list);
        // Four readings lie within 24 hours of the newest one. Each item is a plain string that
        // joins the time, the index and the grade with spaces, so item 0 is compared whole.
        assertEquals(4, hours.getAdapter().getCount());
        assertEquals("2024-03-10 08:00    空气质量指数 68  良", hours.getAdapter().getItem(0));
    }

    private static String text(WeatherActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
