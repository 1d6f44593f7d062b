/*
 * Shows the subway map screen: a tappable map loaded from bundled assets, three line buttons and a
 * station search box, with two radio tabs that switch between the line buttons and the search
 * panel. onCreate finds the views, attaches listeners and sends request 275 for all lines. Each
 * reply is handled in onPostHandle, which fills the line list, opens a station or a result list
 * for a search (280), or shows a station detail popup (277). mapHandler, which is given to the map
 * view, turns a CLICK_TYPE message carrying a HotArea into the 277 request using the area's title.
 * All throttled buttons share one lastClick timestamp, so isQuickClick limits them together.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.subway.SubwaySiteAdapter;
import com.ixlavik.intelligenceportal.model.city.subway.AllSubwayLine;
import com.ixlavik.intelligenceportal.model.city.subway.HotArea;
import com.ixlavik.intelligenceportal.model.city.subway.SearchSubwaySiteList;
import com.ixlavik.intelligenceportal.model.city.subway.SubwayLine;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.CacheUtils;
import com.ixlavik.intelligenceportal.view.city.HotClickView;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubwayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout       btn_left, middledetail;
	private ImageView            subway_share;
	/**
	 * Lines from the 275 reply; index 0 backs line_one, index 1 backs line_south and index 2 backs
	 * line_two. The list is empty until that reply, so the line buttons do nothing before then.
	 */
	private List<SubwayLine>     allSubwayLine;
	private LinearLayout         line_one, line_south, line_two;
	Context                      context;
	HttpRequester                http;
	private HotClickView         map_view;
	private RelativeLayout       sub_search;
	private RadioButton          sub_line, sub_point;
	private RelativeLayout       rel_line;
	private TextView             titleName;
	/**
	 * Detail popup from the latest 277 reply. It is kept in a field so that a touch on the map can
	 * dismiss it, and it is null until the first detail is shown.
	 */
	PopupWindow                  siteDetailWindow;
	EditText                     edit_search;
	private Button               btn_search;
	private ListView             search_site_list;
	/**
	 * The only msg.what value that mapHandler acts on; messages with other values are ignored.
	 */
	private static final int     CLICK_TYPE = 1;
	/**
	 * Time in ms of the last click that isQuickClick let through. It starts at 0, so the first
	 * click passes.
	 */
	private long                 lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_subway_map);
		context = this;
		// Created before anything else because the request in onCreate and the requests sent later
		// from mapHandler and search all go through it.
		http = new HttpRequester(this, mHandler, this);
		// initView must run before setListener, which attaches listeners to the views initView
		// finds. initView also creates the empty line list that clicks read until the 275 reply
		// arrives.
		initView();
		setListener();
		// The line buttons read the lines that the 275 reply brings.
		http.sendEncryptedRequest(275, new HashMap<String, String>());

	}

	private void initSetData() {
		titleName.setText("地铁");
		titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_city));
		allSubwayLine = new ArrayList<SubwayLine>();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		subway_share = (ImageView) findViewById(R.id.subway_share);
		map_view = (HotClickView) findViewById(R.id.subway_map);
		sub_search = (RelativeLayout) findViewById(R.id.sub_search);
		rel_line = (RelativeLayout) findViewById(R.id.rel_line);
		sub_line = (RadioButton) findViewById(R.id.sub_line);
		sub_point = (RadioButton) findViewById(R.id.sub_point);
		line_one = (LinearLayout) findViewById(R.id.line_one);
		line_south = (LinearLayout) findViewById(R.id.line_south);
		line_two = (LinearLayout) findViewById(R.id.line_two);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		middledetail = (RelativeLayout) findViewById(R.id.middledetail);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		initSetData();
		initDatas();

	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		subway_share.setOnClickListener(this);
		sub_line.setOnClickListener(this);
		sub_point.setOnClickListener(this);
		line_one.setOnClickListener(this);
		line_south.setOnClickListener(this);
		line_two.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		map_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the map closes an open station detail popup. Returning false lets
				// the map still handle the touch.
				if (siteDetailWindow != null)
					siteDetailWindow.dismiss();
				return false;
			}

		});
		edit_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// The listener consumes the key only when the box is not empty, and the search
				// starts on key-down. Enter on an empty box keeps its default handling.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& !edit_search.getText().toString().isEmpty()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					flag = true;
				}
				return flag;
			}
		});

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
		// 一号线
		case R.id.line_one:
			// A second click within one second of an accepted click is dropped, on this button or
			// on any other throttled button.
			if (isQuickClick())
				break;
			// The size checks guard each index until the 275 reply has filled the list.
			if (allSubwayLine.size() > 0) {
				Intent intent_one = new Intent(context, SubwayLineActivity.class);
				intent_one.putExtra("subwayline", allSubwayLine.get(0));
				startActivity(intent_one);
			}
			break;
		case R.id.line_two:
			if (isQuickClick())
				break;
			if (allSubwayLine.size() > 2) {
				Intent intent_two = new Intent(context, SubwayLineActivity.class);
				intent_two.putExtra("subwayline", allSubwayLine.get(2));
				startActivity(intent_two);
			}
			break;
		case R.id.sub_line:
			if (isQuickClick())
				break;
			// Switching tabs sets both radio buttons by hand and swaps the visible panel: sub_line
			// shows the line buttons and sub_point shows the search panel.
			sub_line.setChecked(true);
			sub_point.setChecked(false);
			sub_line.setTextColor(getResources().getColor(com.galnovik.android.melridex.R.color.black));
			sub_point.setTextColor(getResources().getColor(com.galnovik.android.melridex.R.color.gray_light));
			rel_line.setVisibility(View.VISIBLE);
			sub_search.setVisibility(View.GONE);
			break;
		case R.id.sub_point:
			if (isQuickClick())
				break;
			sub_line.setChecked(false);
			sub_point.setChecked(true);
			sub_line.setTextColor(getResources().getColor(com.galnovik.android.melridex.R.color.gray_light));
			sub_point.setTextColor(getResources().getColor(com.galnovik.android.melridex.R.color.black));
			rel_line.setVisibility(View.GONE);
			sub_search.setVisibility(View.VISIBLE);
			break;
		case R.id.line_south:
			if (isQuickClick())
				break;
			if (allSubwayLine.size() > 1) {
				Intent intentSouth = new Intent(context, SubwayLineActivity.class);
				intentSouth.putExtra("subwayline", allSubwayLine.get(1));
				startActivity(intentSouth);
			}
			break;
		case R.id.btn_search:
			if (isQuickClick())
				break;
			// Empty text sends no request, the same as on the Enter key path.
			if (!edit_search.getText().toString().isEmpty()) {
				search();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the text in the box as siteName in request 280 and shows the loading dialog.
	 * onPostHandle dismisses the dialog and chooses what to show from the number of results.
	 */
	final void search() {
		Map<String, String> paramsSearch = new HashMap<String, String>();
		paramsSearch.put("siteName", edit_search.getText().toString());
		http.sendEncryptedRequest(280,
				paramsSearch);
		if (null != mPopupDialog && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object resultData,
			boolean isSuccess, int repeatRequestType) {
		// The loading dialog closes on every reply, failed ones included, before the result is
		// read.
		if (null != mPopupDialog && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestCode) {
			case 275:
				AllSubwayLine alllines = (AllSubwayLine) resultData;
				// Replaces the empty list made in initSetData; the line buttons read it by index.
				allSubwayLine = alllines.getAllSubwayLine();
				break;
			case 280:
				SearchSubwaySiteList searchsubwaysite = (SearchSubwaySiteList) resultData;
				final List<SubwaySite> la = searchsubwaysite
						.getSubwaySiteEntityList();
				if (la != null) {
					int size = la.size();
					if (size > 0) {
						// The result count decides the view. For example, one match opens
						// SubwayPointActivity straight away. Three matches hide the keyboard and
						// show all three in a full-screen list popup. Zero matches or a null list
						// show a toast.
						if (size == 1) {
							Intent intent = new Intent(context,
									SubwayPointActivity.class);
							intent.putExtra("subwaysite", la.get(0));
							startActivity(intent);
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
							makePopupWindow(la);
						}
					} else {
						Toast.makeText(context, "没有搜索到相关站点", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "没有搜索到相关站点", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 277:
				SubwaySite subwaysite = (SubwaySite) resultData;
				// An empty id in the 277 reply means no station was found, so a toast is shown
				// instead of the popup.
				if (!subwaysite.getId().isEmpty()) {
					showSubwaySiteView(subwaysite);
				} else {
					Toast.makeText(context, "暂无相关数据", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds the station detail popup, centres it over middledetail and stores it in
	 * siteDetailWindow. Name and address come straight from the site, and each facility icon shows
	 * only when its flag equals "1". Tapping the popup opens SubwayPointActivity for that site and
	 * closes the popup.
	 */
	private PopupWindow showSubwaySiteView(final SubwaySite site) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.city_subwaysite_detail, null);

		siteDetailWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		siteDetailWindow.setContentView(contentView);

		TextView line_site_name = (TextView) contentView
				.findViewById(R.id.line_site_name);
		TextView line_address = (TextView) contentView
				.findViewById(R.id.line_address);

		ImageView ico_shop = (ImageView) contentView.findViewById(R.id.ico_shop);
		ImageView ico_cash = (ImageView) contentView.findViewById(R.id.ico_cash);
		ImageView ico_atm = (ImageView) contentView.findViewById(R.id.ico_atm);
		ImageView ico_wc = (ImageView) contentView.findViewById(R.id.ico_wc);
		line_site_name.setText(site.getSiteDetailName());
		line_address.setText(site.getSiteAddress());

		if (site.getIsSendticket().equals("1")) {
			ico_shop.setVisibility(View.VISIBLE);
		} else {
			ico_shop.setVisibility(View.GONE);
		}

		if (site.getIsRecharge().equals("1")) {
			ico_cash.setVisibility(View.VISIBLE);
		} else {
			ico_cash.setVisibility(View.GONE);
		}
		if (site.getIsCashMachine().equals("1")) {
			ico_atm.setVisibility(View.VISIBLE);
		} else {
			ico_atm.setVisibility(View.GONE);
		}
		if (site.getIsToilet().equals("1")) {
			ico_wc.setVisibility(View.VISIBLE);
		} else {
			ico_wc.setVisibility(View.GONE);
		}

		siteDetailWindow.setFocusable(true);
		siteDetailWindow.setTouchable(true);
		siteDetailWindow.setOutsideTouchable(true);
		// The background drawable lets the outside-touch setting close the popup when the user
		// taps outside it.
		siteDetailWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		siteDetailWindow.showAtLocation(middledetail, Gravity.CENTER, 0, 0);

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubwayPointActivity.class);
				intent.putExtra("subwaysite", site);
				startActivity(intent);
				siteDetailWindow.dismiss();
			}
		});

		return siteDetailWindow;
	}

	/**
	 * Shows search results as a full-screen list popup, and tapping a row opens
	 * SubwayPointActivity for that site and closes the popup. Only the local w holds this window,
	 * so the map touch listener does not dismiss it.
	 */
	private PopupWindow makePopupWindow(final List<SubwaySite> list) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.city_search_subwaysite, null);

		final PopupWindow w = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		w.setContentView(contentView);

		// The field is reassigned on each search, so it points to the newest result list.
		search_site_list = (ListView) contentView.findViewById(R.id.search_point_list);

		SubwaySiteAdapter su = new SubwaySiteAdapter(context, list, http);

		search_site_list.setAdapter(su);
		search_site_list.setItemsCanFocus(false);
		search_site_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list that was handed to the adapter, so the tapped row
				// and the site match.
				SubwaySite i = list.get(position);
				Intent intent = new Intent(context, SubwayPointActivity.class);
				intent.putExtra("subwaysite", i);
				startActivity(intent);
				w.dismiss();
			}
		});

		w.setFocusable(true);
		w.setTouchable(true);
		w.setOutsideTouchable(true);
		w.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		w.showAtLocation(middledetail, Gravity.CENTER, 0, 0);

		w.update();
		return w;
	}

	// 判断是否快速单击
	private boolean isQuickClick() {
		// Example: with lastClick at 5000, a click at 5800 (gap 800) is dropped and lastClick
		// stays at 5000. A click at 6100 (gap 1100) passes and sets lastClick to 6100.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			return true;
		}
		lastClick = System.currentTimeMillis();
		return false;
	}

	@SuppressLint("HandlerLeak")
	protected Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips the request once the activity is finishing, so no request or dialog is started
			// for a screen that is going away.
			if (!isFinishing()) {
				switch (msg.what) {
				case CLICK_TYPE:

					HotArea hot = (HotArea) msg.obj;
					Map<String, String> parmas = new HashMap<String, String>();
					// Coordinates and id are sent empty, so the station is looked up only by the
					// tapped area's title.
					parmas.put("longitude", "");
					parmas.put("latitude", "");
					parmas.put("id", "");
					parmas.put("siteName", hot.getTitle());
					http.sendEncryptedRequest(277,
							parmas);
					if (null != mPopupDialog && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
					break;

				}
			}
		}
	};

	/**
	 * 初始化数据
	 */
	protected void initDatas() {
		// Loads the map image and its hot-area description from assets, hands both streams to the
		// map view, then gives the view mapHandler. If an open or setMapData throws, setHandler is
		// skipped and mapHandler is never set on the map. Both streams go to closeStream in
		// finally, whether loading worked or not.
		InputStream str = null;
		InputStream strImg = null;
		AssetManager assets = getResources().getAssets();
		try {

			strImg = assets.open("subway.png");
			str = assets.open("subway.xml");
			map_view.setMapData(str, strImg);
			map_view.setHandler(mapHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CacheUtils.closeStream(strImg);
			CacheUtils.closeStream(str);
		}
	}
}
