/*
 * Lists weather-station accounts with home name and account number, and shows an action strip on
 * at most one row. The owning screen sets swipePosition and swipeVisible and then refreshes the
 * list. Both strip buttons hide the strip before acting. Edit starts SinaWeatherBindActivity with
 * the account. Delete sends request 293 through the screen's HttpRequester and shows that screen's
 * popup dialog.
 */
package com.ixlavik.intelligenceportal.adapter.family;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.sinaweather.SinaWeatherBindActivity;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭气象站列表。左滑一行露出“修改”“解绑”：修改打开 SinaWeatherBindActivity（id、entity），
 * 解绑经页面的 HttpRequester 发 293，结果由页面处理。
 */
public class SinaWeatherAdapter extends BaseAdapter {
	private final Context context;
	private final List<SinaWeatherAccount> list;
	private final HttpRequester http;
	private final LayoutInflater inflater;
	/** 滑开的行，-1 为没有 */
	private int swipePosition = -1;
	/**
	 * The strip appears only when this flag is true and the row index equals swipePosition; either
	 * condition alone is not enough.
	 */
	private boolean swipeVisible;

	public SinaWeatherAdapter(Context context, List<SinaWeatherAccount> list, HttpRequester http) {
		this.context = context;
		this.list = list;
		this.http = http;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSwipePosition(int position) {
		this.swipePosition = position;
	}

	public void setSwipeVisible(boolean visible) {
		this.swipeVisible = visible;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout attributes on the item's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.family_sinaweather_item, null);
		}
		final SinaWeatherAccount account = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.sina_item_name);
		TextView number = (TextView) convertView.findViewById(R.id.sina_item_account);
		LinearLayout swipe = (LinearLayout) convertView.findViewById(R.id.sina_item_swipe);
		name.setText(account.getHomeName());
		number.setText(context.getString(R.string.family_weather_account) + account.getBlogAccount());
		// Visibility is set on every bind, so a recycled row never keeps a strip from the position
		// it showed before.
		swipe.setVisibility(swipeVisible && position == swipePosition ? View.VISIBLE : View.GONE);

		// The listeners are reattached on each bind so that they capture this row's account rather
		// than the one the recycled view showed earlier.
		convertView.findViewById(R.id.sina_item_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeVisible = false;
				notifyDataSetChanged();
				Intent intent = new Intent(context, SinaWeatherBindActivity.class);
				intent.putExtra("id", account.getId());
				// Passing the whole account as an extra requires SinaWeatherAccount to be
				// Serializable or Parcelable.
				intent.putExtra("entity", account);
				context.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.sina_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeVisible = false;
				notifyDataSetChanged();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", account.getId());
				// The list itself is not changed here; the row stays until the data is updated and
				// the adapter refreshed.
				http.sendEncryptedRequest(293, params);
				// The dialog is shown only when the context is a BaseActivity whose dialog exists
				// and is not already showing.
				if (context instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) context;
					if (activity.mPopupDialog != null && !activity.mPopupDialog.isShowing()) {
						activity.mPopupDialog.show();
					}
				}
			}
		});
		return convertView;
	}
}
