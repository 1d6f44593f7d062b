/*
 * Covers the medicine screen. On opening, the list shows the hot medicines; medi_search replaces
 * the list with the matches, and clicking a row opens an alert listing prices. open() settles for
 * 1500 ms so the first list has loaded before any assertion. Rows are Maps with keys such as
 * mediName, and an unknown name shows the medi_empty view instead of rows.
 */
package com.ixlavik.intelligenceportal.activity.city.citymedicine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Medicines (module key csybyp): hot list 153, search 152, prices 33. */
@RunWith(RobolectricTestRunner.class)
public class MedicineMainActivityTest {

    private static MedicineMainActivity open(AppHost host) {
        MedicineMainActivity screen = (MedicineMainActivity) host.start(
                new Intent(AppHost.context(), MedicineMainActivity.class));
        host.settle(1500);
        return screen;
    }

    @Test
    public void hotListSearchAndPrices() {
        AppHost host = new AppHost();
        MedicineMainActivity screen = open(host);
        ListView list = (ListView) screen.findViewById(R.id.medi_list);
        // Three hot medicines are listed before any search.
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.medi_edit)).setText("霉素");
        host.click(R.id.medi_search);
        host.settle(1000);
        assertEquals(1, list.getAdapter().getCount());
        // The partial text matches inside the name, and the single hit replaces all three hot rows
        // in the same ListView.
        assertEquals("阿奇霉素片", ((Map<?, ?>) list.getAdapter().getItem(0)).get("mediName"));

        // A null view still reaches the item-click listener for position 0, the only match.
        list.performItemClick(null, 0, 0);
        host.settle(1000);
        // The price message has one line per place, each written as place, full-width colon, price
        // with 元, then a newline.
        assertEquals("浦口区中医院：15.00元\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndAnUnknownOneFindsNothing() {
        AppHost host = new AppHost();
        MedicineMainActivity screen = open(host);
        host.click(R.id.medi_search);
        // An empty name is refused with a toast before any request, so no settle is needed.
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.medi_edit)).setText("不存在的药");
        host.click(R.id.medi_search);
        host.settle(1000);
        TextView empty = (TextView) screen.findViewById(R.id.medi_empty);
        // A search with no hits makes the empty view visible and sets its message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到相关药品", empty.getText().toString());
    }
}
