/*
 * Lists bound gas accounts, showing each card number and any amount owed, and switches every row
 * between browse, edit and delete looks through a shared mode. Each bind attaches a fresh
 * GasItemClickListener to the row, edit and delete views, holding that row's position. That
 * listener reads this adapter's package-private activity, list, network client and mode fields.
 * setMode stores the new mode and redraws all rows.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class GasAccountAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	final BaseActivity activity;

	/**
	 * 实体类的集合
	 */
	final List<FeeEntity> gasItems;

	/**
	 * The client that the delete confirmation uses to send its request.
	 */
	final HttpRequester netClient;

	/**
	 * 编辑状态的标志，0正常状态，1编辑状态，2删除状态
	 */
	int mode = 0;

	/**
	 * 构造函数
	 * 
	 * @param context上下文
	 * @param items实体类的集合
	 */
	public GasAccountAdapter(BaseActivity context, List<FeeEntity> items,
			HttpRequester netClient) {
		this.activity = context;
		this.gasItems = items;
		this.netClient = netClient;
	}

	/**
	 * 设置状态
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// Redrawing is needed because getView reads mode for each row; without it, visible rows
		// keep their old icons.
		notifyDataSetChanged();
	}

	/**
	 * 获取item的个数
	 */
	@Override
	public int getCount() {
		return gasItems.size();
	}

	/**
	 * 获取item的对象
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获取item的id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获得View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GasAccountViewHolder viewHolder;
		final LayoutInflater inflater = LayoutInflater.from(activity);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gas_accountitem, null);
			viewHolder = new GasAccountViewHolder();
			viewHolder.gasListLayout = (RelativeLayout) convertView
					.findViewById(R.id.gas_list);
			viewHolder.accountText = (TextView) convertView
					.findViewById(R.id.gas_account);
			viewHolder.addressText = (TextView) convertView
					.findViewById(R.id.gas_address);
			viewHolder.gasArrowIcon = (ImageView) convertView
					.findViewById(R.id.gas_arrow);
			viewHolder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.gas_delete);
			viewHolder.editIcon = (ImageView) convertView
					.findViewById(R.id.gas_edit);
			viewHolder.arrearageText = (TextView) convertView
					.findViewById(R.id.gas_arrearage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GasAccountViewHolder) convertView.getTag();
		}
		// The card number gets a label prefix, so account 123 shows as 卡号：123; the address view is
		// always cleared and hidden.
		viewHolder.accountText.setText("卡号：" + gasItems.get(position).getBandingAccount());
		viewHolder.addressText.setText("");
		viewHolder.addressText.setVisibility(View.GONE);
		// The owed amount comes from the application-wide store, keyed by card number. An empty
		// string means nothing is owed and blanks the label, while a value such as 12.5 becomes
		// 欠费12.5元.
		String arrearage = IpApplication.getInstance().getGasFee(gasItems.get(position).getBandingAccount());
		if (!"".equals(arrearage)) {
			viewHolder.arrearageText.setText("欠费" + arrearage + "元");
		} else {
			viewHolder.arrearageText.setText("");
		}
		
		// A new listener is built on every bind, so a recycled view reports its current position
		// rather than the one it was first built for.
		final GasItemClickListener listener = new GasItemClickListener(this,
				position);
		viewHolder.gasListLayout.setOnClickListener(listener);
		viewHolder.deleteIcon.setOnClickListener(listener);
		viewHolder.editIcon.setOnClickListener(listener);
		// Mode 0 shows the arrow, 1 the edit icon and 2 the delete icon; any other value leaves
		// the icons as the recycled view had them.
		switch (mode) {
		case 0:
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.gasArrowIcon.setVisibility(View.VISIBLE);
			viewHolder.editIcon.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.gasArrowIcon.setVisibility(View.GONE);
			viewHolder.editIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
			viewHolder.gasArrowIcon.setVisibility(View.GONE);
			viewHolder.editIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 控件们
	 */
	private final class GasAccountViewHolder {
		private RelativeLayout gasListLayout;
		private TextView accountText;
		private TextView addressText;
		private ImageView deleteIcon;
		private ImageView gasArrowIcon;
		private ImageView editIcon;
		private TextView arrearageText;
	}

}
