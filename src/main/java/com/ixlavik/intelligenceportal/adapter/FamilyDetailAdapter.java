package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示节目开始时间和名称的列表适配器
 */
public final class FamilyDetailAdapter extends BaseAdapter {
	/**
	 * 声明布局文件
	 */
	private LayoutInflater inflater;
	Context context = null;
	JSONArray items = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FamilyDetailAdapter(Context context, JSONArray items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// There is one row per element of the array, so the array passed to the constructor must
		// not be null.
		return items.length();

	}

	@Override
	public Object getItem(int position) {
		return items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Views are recycled, so an existing row is only rebound, never inflated again.
		if (view == null) {
			view = inflater.inflate(R.layout.family_detail_text, null);
		}
		TextView detail_time = (TextView) view
				.findViewById(R.id.detail_time);
		TextView detail_name = (TextView) view
				.findViewById(R.id.detail_name);
		try {
			// If an element is not an object or lacks a key, the affected text stays empty.
			// START_TIME is set before PROGRAM_NAME is read, so a missing name still leaves
			// the new time in place.
			detail_time.setText("");
			detail_name.setText("");
			try {
				JSONObject obj = items.getJSONObject(position);
				detail_time.setText(obj.getString("START_TIME"));
				detail_name.setText(obj.getString("PROGRAM_NAME"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// 其余异常忽略，仍返回该列表项
		}
		return view;
	}
}
