/*
 * Binds doctor records to rows that show a photo, a name, a department and a service range. The
 * photo arrives as Base64 text in FJGUID. It is decoded into a Bitmap, passed through
 * BitmapUtils.processBitmap and set as the image view's background. Rows are recycled through a
 * holder in the view tag, so each bind sets every field again, including clearing the photo.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixlavik.intelligenceportal.model.family.newcommunity.doctor.DoctorEntity;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class DoctorAdapter extends BaseAdapter {

    private List<DoctorEntity> doctors;

    private Context            context;

    DoctorViewHolder           holder = null;

    public DoctorAdapter(Context mContext, List<DoctorEntity> doctors) {
        // The cast throws ClassCastException unless the context is a BaseActivity, even though the
        // field only needs a Context.
        context = (BaseActivity) mContext;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return this.doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null, so click handlers must look up doctors by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The deprecation warning covers setBackgroundDrawable and the BitmapDrawable(Bitmap)
     * constructor used below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflation happens only for a new row. Recycled rows reuse the holder stored by
            // setTag.
            holder = new DoctorViewHolder();
            view = LayoutInflater.from(context).inflate(
                R.layout.family_communityservice_health_item, null);
            holder.pic = (ImageView) view.findViewById(R.id.doctor_pic);
            holder.name = (TextView) view.findViewById(R.id.doctor_name);
            holder.level = (TextView) view.findViewById(R.id.doctor_level);
            holder.major = (TextView) view.findViewById(R.id.doctor_major);
            view.setTag(holder);
        } else {
            holder = (DoctorViewHolder) view.getTag();
        }
        // FJGUID carries the photo as Base64 text. A blank value clears the image, and a null value
        // throws at trim().
        if (!"".equals(doctors.get(position).getFJGUID().trim())) {
            // Android's Base64.decode throws IllegalArgumentException when the text is not valid
            // Base64.
            byte[] bytes = Base64.decode(doctors.get(position).getFJGUID().trim(), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable background = new BitmapDrawable(BitmapUtils.processBitmap(bitmap));
            holder.pic.setBackgroundDrawable(background);
        } else {
            // Clearing is needed because a recycled row would otherwise keep the previous doctor's
            // photo.
            holder.pic.setBackgroundDrawable(null);
        }
        holder.name.setText(doctors.get(position).getNAME());
        // The level view shows KSNAME and the major view shows FUWUFANWEI.
        holder.level.setText(doctors.get(position).getKSNAME());
        holder.major.setText(doctors.get(position).getFUWUFANWEI());
        return view;
    }

    final class DoctorViewHolder {
        private ImageView pic;
        private TextView  name;
        private TextView  level;
        private TextView  major;
    }
}
