/*
 * Volley image callback that shows the user's avatar on the "My" fragment and caches it on disk.
 * When Volley delivers a bitmap, a circular-style copy from BitmapUtils is shown and the raw
 * bitmap is saved under the user's folder; when there is none, the view falls back to the default
 * head drawable.
 */
package com.ixlavik.intelligenceportal.activity.my;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

class MyMainFragmentPhotoListener implements ImageLoader.ImageListener {

    final MyMainFragment fragment;

    MyMainFragmentPhotoListener(MyMainFragment fragment) {
        this.fragment = fragment;
    }

    /*(non-Javadoc)
     * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    //用户头像
    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
        // Volley calls onResponse once with isImmediate true and no bitmap when the image is not
        // cached, so the default head shows until a second call brings the download.
        if (imageContainer.getBitmap() != null) {
            // For example: rootDir/<userId>/user.jpg. The path is kept on the fragment and reused
            // by the save below.
            fragment.fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getUserId_2() + "/" + "user" + ".jpg";
            fragment.img_photo.setImageBitmap(BitmapUtils.toPhotoBitmap(imageContainer.getBitmap()));
            StoragePaths.prepareDirectories();
            // The raw network bitmap is saved, not the transformed one shown, and directories are
            // prepared first so the save has a folder to write into.
            StoragePaths.saveBitmap(fragment.mActivity, imageContainer.getBitmap(), fragment.fileName);
        } else {
            fragment.img_photo.setBackgroundDrawable(null);
            try {
                fragment.img_photo.setImageBitmap(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background is cleared and the image removed first so only the default head
            // resource remains visible.
            fragment.img_photo.setBackgroundResource(R.drawable.head_new);

        }
    }
}
