/*
 * Sends the city list request from onCreate. Its reply fills cities, selects the first city and
 * queries that city's flights. Picking another city or switching between leave and arrive queries
 * again with cityCode and mode. Search by flight number sends the current mode but no city. Every
 * request goes through send, which shows the progress dialog. onPostHandle dismisses the dialog
 * and then either reports a failure or parses the reply. Both flight replies are parsed by Gson
 * from "flights" and passed to showFlights.
 */
package com.ixlavik.intelligenceportal.activity.city.flight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.flight.FlightDynamicAdapter;
import com.ixlavik.intelligenceportal.model.city.flight.Flights;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 航班查询：先取可查询的城市（65538），再按所选城市与方向（0 出发，1 到达）列出航班动态（4098），
 * 也可按航班号查询（65537）。
 */
public class FlightMainActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private RelativeLayout btn_left;
	private TextView text_title, flight_city, flight_empty;
	private RadioButton flight_leave, flight_arrive;
	private EditText flight_no;
	private Button flight_search;
	private ListView flight_list;
	private FlightDynamicAdapter adapter;
	/** 城市 [编码, 名称] */
	private List<String[]> cities = new ArrayList<String[]>();
	/**
	 * Index into cities; reset to 0 whenever the city list reloads and set from the dialog choice.
	 */
	private int cityIndex = 0;
	/** 0 出发，1 到达 */
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_main);
		http = new HttpRequester(this, mHandler, this);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);
		flight_city = (TextView) findViewById(R.id.flight_city);
		flight_empty = (TextView) findViewById(R.id.flight_empty);
		flight_leave = (RadioButton) findViewById(R.id.flight_leave);
		flight_arrive = (RadioButton) findViewById(R.id.flight_arrive);
		flight_no = (EditText) findViewById(R.id.flight_no);
		flight_search = (Button) findViewById(R.id.flight_search);
		flight_list = (ListView) findViewById(R.id.flight_list);
		text_title.setText("航班查询");
		text_title.setTextColor(getResources().getColor(R.color.color_new_city));
		adapter = new FlightDynamicAdapter(this, getLayoutInflater());
		// Starts the adapter with no flights, so the list is empty but valid until a reply
		// arrives.
		adapter.setFlights(null, mode);
		flight_list.setAdapter(adapter);
		btn_left.setOnClickListener(this);
		flight_city.setOnClickListener(this);
		flight_leave.setOnClickListener(this);
		flight_arrive.setOnClickListener(this);
		flight_search.setOnClickListener(this);
		send(65538, new HashMap<String, String>());
	}

	private void send(int type, Map<String, String> params) {
		// The shared dialog is shown only when not already showing, so overlapping requests do not
		// stack it; the next reply dismisses it.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// Flight requests use sendEncryptedRequest with string parameters, unlike the plain
		// sendRequest used on other screens.
		http.sendEncryptedRequest(type, params);
	}

	/** 所选城市、方向的航班 */
	private void queryFlights() {
		// Without a loaded city list there is no cityCode to send; chooseCity reloads the list
		// instead.
		if (cities.isEmpty()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Element 0 of each pair is the city code and element 1 is the display name.
		params.put("cityCode", cities.get(cityIndex)[0]);
		params.put("type", String.valueOf(mode));
		send(4098, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.flight_leave:
			// The mode is changed before querying, so the request and the adapter both use the new
			// direction.
			mode = 0;
			queryFlights();
			break;
		case R.id.flight_arrive:
			mode = 1;
			queryFlights();
			break;
		case R.id.flight_city:
			chooseCity();
			break;
		case R.id.flight_search:
			String no = flight_no.getText().toString().trim();
			if (no.length() == 0) {
				Toast.makeText(this, "请输入航班号", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// Search by number sends only the number and the direction; the chosen city plays
				// no part.
				params.put("hangbanhao", no);
				params.put("type", String.valueOf(mode));
				send(65537, params);
			}
			break;
		default:
			break;
		}
	}

	private void chooseCity() {
		// An empty list, for example after a failed first load, triggers a reload instead of
		// opening an empty dialog.
		if (cities.isEmpty()) {
			send(65538, new HashMap<String, String>());
			return;
		}
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i)[1];
		}
		new AlertDialog.Builder(this).setTitle("选择城市")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the dialog row, and it equals the index in cities because names
						// was built in the same order.
						cityIndex = which;
						flight_city.setText(cities.get(which)[1]);
						queryFlights();
					}
				}).show();
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (!isSuccess) {
			// A failed city list leaves the flight list untouched; any other failure clears it
			// through showFlights(null).
			if (what != 65538) {
				showFlights(null);
			}
			Toast.makeText(this, retMessage == null || retMessage.length() == 0
					? "查询失败，请稍后再试" : retMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only on success, and the data is then read as a JSONObject.
		JSONObject body = (JSONObject) data;
		switch (what) {
		case 65538:
			cities.clear();
			JSONArray array = body.optJSONArray("citys");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject c = array.optJSONObject(i);
				cities.add(new String[] { c.optString("cityCode"), c.optString("cityName") });
			}
			// Reset so the index cannot point past a shorter new list. With an empty list no query
			// is sent and the label keeps its old text.
			cityIndex = 0;
			if (!cities.isEmpty()) {
				flight_city.setText(cities.get(0)[1]);
				queryFlights();
			}
			break;
		case 4098:
		case 65537:
			JSONArray list = body.optJSONArray("flights");
			// A missing "flights" array passes null on, the same input used after a failure.
			List<Flights> flights = list == null ? null : new Gson().<List<Flights>>fromJson(
					list.toString(), new TypeToken<List<Flights>>() {
					}.getType());
			showFlights(flights);
			break;
		default:
			break;
		}
	}

	private void showFlights(List<Flights> flights) {
		adapter.setFlights(flights, mode);
		adapter.notifyDataSetChanged();
		// Emptiness is read from the adapter after the update, so the list and the empty text are
		// never visible together.
		boolean empty = adapter.getCount() == 0;
		flight_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		flight_list.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
