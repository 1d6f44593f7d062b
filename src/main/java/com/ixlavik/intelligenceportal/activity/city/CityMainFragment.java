/*
 * Shows the city modules in a grid backed by the modules list, which refresh refills from
 * CityMainProvider. A tap passes the module key to ModuleOpener with the "city" tag. The fragment
 * listens on EventBus between onCreateView and onDestroyView and refreshes on each
 * ModuleChangedEvent. When the sort screen returns result code 2, the fragment only asks
 * DataManager to reload the city modules and does not refresh directly.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.model.city.CityMainName;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal.utils.city.CityMainProvider;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal_pukou.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * “城市”标签页：城市模块宫格（点击经 ModuleOpener 打开模块），模块列表更新时刷新；“编辑”进入模块排序。
 */
public class CityMainFragment extends BaseFragment {

	/**
	 * Request code for CityDragItemActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_SORT = 1;

	/**
	 * One list is shared by the adapter and the click listener. refresh clears and refills it in
	 * place, so the adapter always reads the same object.
	 */
	private final List<CityMainName> modules = new ArrayList<CityMainName>();
	private ModuleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.city_main, container, false);
		GridView grid = (GridView) view.findViewById(R.id.city_grid);
		adapter = new ModuleAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes modules directly, which matches the grid because the
				// adapter reads the same list in the same order.
				ModuleOpener.create(mActivity).openModule(modules.get(position).getKey(), mHandler,
						"city", null);
			}
		});
		view.findViewById(R.id.city_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, CityDragItemActivity.class),
						REQUEST_SORT);
			}
		});
		// Must run after the adapter is created, because refresh calls notifyDataSetChanged on it.
		refresh();
		// Registered once per view; the unregister in onDestroyView pairs with it, so a recreated
		// view registers again without a duplicate.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/** 模块列表更新 */
	public void onEventMainThread(DataManager.ModuleStore.ModuleChangedEvent event) {
		// Delivered on the main thread, so touching the adapter here is allowed.
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 排序已保存（2939），重新获取模块列表
		if (requestCode == REQUEST_SORT && resultCode == 2) {
			// Only reloads the data; the grid changes when a later ModuleChangedEvent triggers
			// refresh.
			DataManager.getInstance().requestCityModules(false);
		}
	}

	@Override
	public void refresh() {
		modules.clear();
		List<CityMainName> list = CityMainProvider.getCityModules(mActivity);
		// A null list from the provider leaves the grid empty instead of failing.
		if (list != null) {
			modules.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the outer modules list live, and uses positions as item ids.
	 */
	final class ModuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return modules.size();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no view is recycled. Icon and name are set on every call, so a
			// recycled cell never shows a previous module.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.city_main_item,
						parent, false);
			}
			CityMainName module = modules.get(position);
			((ImageView) convertView.findViewById(R.id.city_item_icon))
					.setImageResource(module.getIcon());
			((TextView) convertView.findViewById(R.id.city_item_name)).setText(module.getName());
			return convertView;
		}
	}
}
