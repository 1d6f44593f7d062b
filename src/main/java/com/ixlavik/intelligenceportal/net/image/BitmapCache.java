/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL and bounded by bytes instead of
 * entry count.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;

	/**
	 * Must run before getBitmap or putBitmap, which use the cache field directly and fail on null.
	 * Calling it again is a no-op.
	 */
	public void init() {
		if (cache == null) {
			// The budget is 8 MiB, and each entry is charged its bitmap's getByteCount, so
			// LruCache evicts the least recently used bitmaps once the pixel bytes exceed that.
			cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
