package com.galnovik.android.melridex.interf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Told when a thumbnail has loaded, as a bitmap or as a drawable; callers override the form they
 * use.
 */
public abstract class LoadImageCallback {

	public void refresh(Bitmap bitmap, int position) {
	}

	public void imageLoaded(Drawable drawable, int position) {
	}
}
