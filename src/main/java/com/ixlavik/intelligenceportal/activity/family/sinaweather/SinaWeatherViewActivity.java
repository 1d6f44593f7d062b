/*
 * Shows indoor and outdoor weather readings for the account passed in the "account" extra, and
 * opens a chart screen for either one. onCreate reads that account in initView, wires clicks,
 * sends encrypted request 289 with the account's id and shows the popup dialog. onPostHandle
 * dismisses the dialog. On success it keeps the reply in requetAccount, fills the readings with
 * their units, and picks icons from the weather type through setImages and setWeatherImage.
 * Tapping the indoor or outdoor panel starts SinaWeatherChartActivity with a type of "1" or "2".
 */
package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class SinaWeatherViewActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private RelativeLayout btn_left;
	private TextView titleName;
	
	private Intent intent;
	private HttpRequester http;

	private TextView inside_temperature;
	private TextView inside_dampness_count;
	private TextView outside_temperature;
	private TextView outside_weather_text;
	private TextView outside_dampness_count;
	private TextView outside_pressure_count;
	private ImageView outside_weather_image_one;
	private ImageView outside_weather_image_two;
	private RelativeLayout rel_inside;
	private RelativeLayout rel_outside;
	
	private SinaWeatherAccount account;
	/**
	 * Holds the response of request 289, not the account from the intent. The chart screen
	 * receives it, or the intent's account while that response has not arrived.
	 */
	private SinaWeatherAccount requetAccount;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_sinaweather_view1);
		context = this;

		intent = getIntent();
		
		// initView must run before the request is built, because it sets the account whose id is
		// sent just below.
		initView();
		setListener();
		
		Map paramKV = new HashMap();
		paramKV.put("id", account.getId());
		http = new HttpRequester(this, mHandler, this);
		http.sendEncryptedRequest(289, paramKV);
		// The dialog stays up until onPostHandle gets a reply, whether or not that reply
		// succeeded.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	private void initView() {
		// The intent's account supplies the title and the request id, so the screen depends on the
		// starter putting a SinaWeatherAccount under "account".
		account = (SinaWeatherAccount) intent.getSerializableExtra("account");
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(R.id.text_title);
		inside_temperature = (TextView) findViewById(R.id.inside_temperature);
		inside_dampness_count = (TextView) findViewById(R.id.inside_dampness_count);
		outside_temperature = (TextView) findViewById(R.id.outside_temperature);
		outside_weather_text = (TextView) findViewById(R.id.outside_weather_text);
		outside_dampness_count = (TextView) findViewById(R.id.outside_dampness_count);
		outside_pressure_count = (TextView) findViewById(R.id.outside_pressure_count);
		outside_weather_image_one = (ImageView) findViewById(R.id.outside_weather_image_one);
		outside_weather_image_two = (ImageView) findViewById(R.id.outside_weather_image_two);
		rel_inside = (RelativeLayout) findViewById(R.id.rel_inside);
		rel_outside = (RelativeLayout) findViewById(R.id.rel_outside);
		// The title comes from the intent's account, not from the request's reply, so it shows
		// before any data arrives.
		titleName.setText(account.getHomeName());
		titleName.setTextColor(getResources().getColor(R.color.color_new_family));
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		rel_inside.setOnClickListener(this);
		rel_outside.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rel_inside:
			Intent intent = new Intent(context,
					SinaWeatherChartActivity.class);
			intent.putExtra("account", requetAccount != null ? requetAccount : account);
			// Type "1" marks the indoor panel; the outdoor branch below sends "2" for the same
			// chart screen.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.rel_outside:
			Intent intent2 = new Intent(context,
					SinaWeatherChartActivity.class);
			intent2.putExtra("account", requetAccount != null ? requetAccount : account);
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPostHandle(int what, Object obj, boolean isSucc,
			int resultCode) {
		super.onPostHandle(what, obj, isSucc, resultCode);
		// The dismissal comes before the success check, so a failed request also clears the
		// loading dialog.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSucc) {
			switch (what) {
			case 289:
				requetAccount = (SinaWeatherAccount) obj;
				// Each reading is the reply's value with a unit appended, for example a room
				// temperature of 23 shows as "23℃" and a pressure of 1013 as "1013hPa".
				inside_temperature.setText(requetAccount.getRoomTemperature() + "℃");
				inside_dampness_count.setText(requetAccount.getRoomHumidity() + "%");
				outside_temperature.setText(requetAccount.getOutdoorTemperature() + "℃");
				outside_weather_text.setText(requetAccount.getWeatherType());
				outside_dampness_count.setText(requetAccount.getOutdoorHumidity() + "%");
				outside_pressure_count.setText(requetAccount.getOutdoorPressure() + "hPa");
				// The icons come from the same weather text shown in outside_weather_text, so the
				// text and the pictures always match.
				setImages(requetAccount.getWeatherType());
				break;
			default:
				break;
			}
		}
	}
	// a type like "X转Y" changes from X to Y, so both icons are shown
	private void setImages(String image) {
		if (image.contains("转")) {
			outside_weather_image_two.setVisibility(View.VISIBLE);
			String[] temp = image.split("转");
			// For "多云转晴" the split gives ["多云", "晴"], so the first image gets sina_cloudy and the
			// second gets sina_fineday; any parts after the second are ignored.
			setWeatherImage(temp[0], outside_weather_image_one);
			setWeatherImage(temp[1], outside_weather_image_two);
		} else {
			// A single state hides the second image, so an icon left over from an earlier two-part
			// reply does not stay visible.
			outside_weather_image_two.setVisibility(View.GONE);
			setWeatherImage(image, outside_weather_image_one);
		}
	}
	/**
	 * Matches the whole state text exactly against fixed weather names and sets the matching
	 * drawable as the view's background. Combined names such as "雷阵雨+冰雹" match only as one full
	 * string, not as their parts.
	 */
	private void setWeatherImage(String state, ImageView image) {
		if (state.equals("暴雪")) {
			image.setBackgroundResource(R.drawable.sina_blizzard);
		} else if (state.equals("暴雨")) {
			image.setBackgroundResource(R.drawable.sina_biggerrain);
		} else if (state.equals("冰雹")) {
			image.setBackgroundResource(R.drawable.sina_hail);
		} else if (state.equals("大暴雨")) {
			image.setBackgroundResource(R.drawable.sina_bigstorm);
		} else if (state.equals("大雪")) {
			image.setBackgroundResource(R.drawable.sina_bigsnow);
		} else if (state.equals("大雨")) {
			image.setBackgroundResource(R.drawable.sina_bigrain);
		} else if (state.equals("冻雨")) {
			image.setBackgroundResource(R.drawable.sina_icerain);
		} else if (state.equals("多云")) {
			image.setBackgroundResource(R.drawable.sina_cloudy);
		} else if (state.equals("浮尘")) {
			image.setBackgroundResource(R.drawable.sina_flyash);
		} else if (state.equals("雷阵雨")) {
			image.setBackgroundResource(R.drawable.sina_thundershower);
		} else if (state.equals("雷阵雨+冰雹")) {
			image.setBackgroundResource(R.drawable.sina_thunderhail);
		} else if (state.equals("晴")) {
			image.setBackgroundResource(R.drawable.sina_fineday);
		} else if (state.equals("沙尘暴")) {
			image.setBackgroundResource(R.drawable.sina_sandstorm);
		} else if (state.equals("特大暴雨")) {
			image.setBackgroundResource(R.drawable.sina_biggsetrain);
		} else if (state.equals("雾")) {
			image.setBackgroundResource(R.drawable.sina_fog);
		} else if (state.equals("雾霾")) {
			image.setBackgroundResource(R.drawable.sina_fogger);
		} else if (state.equals("小雪")) {
			// no icon for this state; the current background stays
		} else if (state.equals("小雨")) {
			image.setBackgroundResource(R.drawable.sina_smallrain);
		} else if (state.equals("雪")) {
			image.setBackgroundResource(R.drawable.sina_snow);
		} else if (state.equals("扬沙")) {
			// no icon for this state; the current background stays
		} else if (state.equals("阴")) {
			image.setBackgroundResource(R.drawable.sina_overcastsky);
		} else if (state.equals("雨夹雪")) {
			image.setBackgroundResource(R.drawable.sina_sleet);
		} else if (state.equals("阵雪")) {
			image.setBackgroundResource(R.drawable.sina_snowshower);
		} else if (state.equals("阵雨")) {
			image.setBackgroundResource(R.drawable.sina_rainshower);
		} else if (state.equals("中雪")) {
			image.setBackgroundResource(R.drawable.sina_middlesnow);
		} else if (state.equals("中雨")) {
			image.setBackgroundResource(R.drawable.sina_middlerain);
		}else {
			// Any text not listed above, including an empty string or one with extra spaces, falls
			// through to sina_nodata.
			image.setBackgroundResource(R.drawable.sina_nodata);
		}
	}
}
