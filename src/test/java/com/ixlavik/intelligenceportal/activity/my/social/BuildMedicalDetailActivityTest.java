/*
 * Opens the insurance detail screen with a social type and an account id, then turns on the switch
 * to list the payment records. The first test checks paging: the first page holds 30 rows, and the
 * footer loads five more with no period repeated. The footer then reports that all data is loaded,
 * and a further click adds nothing. The second test uses type 6, where the switched-on list has 12
 * rows and switching off shows 2 employment records.
 */
package com.ixlavik.intelligenceportal.activity.my.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.my.querysocial.SocialDetail;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Insurance detail (a summary row): 2905 pages of 30; the footer loads the next page without
 * repeating rows; the switch shows the employment records.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildMedicalDetailActivityTest {

    /**
     * Every start uses the same account id; only socialType differs between the tests.
     */
    private static Intent intent(String socialType) {
        Intent intent = new Intent(AppHost.context(), BuildMedicalDetailActivity.class);
        intent.putExtra("socialType", socialType);
        intent.putExtra("accountId", "S3201001234");
        return intent;
    }

    @Test
    public void pagingLoadsMoreWithoutRepeatingRows() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        BuildMedicalDetailActivity screen = (BuildMedicalDetailActivity) host.start(intent("1"));
        host.settle(1500);
        // The records are listed once the switch is on, so the test clicks it after the first
        // load.
        host.click(R.id.myswitch_on_button);
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.listSocialRecord);
        // The adapter's count includes footer views, so they are subtracted to get data rows.
        assertEquals(30, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The hint is looked up inside the list, where the list's footer holds it.
        TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("查看更多", footer.getText().toString());

        footer.performClick();
        host.settle(1500);
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        // 35 rows: 30 from the first page and 5 from the second, which is shorter than a full page
        // of 30 and so ends the data.
        assertEquals(35, rows);
        // The periods go into a set; 35 distinct periods show that the second page repeated no
        // first-page rows.
        Set<String> periods = new HashSet<String>();
        for (int i = 0; i < rows; i++) {
            periods.add(((SocialDetail) list.getAdapter().getItem(i)).getPeriod());
        }
        assertEquals(35, periods.size());
        // The hint is looked up again after loading, and it must now say that all data is loaded.
        footer = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("已加载完全部数据!", footer.getText().toString());

        footer.performClick();
        // Once everything is loaded, a click must neither fetch nor append rows.
        host.settle(1000);
        assertEquals(35, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void switchBackShowsEmploymentRecords() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        BuildMedicalDetailActivity screen = (BuildMedicalDetailActivity) host.start(intent("6"));
        host.settle(1500);
        host.click(R.id.myswitch_on_button);
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.listSocialRecord);
        // With socialType 6 the switched-on list has 12 rows.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
        host.click(R.id.myswitch_off_button);
        host.settle(1500);
        // Switching off shows the employment records: two rows, the first naming the employer.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("南京浦口科技有限公司",
                ((SocialDetail) list.getAdapter().getItem(0)).getProjectname());
    }
}
