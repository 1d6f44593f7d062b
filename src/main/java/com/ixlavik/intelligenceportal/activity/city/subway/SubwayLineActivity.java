/*
 * Shows one subway line: the summary fields of the SubwayLine passed in the "subwayline" extra,
 * and the line's station list. Stations saved locally for the line fill the list at once. Request
 * 276 with the line id then fetches them again, and onPostHandle sorts the reply, writes it to the
 * local table tagged with the line id and swaps in a new adapter. Tapping a station opens
 * SubwayPointActivity with the site at that position in subwaySiteList.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.subway.SubwaySiteAdapter;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.city.subway.ComparatorSubwaySite;
import com.ixlavik.intelligenceportal.model.city.subway.SubwayLine;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubwayLineActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout btn_left;
	private ImageView subway_share;
	private SubwayLine subwayLine;
	private SubwaySiteAdapter subwayPointAdapter;
	/**
	 * Backs the adapter and item clicks. It is sorted in place before each adapter is built, so
	 * list positions match the rows shown.
	 */
	private List<SubwaySite> subwaySiteList;
	private TextView line_start, line_end, line_time, txt_line_detail;
	private ListView point_list;
	private Context context;
	private HttpRequester http;
	private Intent intent;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_subway_line);
		context = this;
		intent = getIntent();
		initView();
		setListener();

	}

	private void initSetData() {
		if (intent != null) {
			// The line comes from the caller's "subwayline" extra; every text field and the 276
			// request read it.
			subwayLine = (SubwayLine) intent.getSerializableExtra("subwayline");
		}

		titleName.setText(subwayLine.getLineName());
		titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_city));
		line_start.setText(subwayLine.getFirstSite());
		line_end.setText(subwayLine.getLastSite());
		line_time.setText("首末班: " + subwayLine.getFirstStartTime() + " - "
				+ subwayLine.getLastEndTime());
		// Example: a line of 30 km with a 60 minute run and 20 stations reads
		// "线路总长30公里，单程运行时间60分钟，20个车站".
		txt_line_detail.setText("线路总长" + subwayLine.getLineLength() + "公里，单程运行时间"
				+ subwayLine.getCycleTime() + "分钟，" + subwayLine.getLineSiteCount()
				+ "个车站");
		// Sites stored locally for this line (by an earlier 276 response) are shown first. The 276
		// response later replaces them. If the query throws, the list stays unset until that
		// response arrives.
		try {
			subwaySiteList = DataUtil.GetInstance().getDao(
					context, SubwaySite.class).queryForEq("lineId", subwayLine.getId());
			sortList();
			subwayPointAdapter = new SubwaySiteAdapter(context, subwaySiteList, http, true);
			point_list.setAdapter(subwayPointAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		// Created before initSetData is called, because the adapter built there from the local
		// list takes this requester.
		http = new HttpRequester(getApplicationContext(), mHandler, this);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		subway_share = (ImageView) findViewById(R.id.subway_share);
		line_start = (TextView) findViewById(R.id.line_start);
		line_end = (TextView) findViewById(R.id.line_end);
		line_time = (TextView) findViewById(R.id.line_time);
		txt_line_detail = (TextView) findViewById(R.id.txt_line_detail);
		point_list = (ListView) findViewById(R.id.point_list);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		initSetData();
		// Sent after initSetData so that subwayLine is already set; the reply replaces the locally
		// loaded list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", subwayLine.getId());
		http.sendEncryptedRequest(276, params);
		if (null != mPopupDialog && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		subway_share.setOnClickListener(this);
		point_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.btn_left:
			finish();
			break;
		// 转发
		case R.id.subway_share:
			Toast.makeText(context, "转发", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object resultData,
			boolean isSuccess, int repeatRequestType) {
		if (null != mPopupDialog && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestCode) {
			case 276:
				SubwaySiteList subwaySiteListEntity = (SubwaySiteList) resultData;
				// The list is sorted, saved and only then given to a fresh adapter, so rows and
				// clicks use the same order.
				subwaySiteList = subwaySiteListEntity.getSubwaySiteList();
				sortList();
				saveSites();
				subwayPointAdapter = new SubwaySiteAdapter(context, subwaySiteList,
						http, true);
				point_list.setAdapter(subwayPointAdapter);
				break;
			default:
				break;
			}
		}
	}

	// 站点存入本地表，下次打开先显示
	private void saveSites() {
		try {
			Dao<SubwaySite, String> dao = DataUtil.GetInstance().getDao(context, SubwaySite.class);
			for (SubwaySite site : subwaySiteList) {
				// Tagging each site with the line id lets the lineId query in initSetData find it
				// next time. createOrUpdate keeps a repeat save of the same site from adding a
				// second row.
				site.setLineId(subwayLine.getId());
				dao.createOrUpdate(site);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void sortList() {
		// Sorts subwaySiteList in place with the comparator built with "asc". The list object
		// itself is kept, so an adapter built on it afterwards sees the sorted order.
		ComparatorSubwaySite siteComparator = new ComparatorSubwaySite("asc");
		Collections.sort(subwaySiteList, siteComparator);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.point_list:
			// position indexes subwaySiteList, the same list the current adapter was built from.
			SubwaySite subwaySite = subwaySiteList.get(position);
			Intent intent = new Intent(context, SubwayPointActivity.class);
			intent.putExtra("subwaysite", subwaySite);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
