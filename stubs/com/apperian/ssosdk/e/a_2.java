/*
 * Stand-in for the Apperian SSO SDK's app catalogue service (com.apperian.ssosdk.e.a_2), written as
 * a small working replacement: it keeps, for the running process, one app of its own (id
 * "pukou-news"), the apps it is given ({@link #addApp}) and the ratings with comments submitted
 * for them, and answers on the calling thread through the d.a_2 callbacks as the SDK does: app
 * detail (null for an unknown app) and the comment result {"result": "1" ok / "0" refused,
 * "message"}. A user rates an app once.
 */
package com.apperian.ssosdk.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    /** One submitted rating. */
    public static final class Comment {
        public final String user;
        public final float rating;
        public final String text;

        Comment(String user, float rating, String text) {
            this.user = user;
            this.rating = rating;
            this.text = text;
        }
    }

    private static final Map<String, com.apperian.ssosdk.c.a_2> APPS =
            new LinkedHashMap<String, com.apperian.ssosdk.c.a_2>();
    private static final Map<String, List<Comment>> COMMENTS = new HashMap<String, List<Comment>>();

    static {
        addApp(new com.apperian.ssosdk.c.a_2("pukou-news", "浦口新闻", "1.0",
                "浦口本地新闻与政务公告，每日更新。", "需要网络权限", null));
    }

    private final String user;

    /** A client for the given user (the SSO login name). */
    public a_2(Context context, String user) {
        this.user = user == null ? "" : user;
    }

    /** Puts an app into the catalogue (replacing one with the same id). */
    public static synchronized void addApp(com.apperian.ssosdk.c.a_2 app) {
        APPS.put(app.getId(), app);
    }

    /** The ratings given for an app, oldest first. */
    public static synchronized List<Comment> comments(String appId) {
        List<Comment> list = COMMENTS.get(appId);
        return list == null ? new ArrayList<Comment>() : new ArrayList<Comment>(list);
    }

    /** Empties the catalogue and its comments. */
    public static synchronized void clear() {
        APPS.clear();
        COMMENTS.clear();
    }

    /** Answers appDataDetailCallback with the app (rated flag for this user), or null. */
    public void requestAppDetail(String appId, com.apperian.ssosdk.d.a_2 callback) {
        com.apperian.ssosdk.c.a_2 detail;
        synchronized (a_2.class) {
            com.apperian.ssosdk.c.a_2 app = APPS.get(appId);
            detail = app == null ? null : a_2.detail(app, user);
        }
        callback.appDataDetailCallback(detail);
    }

    /** Keeps the rating (1-5) and comment of this user for the app; answers appCommentCallback. */
    public void submitComment(String appId, String rating, String comment,
            com.apperian.ssosdk.d.a_2 callback) {
        HashMap<String, String> answer = new HashMap<String, String>();
        synchronized (a_2.class) {
            float value;
            try {
                value = Float.parseFloat(rating);
            } catch (NumberFormatException e) {
                value = -1;
            }
            if (!APPS.containsKey(appId)) {
                refuse(answer, "应用不存在");
            } else if (value < 1 || value > 5) {
                refuse(answer, "请先评分");
            } else if (user.isEmpty()) {
                refuse(answer, "请先登录");
            } else if (ratedBy(appId, user)) {
                refuse(answer, "您已评分过！");
            } else {
                List<Comment> list = COMMENTS.get(appId);
                if (list == null) {
                    list = new ArrayList<Comment>();
                    COMMENTS.put(appId, list);
                }
                list.add(new Comment(user, value, comment == null ? "" : comment));
                answer.put("result", "1");
                answer.put("message", "评分成功！");
            }
        }
        callback.appCommentCallback(answer);
    }

    private static void refuse(HashMap<String, String> answer, String message) {
        answer.put("result", "0");
        answer.put("message", message);
    }

    private static boolean ratedBy(String appId, String user) {
        List<Comment> list = COMMENTS.get(appId);
        if (list != null) {
            for (Comment c : list) {
                if (c.user.equals(user)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static com.apperian.ssosdk.c.a_2 detail(com.apperian.ssosdk.c.a_2 app, String user) {
        List<Comment> list = COMMENTS.get(app.getId());
        float sum = 0;
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            sum += list.get(i).rating;
        }
        return com.apperian.ssosdk.c.a_2.copy(app, ratedBy(app.getId(), user),
                count == 0 ? 0 : sum / count, count);
    }
}
