/*
 * Supplies gallery rows whose images are loaded from URLs through Volley. The constructor inflates
 * one gallery_item view per URL, plus one health_item_confirm view, and getView returns the stored
 * view for a position instead of inflating a new one. Each bound ImageView gets a
 * GalleryLayoutListener, which waits for layout and then fetches the URL. It uses this adapter's
 * ImageLoader, which is backed by one RequestQueue shared by every instance and by the
 * CacheManager bitmap cache.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends BaseAdapter {

    private List<String> imageUrls = new ArrayList<String>();
    ImageLoader imageLoader;
    RequestQueue requestQueue;
    private Context context;
    private List<View> itemViews;
    /**
     * The queue is created lazily and kept for the life of the process. Access is synchronized so
     * that two adapters built at the same time end up with the same queue.
     */
    private static RequestQueue sharedRequestQueue;

    private static synchronized RequestQueue getSharedRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            // The application context is used so the static queue holds no reference to whichever
            // activity first asked for it.
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    public GalleryAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
        requestQueue = getSharedRequestQueue(this.context);
        imageLoader = new ImageLoader(requestQueue, CacheManager.getBitmapCacheInstance());
        itemViews = new ArrayList<View>();
        for (int i = 0; i < imageUrls.size(); i++) {
            itemViews.add(LayoutInflater.from(this.context).inflate(R.layout.gallery_item, null));
        }
        itemViews.add(LayoutInflater.from(this.context).inflate(R.layout.health_item_confirm, null));
    }

    @Override
    public int getCount() {
        // Only URLs are counted, so positions run from 0 to imageUrls.size() - 1. With 3 URLs, the
        // views at indexes 0, 1 and 2 are the ones shown.
        return imageUrls.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = itemViews.get(position);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The ImageView is looked up on every bind because a newly created holder starts empty.
        viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
        String url = imageUrls.get(position);
        final ImageView imageView = viewHolder.image;
        // A new listener is added on each call, and each one removes itself after its first layout
        // callback.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this, imageView, url));
        return convertView;
    }

    public final class ViewHolder {
        ImageView image;
    }
}
