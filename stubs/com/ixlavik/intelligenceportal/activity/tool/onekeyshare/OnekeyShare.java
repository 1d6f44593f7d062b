package com.ixlavik.intelligenceportal.activity.tool.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ShareSDK's OnekeyShare (the one-click share panel that the SDK ships as source for
 * the app's package). The sharing service is not rebuilt: show() keeps the share content and
 * reports the share done at once to the handler given to the constructor (message what 0, as the
 * real panel does after a successful share).
 */
public class OnekeyShare {

    /** Message sent to the handler when a share is done. */
    public static final int SHARE_DONE = 0;

    private final Handler handler;
    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageData;
    private String address;
    private boolean silent;

    public OnekeyShare(Handler handler) {
        this.handler = handler;
    }

    public void setNotification(int icon, String title) {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
    }

    /** Shares and reports it done (what 0, obj = the shared url). */
    public void show(Context context) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(SHARE_DONE, url));
        }
    }
}
