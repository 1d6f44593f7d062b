/*
 * Stand-in for the Apperian SSO SDK's app detail record (com.apperian.ssosdk.c.a_2), as passed to
 * d.a_2.appDataDetailCallback by the app catalogue (e.a_2). {@code a()} is "1" once the user has
 * rated the app (the rating screen then refuses another rating), else "0"; the getters are the
 * app's catalogue data and its rating so far.
 */
package com.apperian.ssosdk.c;

public class a_2 {

    private final String id;
    private final String name;
    private final String version;
    private final String description;
    private final String warning;
    private final String[] imageUrls;
    private String value = "0";
    private float rating;
    private int commentCount;

    public a_2(String id, String name, String version, String description, String warning,
            String[] imageUrls) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.description = description;
        this.warning = warning;
        this.imageUrls = imageUrls == null ? new String[0] : imageUrls.clone();
    }

    /** A copy as the catalogue hands it out: rated flag, average rating and count as given. */
    public static a_2 copy(a_2 app, boolean rated, float rating, int commentCount) {
        a_2 copy = new a_2(app.id, app.name, app.version, app.description, app.warning,
                app.imageUrls);
        copy.value = rated ? "1" : "0";
        copy.rating = rating;
        copy.commentCount = commentCount;
        return copy;
    }

    public String a() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getWarning() {
        return warning;
    }

    public String[] getImageUrls() {
        return imageUrls.clone();
    }

    public float getRating() {
        return rating;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
