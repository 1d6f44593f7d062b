/*
 * Shows WorkerEntity rows with name, id, up to two tappable phone entries, work days and work
 * address. The contact string is split on commas. Each visible phone view gets one number as its
 * tag and shares a single CallClickListener created per bind; that listener dials the tag from
 * this adapter's context. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.WorkerEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class WorkerListAdapter extends BaseAdapter {
	/**
	 * CallClickListener reads this context to start the call, so it stays package-visible.
	 */
	final Context context;
	private final List<WorkerEntity> workers;
	private final LayoutInflater inflater;

	public WorkerListAdapter(List<WorkerEntity> workers, Context context) {
		this.workers = workers;
		this.context = context;
		// The inflater is fetched once from the context's system service and reused for every new
		// row.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return workers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_workeritem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.worker_name);
			holder.workNo = (TextView) convertView.findViewById(R.id.worker_no);
			holder.phone1 = (TextView) convertView.findViewById(R.id.worker_phone1);
			holder.phone2 = (TextView) convertView.findViewById(R.id.worker_phone2);
			holder.image = (ImageView) convertView.findViewById(R.id.worker_image);
			holder.workTime = (TextView) convertView.findViewById(R.id.worker_worktime);
			holder.workPosition = (TextView) convertView.findViewById(R.id.worker_workposition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkerEntity worker = workers.get(position);
		holder.name.setText(worker.getName());
		holder.workNo.setText(worker.getId());
		// String.split drops trailing empty parts. "111,222" gives two numbers, while "" gives one
		// empty number and "," gives none. The contact value must be non-null.
		String[] phones = worker.getContact().split(",");
		CallClickListener listener = new CallClickListener(this);
		if (phones.length == 1) {
			holder.phone1.setVisibility(View.VISIBLE);
			// With one number the second view is made INVISIBLE, not GONE, so it still takes its
			// space in the row.
			holder.phone2.setVisibility(View.INVISIBLE);
			holder.phone1.setTag(phones[0]);
			holder.phone1.setOnClickListener(listener);
		} else if (phones.length > 1) {
			holder.phone1.setVisibility(View.VISIBLE);
			holder.phone2.setVisibility(View.VISIBLE);
			holder.phone1.setTag(phones[0]);
			holder.phone1.setOnClickListener(listener);
			holder.phone2.setTag(phones[1]);
			holder.phone2.setOnClickListener(listener);
		} else {
			// With no numbers both views are hidden but keep any tag and listener from an earlier
			// bind of a recycled row.
			holder.phone1.setVisibility(View.INVISIBLE);
			holder.phone2.setVisibility(View.INVISIBLE);
		}
		// The labels come from string resources and are prefixed to the worker's weekday and
		// address values.
		holder.workTime.setText(context.getResources().getString(R.string.worker_worktime) + worker.getWeekdays());
		holder.workPosition.setText(context.getResources().getString(R.string.worker_workposition) + worker.getWorkAddr());
		return convertView;
	}

	final class ViewHolder {
		private TextView name;
		private TextView workNo;
		private TextView phone1;
		private TextView phone2;
		private TextView workTime;
		private TextView workPosition;
		private ImageView image;
	}
}
