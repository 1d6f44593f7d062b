/*
 * Binds a list of string maps to personal_message_list_item rows, reading the keys head_img_code,
 * name and time from each map. Rows are reused through a ViewHolder kept in the view's tag, and
 * every bind sets the avatar, name and time for the current position. The avatar is Base64 data
 * decoded into a bitmap and passed through BitmapUtils.processBitmap; when there is no data, the
 * head drawable is used instead.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;
import java.util.Map;

/**
 * 个人消息
 */
public final class PersonalMessageAdapter extends BaseAdapter {

    private class ViewHolder {
        ImageView headImage;

        TextView nameText;

        TextView timeText;

    }

    private LayoutInflater inflater;

    /**
     * There is one map per row. The list is held as passed in, not copied, so changes made to it
     * appear once the adapter is notified.
     */
    private List<Map<String, String>> items;

    /**
     * This holder is an instance field that each getView call overwrites, so it only refers to the
     * row being bound during the current call.
     */
    private ViewHolder holder = null;

    private BaseActivity activity;

    public PersonalMessageAdapter(BaseActivity activity,
                                  List<Map<String, String>> list) {
        this.items = list;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs change if the list is reordered.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();

            // The layout is inflated with a null parent, so the root element's layout params are
            // not resolved against the list.
            convertView = inflater.inflate(R.layout.personal_message_list_item, null);

            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.head_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.name_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.time_text);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Every row, new or recycled, is bound to its own item. The avatar is decoded from Base64
        // only when head_img_code is non-null and not blank after trimming. Otherwise the default
        // head drawable is used.
        if (items.get(position).get("head_img_code") != null
                && !"".equals(items.get(position).get("head_img_code")
                .trim())) {

            // Base64.DEFAULT tolerates line breaks in the encoded text. Malformed input makes
            // decode throw IllegalArgumentException.
            byte[] data = Base64.decode(items.get(position)
                    .get("head_img_code"), Base64.DEFAULT);

            BitmapDrawable headBmp = new BitmapDrawable(
                    BitmapUtils.processBitmap(BitmapFactory
                            .decodeByteArray(data, 0, data.length)));

            holder.headImage.setBackgroundDrawable(headBmp);

        } else {
            holder.headImage.setBackgroundResource(R.drawable.head);
        }
        // A missing key yields null, and setText shows null as empty text.
        holder.nameText.setText(items.get(position).get("name"));
        holder.timeText.setText(items.get(position).get("time"));

        return convertView;
    }

}
