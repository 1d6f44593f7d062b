/*
 * Stand-in for ShareSDK's Tencent Weibo platform: only its name, which the share screens use to
 * hide it. Sharing services are not rebuilt.
 */
package cn.sharesdk.tencent.weibo;

public final class TencentWeibo {

    public static final String NAME = "TencentWeibo";

    private TencentWeibo() {
    }
}
