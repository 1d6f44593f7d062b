/*
 * Shows history charts of readings for the account passed in the intent: indoor temperature and
 * humidity, or outdoor temperature, humidity and pressure. onCreate reads the account and start
 * type, sets up the views and sends request 290 for the account. onPostHandle receives the rows,
 * sorts them by query time and puts hours 16 and later first, keeping the result in timeList.
 * setTableData turns timeList into float arrays with getList, scales each chart with
 * setMaxAndSpace and hands the arrays to the chart views. Flipping the switch redraws the charts
 * from the cached timeList without a new request.
 */
package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherChart;
import com.ixlavik.intelligenceportal.model.family.sinaweather.SinaWeatherChartList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.view.myswitch.MySwitch;
import com.ixlavik.intelligenceportal.view.myswitch.OnSwitchChangedListener;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaWeatherChartActivity extends BaseActivity implements
		OnClickListener, OnSwitchChangedListener {
	private TextView text_title;
	private RelativeLayout btn_left;
	private MySwitch myswitch;
	private SinaWeatherChartView pw1;
	private SinaWeatherChartView pw2;
	private SinaWeatherChartView pw3;
	private TextView temperature_text;
	private TextView dampness_text;
	private TextView pressure_text;
	private LinearLayout pressure_graphics;
	/**
	 * Rows from the last non-empty reply to request 290, in display order; null until data
	 * arrives, and changed redraws the charts only once it is set.
	 */
	private List<SinaWeatherChart> timeList;

	private Context context;
	private SinaWeatherAccount account;
	private String type;
	private Intent intent;
	private HttpRequester http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_sinaweather_history);
		intent = getIntent();
		context = this;
		// Both extras must be read before initView, which uses account and type to set the
		// starting switch position and the header values.
		account = (SinaWeatherAccount) intent.getSerializableExtra("account");
		type = intent.getStringExtra("type");

		initView();
		setListener();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("account", account.getBlogAccount());
		http = new HttpRequester(this, mHandler, this);
		// The request completes asynchronously and its reply arrives in onPostHandle, which also
		// dismisses the dialog shown here.
		http.sendEncryptedRequest(290, parameters);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		myswitch.setOnSwitchChangedListener(this);
	}

	/**
	 * The off side means indoor: the pressure row is hidden and two charts are redrawn. The on
	 * side means outdoor: pressure is shown and three charts are redrawn. Before data arrives,
	 * only the header texts change.
	 */
	@Override
	public void changed(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.myswitch_off_button:
			pressure_graphics.setVisibility(View.GONE);
			temperature_text.setText(account.getRoomTemperature() + "℃");
			dampness_text.setText(account.getRoomHumidity() + "%");
			if (timeList != null) {
				setTableData(1);
			}
			break;
		case R.id.myswitch_on_button:
			pressure_graphics.setVisibility(View.VISIBLE);
			temperature_text.setText(account.getOutdoorTemperature() + "℃");
			dampness_text.setText(account.getOutdoorHumidity() + "%");
			pressure_text.setText(account.getOutdoorPressure() + "hPa");
			if (timeList != null) {
				setTableData(2);
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		pressure_graphics = (LinearLayout) findViewById(R.id.pressure_graphics);
		myswitch = (MySwitch) findViewById(R.id.flight_dynamic_switch_myswitch);
		pw1 = (SinaWeatherChartView) findViewById(R.id.pv1);
		pw2 = (SinaWeatherChartView) findViewById(R.id.pv2);
		pw3 = (SinaWeatherChartView) findViewById(R.id.pv3);
		temperature_text = (TextView) findViewById(R.id.temperature_text);
		dampness_text = (TextView) findViewById(R.id.dampness_text);
		pressure_text = (TextView) findViewById(R.id.pressure_text);
		// Type "1" starts on indoor and "2" on outdoor; any other value sets neither the switch
		// position nor the value texts.
		if ("1".equals(type)) {
			myswitch.setCheckedId(R.id.myswitch_off_button);
			temperature_text.setText(account.getRoomTemperature() + "℃");
			dampness_text.setText(account.getRoomHumidity() + "%");
		} else if ("2".equals(type)) {
			myswitch.setCheckedId(R.id.myswitch_on_button);
			temperature_text.setText(account.getOutdoorTemperature() + "℃");
			dampness_text.setText(account.getOutdoorHumidity() + "%");
			pressure_text.setText(account.getOutdoorPressure() + "hPa");
		}
		text_title.setText(account.getHomeName());
		text_title.setTextColor(getResources().getColor(
				com.ixlavik.zxing.client.android.R.color.color_new_family));

	}

	private void setListener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onPostHandle(int handleId, Object data, boolean result,
			int total) {
		super.onPostHandle(handleId, data, result, total);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// A failed request only dismisses the dialog, and the charts keep what they showed.
		if (result) {
			switch (handleId) {
			case 290:
				SinaWeatherChartList list = (SinaWeatherChartList) data;
				List<SinaWeatherChart> homes = list.getHomes();
				// With no rows, timeList is left as it was and only the pressure row visibility is
				// matched to the switch.
				if (null == homes || 0 == homes.size()) {// 无更多数据
					if (myswitch.getCheckedId() == R.id.myswitch_off_button) {
						pressure_graphics.setVisibility(View.GONE);
					} else {
						pressure_graphics.setVisibility(View.VISIBLE);
					}
				} else {// 有数据
					// The queryTime strings are compared as text, which orders them by time only
					// while every row uses the same fixed-width date format.
					Collections.sort(homes, new Comparator() {
						public int compare(Object arg0, Object arg1) {
							SinaWeatherChart home0 = (SinaWeatherChart) arg0;
							SinaWeatherChart home1 = (SinaWeatherChart) arg1;
							int flag = home0.getQueryTime().compareTo(
									home1.getQueryTime());
							return flag;
						}
					});
					timeList = new ArrayList<SinaWeatherChart>();
					List<SinaWeatherChart> timeList2 = new ArrayList<SinaWeatherChart>();
					for (int i = 0; i < homes.size(); i++) {
						SinaWeatherChart sinaWeatherChart = homes.get(i);
						String queryTime = sinaWeatherChart.getQueryTime();
						// Characters 11 to 13 hold the hour of a "yyyy-MM-dd HH..." string. Rows
						// at hours 17, 20 and 08 split into timeList (17, 20) and timeList2 (08),
						// giving the order 17, 20, 08. This matches the chart axis, which starts
						// at 16:00.
						queryTime = queryTime.substring(11, 13);
						if (queryTime.substring(0).equals("0")) {
							queryTime = queryTime.substring(1);
						}
						if (Integer.parseInt(queryTime) >= 16) {
							timeList.add(sinaWeatherChart);
						} else {
							timeList2.add(sinaWeatherChart);
						}
					}
					timeList.addAll(timeList2);
					if (myswitch.getCheckedId() == R.id.myswitch_off_button) {
						setTableData(1);
						pressure_graphics.setVisibility(View.GONE);
					} else {
						setTableData(2);
						pressure_graphics.setVisibility(View.VISIBLE);

					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The peaks are cut to int, and the range is widened by one on each side when too narrow. For
	 * example, with max 25.7, min 18.2 and lineCount 5: the difference 7 exceeds 6, so space =
	 * ceil(7/6) = 2 and the call is setXCount(27, 6, 2). The scale then runs from 27 down to 13 in
	 * seven steps.
	 */
	private void setMaxAndSpace(SinaWeatherChartView pw, float[] data,
			int lineCount) {
		int Max_number = (int) getPeakValue(data, 0);
		int Mini_number = (int) getPeakValue(data, 1);
		if (Max_number - Mini_number <= lineCount + 1) {
			Max_number = Max_number + 1;
			Mini_number = Mini_number - 1;
		}
		int space = (int) Math.ceil((float) (Max_number - Mini_number)
				/ (lineCount + 1));
		pw.setXCount(Max_number + space, lineCount + 1, space);
	}

	/**
	 * diff 1 reads indoor fields and diff 2 reads outdoor fields. type 1 is temperature, 2 is
	 * humidity and 3 is outdoor pressure. An unmatched type leaves zeros. Empty outdoor fields
	 * fall back to 0; other empty or non-numeric fields throw NumberFormatException.
	 */
	private float[] getList(int diff, int type, List<SinaWeatherChart> ls) {
		float[] list = new float[ls.size()];
		switch (diff) {
		case 1:
			SinaWeatherChart sinaWeatherChart;
			for (int i = 0; i < ls.size(); i++) {
				sinaWeatherChart = ls.get(i);
				if (1 == type) {
					list[i] = Float.parseFloat(sinaWeatherChart
							.getRoomTemperature());
					System.out.println("室内温度 - " + i + " : " + list[i]);
				} else if (2 == type) {
					list[i] = Float.parseFloat(sinaWeatherChart
							.getRoomHumidity());
					System.out.println("室内湿度 - " + i + " : " + list[i]);
				}
			}
			break;
		case 2:

			for (int i = 0; i < ls.size(); i++) {
				sinaWeatherChart = ls.get(i);
				if (1 == type) {
					if (!TextUtils.isEmpty(sinaWeatherChart
							.getOutdoorTemperature())) {
						list[i] = Float.parseFloat(sinaWeatherChart
								.getOutdoorTemperature());
						System.out.println("室外温度 - " + i + " : " + list[i]);
					} else {
						list[i] = 0;
						System.out.println("室外温度 - " + i + " : " + list[i]);
					}
				} else if (2 == type) {
					list[i] = TextUtils.isEmpty(sinaWeatherChart
							.getOutdoorHumidity()) ? 0 : Float.parseFloat(sinaWeatherChart
							.getOutdoorHumidity());
					System.out.println("室外湿度 - " + i + " : " + list[i]);
				} else if (3 == type) {
					list[i] = TextUtils.isEmpty(sinaWeatherChart
							.getOutdoorPressure()) ? 0 : Float.parseFloat(sinaWeatherChart
							.getOutdoorPressure());
					System.out.println("室外气压 - " + i + " : " + list[i]);
				}
			}
			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * A lax of 0 returns the maximum and any other value the minimum. It starts from data[0], so
	 * the array must not be empty.
	 */
	private float getPeakValue(float[] data, int lax) {
		float peakValue = data[0];
		switch (lax) {
		case 0:
			for (int i = 0; i <= data.length - 1; i++) {
				if (peakValue < data[i]) {
					peakValue = data[i];
				}
			}
			break;
		default:
			for (int i = 0; i <= data.length - 1; i++) {
				if (peakValue > data[i]) {
					peakValue = data[i];
				}
			}
			break;
		}
		return peakValue;
	}

	/**
	 * 
	 * 将短时间格式字符串转换为时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param strDate
	 * 
	 * @return
	 */

	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String strDate) {
		// Parsing begins at index 11 of strDate, skipping the characters before it.
		// SimpleDateFormat.parse with a ParsePosition returns null instead of throwing when it
		// cannot parse.
		ParsePosition pos = new ParsePosition(11);
		// 要转换的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date strtodate = sdf.parse(strDate, pos);
		return strtodate;

	}

	/**
	 * Each chart gets its color, then its scale, then its data, and isComplete triggers the
	 * redraw. Line counts of 5 and 4 give 7 and 6 grid steps. pw3 is filled only for outdoor; for
	 * indoor, its row is hidden and it keeps any earlier drawing.
	 */
	private void setTableData(int diff) {
		pw1.setColorValue(getResources().getColor(R.color.color_type_one));
		float[] list1 = getList(diff, 1, timeList);
		setMaxAndSpace(pw1, list1, 5);
		pw1.setDate(list1);
		pw1.isComplete();

		pw2.setColorValue(getResources().getColor(R.color.color_type_two));
		float[] list2 = getList(diff, 2, timeList);
		setMaxAndSpace(pw2, list2, 4);
		pw2.setDate(list2);
		pw2.isComplete();

		if (2 == diff) {
			pw3.setColorValue(getResources().getColor(R.color.color_type_three));
			float[] list3 = getList(diff, 3, timeList);
			setMaxAndSpace(pw3, list3, 4);
			pw3.setDate(list3);
			pw3.isComplete();
		}

	}

}
