/*
 * Binds a list of SwipeDetailData.TransactionRecord to list rows. Each inflated row is reused
 * through a ViewHolder stored in the row's tag. Each row shows the record's date as yyyy-MM-dd and
 * its amount divided by 100, prefixed with "-" and followed by "元".
 */
package com.ixlavik.intelligenceportal.swipedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @description 刷卡详情Adapter
 * @fileName SwipeDetailAdapter.java
 * 
 */
public final class SwipeDetailAdapter extends BaseAdapter
{
    /**
     * Holds the row's child views, looked up once when the row is inflated, so a recycled row
     * skips findViewById.
     */
    final class ViewHolder
    {
        private ImageView iconView;

        private TextView dataView;

        private TextView moneyView;

        private TextView typeView;
    }

    private final Context context;

    /**
     * Kept as passed, not copied, so getCount and getView follow the list's current contents.
     */
    private final ArrayList<SwipeDetailData.TransactionRecord> records;

    /**
     * One formatter per adapter, used only inside getView.
     */
    private final java.text.SimpleDateFormat dateFormat;

    /**
     * 刷卡详情构造方法
     * 
     * @param context
     * @param records
     */
    public SwipeDetailAdapter(Context context, ArrayList<SwipeDetailData.TransactionRecord> records)
    {
        this.context = context;
        this.records = records;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount()
    {
        return records.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Inflates and tags a new row only when there is no view to recycle; otherwise it takes
        // the holder back from the recycled view's tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.swipedetail_item_new, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.typeView = (TextView) convertView.findViewById(R.id.textType);
            holder.dataView = (TextView) convertView.findViewById(R.id.textData);
            holder.moneyView = (TextView) convertView.findViewById(R.id.textMoney);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SwipeDetailData.TransactionRecord record = records.get(position);
        holder.dataView.setText(dateFormat.format(record.date));
        // Dividing by 100.0 gives a double, so 1250 shows as "-12.5元" and 1200 as "-12.0元".
        holder.moneyView.setText("-" + record.amount.intValue() / 100.0 + "元");

        return convertView;
    }
}
