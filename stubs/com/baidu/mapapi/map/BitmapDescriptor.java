/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the icon of a marker or of the my-location
 * dot. Screens make these in field initialisers, before any Context exists, so the image is
 * decoded from its resource the first time the map draws it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Frees the decoded image; the descriptor is not drawn afterwards. */
    public void recycle() {
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** The icon image, decoded on first use; null once recycled or if the resource is not an image. */
    Bitmap getBitmap(Resources resources) {
        if (recycled) {
            return null;
        }
        if (bitmap == null && resources != null) {
            try {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
