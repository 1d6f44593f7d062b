/*
 * Sends two requests when created: 65539 for the current weather and 310 for the air quality list.
 * It then shows the loading dialog. onPostHandle dispatches on the request code: 65539 fills the
 * text views from a WeatherIndexEntity or shows an empty message, and 310 rebuilds the row list
 * and tells the adapter to redraw. The two responses may arrive in either order, and whichever
 * comes first closes the dialog.
 */
package com.ixlavik.intelligenceportal.activity.city.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.WeatherIndexEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市天气：本城市的天气预报与空气质量（65539），以及最近 24 小时的空气质量指数（310）。
 */
public class WeatherActivity extends BaseActivity {

    private HttpRequester http;
    private TextView textCity, textTime, textWeather, textTemperature, textWind;
    private TextView textAqi, textQuality, textPm25, textEmpty;
    private ListView aqiList;
    /**
     * The adapter's backing list. It is changed in place and followed by notifyDataSetChanged, so
     * it must not be replaced by a new list, or the adapter would keep showing the old one.
     */
    private final List<String> aqiRows = new ArrayList<String>();
    private ArrayAdapter<String> aqiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_weather);
        ((TextView) findViewById(R.id.text_title)).setText("天气");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textCity = (TextView) findViewById(R.id.weather_city);
        textTime = (TextView) findViewById(R.id.weather_time);
        textWeather = (TextView) findViewById(R.id.weather_desc);
        textTemperature = (TextView) findViewById(R.id.weather_temperature);
        textWind = (TextView) findViewById(R.id.weather_wind);
        textAqi = (TextView) findViewById(R.id.weather_aqi);
        textQuality = (TextView) findViewById(R.id.weather_quality);
        textPm25 = (TextView) findViewById(R.id.weather_pm25);
        textEmpty = (TextView) findViewById(R.id.weather_empty);
        aqiList = (ListView) findViewById(R.id.weather_aqi_list);
        // Set up before any request is sent, so a 310 response always has an adapter to notify.
        aqiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, aqiRows);
        aqiList.setAdapter(aqiAdapter);

        http = new HttpRequester(this, mHandler, this);
        // Both requests use an empty parameter map.
        http.sendRequest(65539, new HashMap<String, Object>(), true);
        http.sendRequest(310, new HashMap<String, Object>(), true);
        // The dialog is shown only if the base class provided one and it is not already showing.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
        // Closes on the first response of either kind, so the second may still be pending once the
        // dialog is gone.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        switch (what) {
            case 65539:
                // The type check sends both a failure and an unexpected data type to the empty
                // message. That message is the server text, or "暂无天气信息" when the text is null or
                // empty.
                if (isSuccess && data instanceof WeatherIndexEntity) {
                    showWeather((WeatherIndexEntity) data);
                } else {
                    textEmpty.setText(retMessage == null || retMessage.length() == 0 ? "暂无天气信息" : retMessage);
                    textEmpty.setVisibility(View.VISIBLE);
                }
                break;
            case 310:
                // Rows are cleared even on failure, so a failed response leaves an empty list
                // rather than stale rows.
                aqiRows.clear();
                if (isSuccess && data instanceof JSONObject) {
                    JSONArray list = ((JSONObject) data).optJSONArray("aqiList");
                    // A missing list adds no rows. An item with time "08:00", aqi "75" and quality
                    // "良" becomes "08:00    空气质量指数 75  良".
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        aqiRows.add(item.optString("time") + "    空气质量指数 " + item.optString("aqi")
                                + "  " + item.optString("quality"));
                    }
                }
                // Called after every 310 response, including failures, so the cleared list is
                // redrawn too.
                aqiAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void showWeather(WeatherIndexEntity weather) {
        // Hides an empty message that an earlier failure may have shown. Each value gets a label
        // prefix, and the city, weather, temperature and wind texts are set as given.
        textEmpty.setVisibility(View.GONE);
        textCity.setText(weather.getCity());
        textTime.setText("发布时间：" + weather.getForecastTime());
        textWeather.setText(weather.getWeather());
        textTemperature.setText(weather.getTemperature());
        textWind.setText(weather.getWind());
        textAqi.setText("空气质量指数：" + weather.getAqi());
        textQuality.setText("空气质量：" + weather.getQuality());
        textPm25.setText("PM2.5：" + weather.getPm25());
    }
}
