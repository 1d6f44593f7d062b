/*
 * Lists the tasks of one month and adds a task on a chosen day. month (yyyy-MM) and taskDate
 * (yyyy-MM-dd) are the shared state. queryMonth sends month as request 20, and addTask sends the
 * trimmed input title with taskDate as request 12. Picking a date in the wheel dialog moves month
 * to that date's month and reloads. onPostHandle queries the month again after a successful add
 * and rebuilds the header and list from the taskList of a 20 reply.
 */
package com.ixlavik.intelligenceportal.activity.my.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.datecontroller.DateDialog;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的日程：本月的日程（请求 20），可为选定的日期（滚轮选择，默认今天）添加一条待办（请求 12），
 * 选定日期后显示该日期所在月，添加后重新加载该月。
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private TextView header;
	private EditText input;
	private ListView list;
	private TextView nodata;
	/**
	 * Formatted as yyyy-MM. It starts as the current month and becomes the picked date's month
	 * after each pick.
	 */
	private String month;
	private TextView dateView;
	/**
	 * Formatted as yyyy-MM-dd. It starts as today and changes only through setTaskDate.
	 */
	private String taskDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_calendar);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_calendar_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.calendar_add).setOnClickListener(this);
		header = (TextView) findViewById(R.id.calendar_header);
		input = (EditText) findViewById(R.id.calendar_input);
		list = (ListView) findViewById(R.id.calendar_list);
		nodata = (TextView) findViewById(R.id.calendar_nodata);
		dateView = (TextView) findViewById(R.id.calendar_date);
		dateView.setOnClickListener(this);
		// setTaskDate runs before http exists, which works because it only updates the field and
		// the label.
		setTaskDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		http = new HttpRequester(this, mHandler, this);
		month = new SimpleDateFormat("yyyy-MM").format(new Date());
		queryMonth();
	}

	private void queryMonth() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("month", month);
		http.sendRequest(20, map, true);
	}

	private void addTask() {
		String title = input.getText().toString().trim();
		// Text made only of spaces is trimmed to empty and rejected here.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.my_calendar_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("taskDate", taskDate);
		// The dialog is shown only for adds, but onPostHandle dismisses it for both 12 and 20
		// replies.
		mPopupDialog.show();
		http.sendRequest(12, map, true);
	}

	private void setTaskDate(String date) {
		taskDate = date;
		dateView.setText(getString(R.string.calendar_date_shown, date));
	}

	/** 滚轮选择待办日期；确定后显示所选日期所在的月。 */
	private void pickDate() {
		final DateDialog picker = new DateDialog(this);
		picker.setGravity(Gravity.CENTER_HORIZONTAL);
		picker.setDate(taskDate);
		new AlertDialog.Builder(this).setTitle(R.string.calendar_pick_date).setView(picker)
				.setPositiveButton(R.string.tip_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTaskDate(picker.getDate());
						// Takes the first seven characters of the picked date as the month, which
						// is the yyyy-MM part when the date has the yyyy-MM-dd form that taskDate
						// uses.
						month = taskDate.substring(0, 7);
						queryMonth();
					}
				}).setNegativeButton(R.string.tip_cancel, null).show();
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		// Other request codes return before the dialog is touched.
		if (what != 12 && what != 20) {
			return;
		}
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (!isSuccess) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// After an add, the input is cleared and the month is queried again. Because the pick step
		// sets month from taskDate, the new task falls in the month that is shown.
		if (what == 12) {
			input.setText("");
			queryMonth();
			return;
		}
		// A null body or a missing taskList counts as zero tasks.
		JSONArray array = data == null ? null : ((JSONObject) data).optJSONArray("taskList");
		int count = array == null ? 0 : array.length();
		// Replacing the dash turns yyyy-MM into yyyy年MM, then 月 and the task count are appended.
		header.setText(month.replace("-", "年") + "月  日程 " + count + " 项");
		list.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		nodata.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < count; i++) {
			// optString gives empty text for a missing field. The title fills my_item_title and
			// taskDate fills my_item_info.
			JSONObject t = array.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", t.optString("title"));
			row.put("info", t.optString("taskDate"));
			rows.add(row);
		}
		// A new adapter is set on each reply, replacing the previous month's rows.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.my_list_item,
				new String[] { "title", "info" }, new int[] { R.id.my_item_title,
						R.id.my_item_info }));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.calendar_add:
			addTask();
			break;
		case R.id.calendar_date:
			pickDate();
			break;
		default:
			break;
		}
	}
}
