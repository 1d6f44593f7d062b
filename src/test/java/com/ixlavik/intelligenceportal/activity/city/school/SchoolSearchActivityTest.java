/*
 * Exercises the school district lookup. Tapping the area field opens a list popup, and picking a
 * row fills in the area name. The school field works the same way for schools, and search opens
 * the result screen. Picks are made on Robolectric's latest popup, so each pick must directly
 * follow the tap that opened that popup. The second test checks the order the screen enforces:
 * with no area, both the school list and search are refused; with an area but no school, search is
 * still refused; and an area with nothing published gives the empty-result texts.
 */
package com.ixlavik.intelligenceportal.activity.city.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** School district lookup (module key csxqcx): district 1000000, schools 1000001, result 1000002. */
@RunWith(RobolectricTestRunner.class)
public class SchoolSearchActivityTest {

    /** Picks the row of the list popup that the last tap opened. */
    private static void pick(AppHost host, int position) {
        // Expects the popup's content to hold a ListView with id list. It fires that list's item
        // click with a freshly built row, then waits 1000 ms for the follow-up request.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        host.settle(1000);
    }

    /**
     * Reads a TextView's text as a plain String so it can be compared with assertEquals.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SchoolSearchActivity open(AppHost host) {
        SchoolSearchActivity screen = (SchoolSearchActivity) host.start(
                new Intent(AppHost.context(), SchoolSearchActivity.class));
        host.settle(1000);
        return screen;
    }

    @Test
    public void districtAndSchoolTypeGiveTheResultPage() {
        AppHost host = new AppHost();
        SchoolSearchActivity screen = open(host);
        host.click(R.id.area);
        pick(host, 0);
        assertEquals("江浦街道", text(screen, R.id.text_area_name));
        // Tapping the switch changes the school type. The 1000 ms settle lets any reload it causes
        // finish before the school list is opened.
        host.click(R.id.myswitch_on_button);
        host.settle(1000);
        host.click(R.id.schoole);
        pick(host, 0);
        assertEquals("南京市浦口区第三中学", text(screen, R.id.text_school_name));

        host.click(R.id.search);
        SchoolSearchresultActivity result = host.settleUntil(SchoolSearchresultActivity.class, 2000);
        // settleUntil returns as soon as the result screen is current, and the extra 1000 ms lets
        // its request answer before the texts are read.
        host.settle(1000);
        assertEquals("江浦街道全部小学对口升入。", text(result, R.id.text_searchcontent));
        assertEquals("初一新生报到：8月28日。", text(result, R.id.text_issue));
    }

    @Test
    public void missingChoicesAreRefusedAndAnEmptyResultSaysSo() {
        AppHost host = new AppHost();
        SchoolSearchActivity screen = open(host);
        host.click(R.id.search);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        host.click(R.id.schoole);
        // Tapping the school field before an area is chosen gives the same area toast and opens no
        // popup to pick from.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        host.click(R.id.area);
        // Row 1 is a different district from the one in the first test, and its result has nothing
        // published.
        pick(host, 1);
        host.click(R.id.search);
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        host.click(R.id.schoole);
        pick(host, 0);
        assertEquals("顶山小学", text(screen, R.id.text_school_name));

        host.click(R.id.search);
        SchoolSearchresultActivity result = host.settleUntil(SchoolSearchresultActivity.class, 2000);
        host.settle(1000);
        assertEquals("暂无搜索结果！", text(result, R.id.text_searchcontent));
        assertEquals("暂无相关发布！", text(result, R.id.text_issue));
    }
}
