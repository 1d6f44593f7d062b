/*
 * Covers the shops list opened from the hub's shopping tile. It lists the first category's shops
 * and stores the same rows in the local table read through DataUtil's ShopEntity DAO. Tapping a
 * shop opens its detail with name, category, phone and introduction. A shop with no phone hides
 * the phone row. openShops and openShop do the navigation, and text reads a TextView.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shops from the hub's 周边商圈: the first category's shops, kept in the local table; a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityBusinessCircleActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private Activity openShops() {
        NewCommunityActivityTest.openHub(host);
        host.click(R.id.event_cbd);
        Activity shops = host.settleUntil(NewCommunityBusinessCircleActivity.class, 2000);
        // The shops screen is on top before the shops load; this pause lets the rows arrive.
        host.settle(1000);
        return shops;
    }

    /**
     * Finds the row by its shop_name text, building each row fresh, and clicks with that built
     * view. A missing name fails the test.
     */
    private Activity openShop(Activity shops, String name) {
        ListView list = (ListView) shops.findViewById(R.id.business_circle_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.shop_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                Activity detail = host.settleUntil(NewCommunityShopDetailActivity.class, 2000);
                host.settle(800);
                return detail;
            }
        }
        throw new AssertionError("no shop " + name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shopsAreListedCachedAndOpen() throws Exception {
        Activity shops = openShops();
        ListView list = (ListView) shops.findViewById(R.id.business_circle_list);
        assertEquals(2, list.getAdapter().getCount());
        // The local table holds as many shops as the list shows: two.
        assertEquals(2, DataUtil.GetInstance().getDao(shops, ShopEntity.class).queryForAll().size());

        Activity detail = openShop(shops, "老街面馆");
        assertEquals("老街面馆", text(detail, R.id.shop_name));
        // The category is displayed wrapped in parentheses.
        assertEquals("(餐饮美食)", text(detail, R.id.shop_category));
        assertEquals("025-58300001", text(detail, R.id.shop_num));
        assertEquals("面食、小炒", text(detail, R.id.main_introduction));
    }

    @Test
    public void shopWithoutPhoneHidesThePhoneRow() {
        // The hub is opened first, and the detail is then started on top of it with shop id
        // "S-003" and an empty picid.
        NewCommunityActivityTest.openHub(host);
        android.content.Intent intent = new android.content.Intent(AppHost.context(),
                NewCommunityShopDetailActivity.class);
        intent.putExtra("id", "S-003");
        intent.putExtra("picid", "");
        host.start(intent);
        Activity detail = host.settle(1000);
        assertEquals("巧手家电维修", text(detail, R.id.shop_name));
        // The whole phone row is hidden, not just its number.
        assertEquals(View.GONE, detail.findViewById(R.id.shop_num_address).getVisibility());
    }
}
