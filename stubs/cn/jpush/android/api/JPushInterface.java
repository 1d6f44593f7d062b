/*
 * Stand-in for JPush's JPushInterface: the intent actions and extras of the push broadcasts that
 * the project's receiver reads. The push service is not rebuilt, so nothing sends these
 * broadcasts and there is no registration id.
 */
package cn.jpush.android.api;

public final class JPushInterface {

    private static final String PREFIX = "cn.jpush.android.api.";

    public static final String ACTION_REGISTRATION_ID = PREFIX + "ACTION_REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = PREFIX + "ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = PREFIX + "ACTION_NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = PREFIX + "ACTION_NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = PREFIX + "ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = PREFIX + "ACTION_CONNECTION_CHANGE";

    public static final String EXTRA_REGISTRATION_ID = PREFIX + "EXTRA_REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = PREFIX + "EXTRA_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = PREFIX + "EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = PREFIX + "EXTRA_EXTRA";
    public static final String EXTRA_ALERT = PREFIX + "EXTRA_ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = PREFIX + "EXTRA_CONNECTION_CHANGE";

    private JPushInterface() {
    }
}
