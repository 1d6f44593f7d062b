/*
 * Stand-in for ShareSDK's Sina Weibo platform: only its name, which the share screens use to hide
 * it. Sharing services are not rebuilt.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
