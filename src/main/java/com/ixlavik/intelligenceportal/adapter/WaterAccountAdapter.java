/*
 * Shows bound water accounts as rows with a card number, an address, arrearage text and three
 * icons whose visibility depends on a display mode. The arrearage text comes from
 * IpApplication.getWaterFee for the row's account. Each bind attaches a WaterDeleteClickListener
 * and a WaterEditClickListener for the row's position. The delete listener asks for confirmation
 * and then sends a delete request; the edit listener opens NewWaterBindActivity. Calling setMode
 * redraws every row so all icons switch together.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class WaterAccountAdapter extends BaseAdapter {
    /**
     * These package-visible fields are read by the listeners. The activity is used for dialogs and
     * intents, requestManager for the delete request, waterInfos for row data and familyId for the
     * edit screen.
     */
    final BaseActivity activity;
    HttpRequester requestManager;
    List<WaterInfo> waterInfos = null;
    String familyId;

    /**
     * The mode starts at 0, so rows first show only the arrow icon.
     */
    private int mode = 0;

    public WaterAccountAdapter(BaseActivity activity,
                               HttpRequester requestManager, List<WaterInfo> waterInfos, String familyId) {
        this.requestManager = requestManager;
        this.activity = activity;
        this.waterInfos = waterInfos;
        this.familyId = familyId;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // Without this notify call, only rows bound after the change would show the new icon set.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return waterInfos.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.water_accountlistitem, null);
            holder = new ViewHolder();

            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.water_arraw);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.water_delete);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.water_edit);
            holder.accountText = (TextView) convertView.findViewById(R.id.water_account);
            holder.addressText = (TextView) convertView.findViewById(R.id.water_address);
            holder.arrearageText = (TextView)convertView.findViewById(R.id.water_arrearage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountText.setText("卡号："
                + waterInfos.get(position).getAccount());
        holder.addressText.setText(""
                + waterInfos.get(position).getWaterAddr());
        // The fee is looked up on every bind, so a value stored later in IpApplication appears the
        // next time the row is bound.
        String waterFee = IpApplication.getInstance().getWaterFee(waterInfos.get(position).getAccount());

        // There are three cases. A non-empty fee that isNumeric accepts, such as 30, is wrapped in
        // the arrears wording. Any other non-empty text is shown unchanged. An empty string clears
        // the field so a recycled row does not keep old text.
        if(!"".equals(waterFee) && LocationConverter.isNumeric(waterFee)){
            holder.arrearageText.setText("欠费"+ waterFee +"元");
        }else if(!"".equals(waterFee) && !LocationConverter.isNumeric(waterFee)){
            holder.arrearageText.setText(waterFee);
        }else {
            holder.arrearageText.setText("");
        }

        // Positions are captured at bind time. Because every bind creates new listeners, a
        // recycled row always acts on the position it currently shows.
        View.OnClickListener deleteBtnOcl = new WaterDeleteClickListener(this, position);
        holder.deleteIcon.setOnClickListener(deleteBtnOcl);

        View.OnClickListener editBtnOcl = new WaterEditClickListener(this, position);
        holder.editIcon.setOnClickListener(editBtnOcl);

        // 0: browse, 1: edit, 2: delete
        switch (mode) {
            case 0:
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.editIcon.setVisibility(View.INVISIBLE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.INVISIBLE);
                holder.arrowIcon.setVisibility(View.INVISIBLE);
                break;
        }

        return convertView;
    }

    private final class ViewHolder {

        private TextView accountText;
        private TextView addressText;
        private ImageView editIcon;
        private ImageView deleteIcon;
        private ImageView arrowIcon;
        private TextView arrearageText;
    }

}
