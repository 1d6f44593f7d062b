/*
 * Lists the user's registered cars and leads either to a car's violations or to CarAddActivity.
 * Request 295 is sent on every onResume, so the list reloads whenever the screen returns to the
 * front, including after a car is added. Each reply rebuilds cars, which backs both the rows and
 * the item clicks, and switches between the list and the empty view. When exactly one car comes
 * back and CarInfoActivity.isOpened is false, that car's violation page opens automatically.
 */
package com.ixlavik.intelligenceportal.activity.my.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆违章：列出用户添加的车辆（请求 295），点一辆车看它的违章，可添加车辆。
 * 只有一辆车时直接打开它的违章页，每次从我的页进入只自动打开一次（CarInfoActivity.isOpened）。
 */
public class CarListActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private TextView carHeader;
	private ListView carList;
	private TextView carNodata;
	/**
	 * Holds the JSON objects in the same order as the adapter rows, so a clicked position indexes
	 * straight into it. It is cleared and refilled on each 295 reply.
	 */
	private final List<JSONObject> cars = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_list);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_car_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.car_add).setOnClickListener(this);
		carHeader = (TextView) findViewById(R.id.car_header);
		carList = (ListView) findViewById(R.id.car_list);
		carNodata = (TextView) findViewById(R.id.car_nodata);
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCar(cars.get(position));
			}
		});
		http = new HttpRequester(this, mHandler, this);
	}

	/**
	 * This request shows no progress dialog and sends an empty parameter map.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 添加车辆后回到本页时重新加载
		http.sendRequest(295, new HashMap<String, String>(), true);
	}

	/**
	 * Passes plate and type as extras, and optString turns missing keys into empty text.
	 */
	private void openCar(JSONObject car) {
		Intent intent = new Intent(this, CarInfoActivity.class);
		intent.putExtra("carNumber", car.optString("carNumber"));
		intent.putExtra("carType", car.optString("carType"));
		startActivity(intent);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		if (what != 295) {
			return;
		}
		// Clearing happens before the success check, so a failed reply leaves the list empty and
		// shows the empty view rather than the previous cars.
		cars.clear();
		if (!isSuccess) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
		} else {
			JSONArray array = data == null ? null : ((JSONObject) data).optJSONArray("carList");
			// A missing "carList" means the loop runs zero times, which counts as empty.
			for (int i = 0; array != null && i < array.length(); i++) {
				cars.add(array.optJSONObject(i));
			}
		}
		boolean empty = cars.isEmpty();
		carHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
		carList.setVisibility(empty ? View.GONE : View.VISIBLE);
		carNodata.setVisibility(empty ? View.VISIBLE : View.GONE);
		// The header text is set even while hidden. With two cars it reads "共 2 辆车".
		carHeader.setText("共 " + cars.size() + " 辆车");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JSONObject car : cars) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", car.optString("carNumber"));
			// A car without "peccancyCount" shows 0 unprocessed violations.
			row.put("info", "未处理违章 " + car.optString("peccancyCount", "0") + " 条");
			rows.add(row);
		}
		carList.setAdapter(new SimpleAdapter(this, rows, R.layout.my_list_item,
				new String[] { "title", "info" }, new int[] { R.id.my_item_title,
						R.id.my_item_info }));
		// With two or more cars, or when the flag is already true, nothing opens automatically and
		// the user picks from the list.
		if (cars.size() == 1 && !CarInfoActivity.isOpened) {
			// 缓存和网络各回复一次：打开前即置位，只打开一次
			CarInfoActivity.isOpened = true;
			openCar(cars.get(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.car_add:
			startActivity(new Intent(this, CarAddActivity.class));
			break;
		default:
			break;
		}
	}
}
