/*
 * Lists PersonMessage entries as family_communityservice_serverlist_item rows. Each row shows a
 * picture plus the getNAME(), getLXFS(), getFBSJ() and getFUWUFANWEI() values. Views are recycled
 * through a ViewHolder kept in each row's tag, and every bind rewrites all fields for the current
 * entry. The picture is the getFJGUID() string decoded as Base64. Each bind also attaches a new
 * ServerPhoneClickListener to the row's button. That listener opens a confirm dialog and passes
 * the getLXFS() value to CallConfirmListener, which dials it through this adapter's activity.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessage;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 医生列表Adapter
 */
public final class ServerListAdapter extends BaseAdapter {


    /**
     * This field is package-visible so the click and confirm listeners can reach the fragment
     * manager, resources and startActivity through it.
     */
    final BaseActivity activity;

    /**
     * The list is held as passed in, not copied; getCount and getView read it directly.
     */
    private List<PersonMessage> messages = null;

    private final LayoutInflater inflater;

    private final class ViewHolder {
        private ImageView doctorPic;
        private TextView serverName;
        private TextView personIndex;
        private TextView workTime;
        private TextView workZone;
        private Button phoneButton;
    }

    public ServerListAdapter(Context ctx, List<PersonMessage> messages) {
        // The context must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) ctx;
        this.messages = messages;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return messages.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.family_communityservice_serverlist_item, null);
            holder = new ViewHolder();
            holder.doctorPic = (ImageView) convertView
                    .findViewById(R.id.doctor_pic);
            holder.serverName = (TextView) convertView
                    .findViewById(R.id.server_name);
            holder.personIndex = (TextView) convertView
                    .findViewById(R.id.person_index);
            holder.workTime = (TextView) convertView
                    .findViewById(R.id.work_time);
            holder.workZone = (TextView) convertView
                    .findViewById(R.id.work_zone);
            holder.phoneButton = (Button) convertView
                    .findViewById(R.id.server_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonMessage personMessage = messages.get(position);
        // getFJGUID() must not be null, since trim() is called on it. An empty value after
        // trimming clears the picture, so a recycled row does not keep the previous row's background.
        if (!"".equals(personMessage.getFJGUID().trim())) {
            // The trimmed string is decoded here. If the resulting bytes are not an image,
            // decodeByteArray returns null.
            byte[] data = Base64.decode(personMessage.getFJGUID().trim(),
                    Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    data, 0, data.length);
            BitmapDrawable pic = new BitmapDrawable(BitmapUtils.processBitmap(bitmap));
            holder.doctorPic.setBackgroundDrawable(pic);
        } else {
            holder.doctorPic.setBackgroundDrawable(null);
        }
        holder.serverName.setText(personMessage.getNAME());
        // This same value is what the row's phone button later dials.
        holder.personIndex.setText(personMessage.getLXFS());
        holder.workTime.setText(personMessage.getFBSJ());
        holder.workZone.setText(personMessage.getFUWUFANWEI());

        // A new listener is created on every bind so that a recycled button is tied to the entry
        // it now shows, not the one it showed before.
        View.OnClickListener phoneClickListener = new ServerPhoneClickListener(this, personMessage);

        holder.phoneButton.setOnClickListener(phoneClickListener);
        return convertView;
    }
}
