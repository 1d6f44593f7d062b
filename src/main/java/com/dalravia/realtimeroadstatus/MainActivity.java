/*
 * Shows road sections on a Baidu map, coloured by status. LoadDataTask calls loadRoadNet off the
 * main thread; it builds the detailed net (key 14) and a simplified copy (key 13), fills
 * m_mapRoadStatus, and its result string goes to handler1. getRoadChangeStatus runs on a timer
 * thread, overwrites statuses and posts redrawMapState to the main looper. getAnchor snaps a point
 * to the nearest segment of the net for mCurrZoom. The running flag, cleared first in onDestroy,
 * keeps late background results from touching the destroyed screen.
 */
package com.dalravia.realtimeroadstatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dalravia.network.ConnNet;
import com.dalravia.operation.Operaton;
import com.dalravia.realtimeroadstatus.element.MyIcon;
import com.dalravia.realtimeroadstatus.element.Road;
import com.dalravia.realtimeroadstatus.element.RoadNet;
import com.dalravia.realtimeroadstatus.element.RoadStatus;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时路况地图：道路按状态着色，每分钟刷新一次；可定位、显示/隐藏道路详情面板、查看详情页。
 */
public class MainActivity extends Activity {

	final String TAG = "RealtimeRoadstatus";

	/** 选路图标离道路超过此距离（度）时不吸附 */
	private static final double SNAP_DISTANCE = 0.003;

	MapView mMapView;
	BaiduMap mBaiduMap;
	ProgressDialog dialog;
	MyIcon mi;
	LoadDataTask m_loadTask;
	Timer mTimer;
	TimerTask mTimerTask;

	TextView tvRoadName;
	TextView tvDirect;
	TextView tvUpdateTime;
	ImageView imgStatus;
	LinearLayout linearLayout;

	/** 道路网：13 为简化网（12、13 级），14 为详细网 */
	private final Map<Integer, RoadNet> roadNets = new ConcurrentHashMap<Integer, RoadNet>();
	/** 道路编号 → 状态 */
	final Map<String, RoadStatus> m_mapRoadStatus = new ConcurrentHashMap<String, RoadStatus>();
	Polyline m_currSelectPolyline;

	boolean m_isShowRoadInfo = true;
	boolean m_isShowRoadDetail = false;
	boolean isMoving = false;
	/**
	 * Volatile because the timer thread reads it. It is cleared first in onDestroy so that later
	 * task results and posted redraws are dropped.
	 */
	volatile boolean running = true;
	int m_isClearReDraw = 0;
	int mOldZoom = -1;
	/**
	 * Starts at 14 to match the initial zoom and the key of the detailed net.
	 */
	int mCurrZoom = 14;

	String m_currRoadName = "";
	String m_currSubName = "";
	String m_currDirection = "";
	String m_currStatus = "";
	String m_currLat = "";
	String m_currLng = "";

	/** 更新时间显示 */
	final Handler handler2 = new UpdateTimeHandler(this);
	/** 数据读取结果 */
	final Handler handler1 = new LoadResultHandler(this);
	/**
	 * Bound to the main looper so that background callers can post UI work to it.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime_roadstatus_activity_main);
		((TextView) findViewById(R.id.text_title)).setText("实时路况");
		findViewById(R.id.btn_left).setOnClickListener(new FinishClickListener(this));

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		tvRoadName = (TextView) findViewById(R.id.textRoadName);
		tvDirect = (TextView) findViewById(R.id.textDirect);
		tvUpdateTime = (TextView) findViewById(R.id.tv_updatetime);
		imgStatus = (ImageView) findViewById(R.id.imageRoadState);
		linearLayout = (LinearLayout) findViewById(R.id.layoutDetail);
		linearLayout.setVisibility(View.INVISIBLE);

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在读取道路数据...");

		// 初始视野：浦口城区
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(32.0610, 118.6300), 14.0f));
		mBaiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
		mBaiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));

		findViewById(R.id.iv_location).setOnClickListener(new LocateClickListener(this));
		findViewById(R.id.iv_gain).setOnClickListener(new ToggleDetailClickListener(this));
		findViewById(R.id.btnShowMore).setOnClickListener(new DetailClickListener(this));
		findViewById(R.id.iv_roadinfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示/隐藏路况图层
				m_isShowRoadInfo = !m_isShowRoadInfo;
				if (m_isShowRoadInfo) {
					redrawMapState();
				} else {
					mBaiduMap.clear();
					// The cleared polyline is no longer on the map, so its reference is dropped.
					m_currSelectPolyline = null;
				}
			}
		});
	}

	/** 取指定索引的道路网，没有时为空网 */
	RoadNet getRoadNet(int index) {
		RoadNet net = roadNets.get(index);
		// An empty net before loading lets callers iterate without null checks. Only keys 13 and
		// 14 are ever stored in roadNets.
		return net == null ? new RoadNet() : net;
	}

	/** 状态颜色：1 绿（畅通），2 黄（缓行），3 红（拥堵），其余灰 */
	int GetRoadColor(int nStatus) {
		// Colours are fully opaque ARGB values. Status 0, the value for a missing status, falls to
		// grey.
		switch (nStatus) {
			case 1:
				return 0xFF2EB82E;
			case 2:
				return 0xFFF0C020;
			case 3:
				return 0xFFE53935;
			default:
				return 0xFF9E9E9E;
		}
	}

	/** 首次绘制全部道路 */
	void InitAddRoads() {
		m_isClearReDraw = 1;
		redrawMapState();
	}

	/** 按当前缩放级别重绘道路（路况图层打开时） */
	void redrawMapState() {
		if (!m_isShowRoadInfo) {
			return;
		}
		m_isClearReDraw = 1;
		// run() is called directly, so the redraw happens on the caller's thread. Background
		// callers post to uiHandler first.
		new RedrawRunnable(this).run();
	}

	/**
	 * 求离 latLng 最近的道路上的点，并把该道路的属性填入 roadProp；距离超过吸附范围时返回 null
	 */
	LatLng getAnchor(LatLng latLng, RoadSectionProperty roadProp) {
		if (latLng == null) {
			return null;
		}
		LatLng best = null;
		Road bestRoad = null;
		// Distances are compared squared, in degrees: 0.003² = 0.000009. A point 0.002° of
		// latitude away (0.000004) snaps, and one 0.004° away (0.000016) does not.
		double bestDist = SNAP_DISTANCE * SNAP_DISTANCE;
		// Only nets 13 and 14 exist, so for any other mCurrZoom this loop finds nothing and the
		// result is null. Roads with fewer than two key points have no segment and add nothing.
		for (Road road : getRoadNet(mCurrZoom).roads.values()) {
			List<LatLng> pts = road.keyPoints;
			for (int i = 0; i + 1 < pts.size(); i++) {
				LatLng p = nearestOnSegment(latLng, pts.get(i), pts.get(i + 1));
				double dLat = p.latitude - latLng.latitude;
				double dLng = p.longitude - latLng.longitude;
				double d = dLat * dLat + dLng * dLng;
				// Using <= lets a later segment at equal distance replace an earlier one.
				if (d <= bestDist) {
					bestDist = d;
					best = p;
					bestRoad = road;
				}
			}
		}
		if (bestRoad != null) {
			// roadProp is left untouched when no road is within range.
			roadProp.SetProperty(bestRoad.priname, bestRoad.subname, bestRoad.direct);
		}
		return best;
	}

	/**
	 * Projects p onto segment a–b, treating longitude and latitude as flat x and y. t is clamped
	 * to [0,1], so a point beyond an end snaps to that end: a=(0,0) and b=(0,1) as (lat,lng) with
	 * p=(0.5,2) give t=2, which is clamped to 1 and returns b. A zero-length segment returns a.
	 */
	private static LatLng nearestOnSegment(LatLng p, LatLng a, LatLng b) {
		double dx = b.longitude - a.longitude;
		double dy = b.latitude - a.latitude;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : ((p.longitude - a.longitude) * dx + (p.latitude - a.latitude) * dy) / len;
		t = Math.max(0, Math.min(1, t));
		return new LatLng(a.latitude + t * dy, a.longitude + t * dx);
	}

	/**
	 * 取 lastUpdateTime 时刻各道路的状态（在定时器线程中调用），更新后在主线程重绘
	 */
	void getRoadChangeStatus(String lastUpdateTime) {
		try {
			// Runs on the caller's thread. Any network or JSON error is logged, and no redraw is
			// posted.
			String result = Operaton.requestByHttpGet(lastUpdateTime);
			JSONArray roads = new JSONObject(result).optJSONArray("roads");
			// Without a roads array nothing changes and no redraw is posted.
			if (roads == null) {
				return;
			}
			for (int i = 0; i < roads.length(); i++) {
				JSONObject road = roads.optJSONObject(i);
				// Each entry replaces the status for its id; ids absent from the reply keep their
				// previous status.
				m_mapRoadStatus.put(road.optString("id"), new RoadStatus(road.optInt("status")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The activity may have been destroyed while the request ran.
				if (running) {
					redrawMapState();
				}
			}
		});
	}

	/** 读入道路网与各道路状态；返回 "失败" 或 "成功" */
	String loadRoadNet() {
		String result = new Operaton().UpData(ConnNet.getBaseUrl() + "RoadNet", "all");
		// A null reply or the "失败" marker fails before any parsing.
		if (result == null || "失败".equals(result)) {
			return "失败";
		}
		try {
			JSONArray roads = new JSONObject(result).getJSONArray("roads");
			RoadNet net = new RoadNet();
			for (int i = 0; i < roads.length(); i++) {
				JSONObject item = roads.getJSONObject(i);
				Road road = new Road(item.optString("priname"), item.optString("subname"),
						item.optString("direct"));
				JSONArray points = item.getJSONArray("points");
				for (int j = 0; j < points.length(); j++) {
					JSONArray pt = points.getJSONArray(j);
					// Each point is a [latitude, longitude] array.
					road.keyPoints.add(new LatLng(pt.getDouble(0), pt.getDouble(1)));
				}
				// A repeated id replaces the earlier road in the net.
				net.roads.put(road.getId(), road);
				// A missing status reads as 0 and draws grey. Statuses are stored as each road is
				// parsed, so an error part way through keeps the earlier statuses while no net is
				// stored.
				m_mapRoadStatus.put(road.getId(), new RoadStatus(item.optInt("status")));
			}
			// Nets are stored only after the whole array has parsed, and net 13 is derived from
			// net 14's roads.
			roadNets.put(14, net);
			roadNets.put(13, net.simplified());
			return "成功";
		} catch (Exception e) {
			e.printStackTrace();
			return "失败";
		}
	}

	/** 后台读取道路数据，结果交给 LoadResultHandler */
	class LoadDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return loadRoadNet();
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips delivery if onDestroy has already run.
			if (!running) {
				return;
			}
			Message msg = handler1.obtainMessage();
			msg.obj = result;
			handler1.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so that callbacks racing with teardown see it.
		running = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (m_loadTask != null) {
			m_loadTask.cancel(true);
		}
		// Dismissed so the dialog is not left attached to a destroyed window.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
