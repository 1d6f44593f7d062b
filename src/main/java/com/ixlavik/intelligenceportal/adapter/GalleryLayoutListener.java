/*
 * Delays a Volley image request until the target ImageView has gone through a layout pass. It then
 * unregisters itself and loads the URL through the owning GalleryAdapter's ImageLoader.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * Loads the image once the view has been laid out, then stops listening.
 */
final class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GalleryAdapter adapter;
    final ImageView imageView;
    final String url;

    GalleryLayoutListener(GalleryAdapter adapter, ImageView imageView, String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first means the load runs once, even though layout passes repeat.
        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The banner drawable is used both as the placeholder while loading and as the image shown
        // when the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.banner, R.drawable.banner);
        adapter.imageLoader.get(url, listener);
    }
}
