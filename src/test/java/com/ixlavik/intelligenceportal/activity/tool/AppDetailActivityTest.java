/*
 * Tests the app detail screen, which open() starts directly with the appId extra. Before each test
 * the catalogue is emptied, given one app with three screenshots, and the user id is set, so no
 * rating carries over between tests. The tests cover the shown fields and images, a single
 * accepted rating that still blocks a second one after reopening, the image viewer opening at the
 * tapped picture, the expand and warning toggles, and an unknown id that closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.apperian.ssosdk.c.a_2;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * AppDetailActivity: an app of the catalogue (apperian) with its rating. Nothing in the app starts
 * the screen; it is started with its "appId" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /**
     * Three screenshot addresses: the detail screen adds one child per entry, and the viewer's 2/3
     * title comes from this length.
     */
    private static final String[] SHOTS = {"http://127.0.0.1:1/shot1.png",
            "http://127.0.0.1:1/shot2.png", "http://127.0.0.1:1/shot3.png"};

    @Before
    public void catalogue() {
        com.apperian.ssosdk.e.a_2.clear();
        com.apperian.ssosdk.e.a_2.addApp(new a_2("app-bus", "浦口公交", "2.1",
                "实时公交到站查询，支持线路收藏与换乘规划。", "需要定位权限", SHOTS));
        IpApplication.getInstance().setUserId("13900000000");
    }

    private static AppDetailActivity open(AppHost host, String appId) {
        Intent intent = new Intent(AppHost.context(), AppDetailActivity.class);
        intent.putExtra(AppDetailActivity.EXTRA_APP_ID, appId);
        AppDetailActivity activity = (AppDetailActivity) host.start(intent);
        // A short settle lets the screen fill itself from the catalogue before any view is read.
        host.settle(500);
        return activity;
    }

    private static String text(AppDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppOfTheCatalogue() {
        AppDetailActivity activity = open(new AppHost(), "app-bus");
        assertEquals("浦口公交", text(activity, R.id.app_detail_name));
        assertEquals("版本：2.1", text(activity, R.id.app_detail_version));
        // With no ratings stored yet, the score line shows the no-score text.
        assertEquals("暂无评分", text(activity, R.id.app_detail_score));
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.app_images)).getChildCount());
    }

    @Test
    public void aRatingWithItsWordsIsSubmittedOnce() {
        AppHost host = new AppHost();
        AppDetailActivity activity = open(host, "app-bus");
        ((RatingBar) activity.findViewById(R.id.rat)).setRating(4f);
        // Setting the rating updates the description text at once, without a click.
        assertEquals("推荐！", text(activity, R.id.rat_desc));

        host.click(R.id.btn_submit);
        host.settle(300);
        assertEquals("评分成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one comment is stored, carrying the 4-star rating and the description text as
        // its words.
        assertEquals(1, com.apperian.ssosdk.e.a_2.comments("app-bus").size());
        assertEquals(4f, com.apperian.ssosdk.e.a_2.comments("app-bus").get(0).rating, 0f);
        assertEquals("推荐！", com.apperian.ssosdk.e.a_2.comments("app-bus").get(0).text);

        // A second submit on the same screen is refused and stores nothing more.
        host.click(R.id.btn_submit);
        host.settle(300);
        assertEquals("您已评分过！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, com.apperian.ssosdk.e.a_2.comments("app-bus").size());

        // Opened again, the app shows the rating and still refuses a second one.
        AppDetailActivity again = open(new AppHost(), "app-bus");
        // The score line is built from the average and the count; one rating of 4 gives 4.0 and 1.
        assertEquals("4.0 分（1 人评分）", text(again, R.id.app_detail_score));
        ((RatingBar) again.findViewById(R.id.rat)).setRating(1f);
        // performClick is called on the view itself because this screen belongs to a new AppHost,
        // not the one whose click was used above.
        again.findViewById(R.id.btn_submit).performClick();
        assertEquals("您已评分过！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, com.apperian.ssosdk.e.a_2.comments("app-bus").size());
    }

    @Test
    public void anImageOpensTheViewerAtThatImage() {
        AppHost host = new AppHost();
        AppDetailActivity activity = open(host, "app-bus");
        ((LinearLayout) activity.findViewById(R.id.app_images)).getChildAt(1).performClick();

        AppImagesActivity viewer = host.settleUntil(AppImagesActivity.class, 1000);
        // The viewer opens at index 1, the tapped image, and its title counts from 1 over 3
        // images, giving 2/3.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.app_images_pager)).getCurrentItem());
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void descriptionExpandsAndWarningOpens() {
        AppHost host = new AppHost();
        AppDetailActivity activity = open(host, "app-bus");
        host.click(R.id.app_detail_btn);
        // Each click swaps the button text between its collapse and expand labels.
        assertEquals("收起", text(activity, R.id.app_detail_btn));
        host.click(R.id.app_detail_btn);
        assertEquals("展开", text(activity, R.id.app_detail_btn));

        host.click(R.id.warn_ll);
        // Each click on the warning row toggles its detail between VISIBLE and GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warn_desc_ll).getVisibility());
        host.click(R.id.warn_ll);
        assertEquals(View.GONE, activity.findViewById(R.id.warn_desc_ll).getVisibility());
    }

    @Test
    public void anAppTheCatalogueLacksClosesWithAMessage() {
        // An id missing from the catalogue makes the screen show a failure toast and finish during
        // start.
        AppDetailActivity activity = open(new AppHost(), "app-none");
        assertEquals("获取应用详情失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
