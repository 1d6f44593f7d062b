/*
 * Feeds a grid of photo-backup thumbnails from its own list of Details. getCount reports 8 cells
 * while collapsed and the full list once setExpand(true) is called, and getView shows a default
 * image for any cell past the end of the list. The first getView call fixes a square cell size
 * from the screen width, and each cell with a path requests a thumbnail link through the shared
 * API. add, insert and clear refresh the view only while mNotifyOnChange is true. The context must
 * be an Activity, since getView casts it for the window manager and the inflater.
 */
package com.galnovik.android.melridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.model.Details;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexException;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片备份的缩略图适配器
 *
 */
public class PhotoBackUpImageAdapter extends BaseAdapter {

    /**
     * Backing list, changed under synchronized(this) in add, remove and insert; getList returns
     * this same list object.
     */
    private List<Details> list = new ArrayList<Details>();

    /**
     * Cell side in pixels, -1 until the first getView computes and caches it.
     */
    private int imgWidth = -1;

    private Context cxt;

    private boolean expand = false;

    /**
     * When false, add, insert and clear change the list without notifying the view.
     */
    private boolean mNotifyOnChange = true;

    private boolean showAnima = false;

    private TranslateAnimation taLeft;

    private TranslateAnimation taRight;

    private TranslateAnimation taTop;

    private TranslateAnimation taBlow;

    private c_2 options;

    public PhotoBackUpImageAdapter(Context context) {
        cxt = context;
        InitAnima();
        options = new c_2.a_2().b()
                .a(true).
                        e();
    }

    private void InitAnima() {
        taLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        taRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        taTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        taBlow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f);

        taLeft.setDuration(1000);
        taRight.setDuration(1000);
        taTop.setDuration(1000);
        taBlow.setDuration(1000);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public boolean hasDetails(Details info) {
        return list.contains(info);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once. In a GridView it is the screen width minus the horizontal padding and
        // four spacings, split into four columns: a 1080 px screen with 20 + 20 padding and 10 px
        // spacing gives (1080 - 80) / 4 = 250. For any other parent the cell is the full screen
        // width.
        if (imgWidth == -1) {
            imgWidth = ((Activity) cxt).getWindowManager().getDefaultDisplay()
                    .getWidth();
            int values = parent.getPaddingLeft() + parent.getPaddingRight();
            if (parent instanceof GridView) {
                int nmValues = values
                        + cxt.getResources()
                        .getDimensionPixelSize(
                                R.dimen.lw_cloud_album_gridview_hor_spacing)
                        * 4;
                imgWidth = (imgWidth - nmValues) / 4;
            }
        }

        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) cxt).getLayoutInflater();
            convertView = inflater.inflate(
                    R.layout.lw_photobackup_activity_photo_item, parent, false);

            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.lw_list_img);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default image and size are reset on each bind, so a recycled cell never shows the
        // previous thumbnail while the new one loads.
        holder.img.setImageResource(R.drawable.lw_img_default3);
        holder.img.getLayoutParams().width = imgWidth;
        holder.img.getLayoutParams().height = imgWidth;

        holder.img.setTag(position);
        // The collapsed count can exceed the list size: 3 photos still give 8 cells, and this
        // guard leaves cells 3 to 7 with the default image.
        if (position < list.size() && list.get(position).getPath() != null) {

            loadImageBackground(list.get(position), holder.img);
        }
        return convertView;
    }

    /**
     * 清除图片
     */
    public void clear() {
        list.clear();
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void add(Details info) {
        synchronized (this) {

            list.add(info);
        }

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike add and insert, this never calls notifyDataSetChanged, whatever mNotifyOnChange
     * holds.
     */
    public void remove(Details info) {
        synchronized (this) {
            list.remove(info);
        }
    }

    public void insert(int index, Details info) {
        synchronized (this) {
            list.add(index, info);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        ImageView img;
    }

    @Override
    public int getCount() {
        // Collapsed, the grid always asks for 8 cells, even when the list is shorter or longer.
        if (expand) {
            return list.size();
        } else {
            return 8;
        }
    }

    public List<Details> getList() {
        return list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isNotifyOnChange() {
        return mNotifyOnChange;
    }

    public void setNotifyOnChange(boolean mNotifyOnChange) {
        this.mNotifyOnChange = mNotifyOnChange;
    }

    public boolean isShowAnima() {
        return showAnima;
    }

    public void setShowAnima(boolean showAnima) {
        this.showAnima = showAnima;
    }

    /**
     * A missing API object here throws out of getView, since only MelridexException is caught.
     */
    private void loadImageBackground(Details fileDetail, ImageView view) {
        if (fileDetail.isThumbExists()) {
            String uri = null;
            try {
                uri = MelridexContext.mApi.thumbLink(fileDetail.getPath(),
                        fileDetail.getVersion(), MelridexAPI.ThumbSize.ICON_128x128,
                        MelridexAPI.ThumbFormat.JPEG);
                view.setTag(uri);
                d_2.a().a(uri, view, options);
            } catch (MelridexException e1) {
                e1.printStackTrace();
            }

        }
    }
}
