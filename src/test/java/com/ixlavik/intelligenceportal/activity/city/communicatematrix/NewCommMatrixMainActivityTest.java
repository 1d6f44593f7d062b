/*
 * Walks the communication matrix through its list levels on one activity: organisations in
 * listmain, sites in liststadium, and people in listperson. A person's contacts then open in
 * CommMatrixDetailActivity. Every tap is followed by a settle, so the next level's data has loaded
 * before its list is read. The search tests type into edit_search and read the person list
 * directly, and the last test checks that an organisation with no people does not open the site
 * level.
 */
package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Communication matrix (module key yoggtjz): organisation → site → person → contacts, search. */
@RunWith(RobolectricTestRunner.class)
public class NewCommMatrixMainActivityTest {

    /**
     * Builds the row view and passes the position as both position and id, so listeners that read
     * the view or the id see matching values.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void walksOrganisationSitePersonToContacts() {
        AppHost host = new AppHost();
        NewCommMatrixMainActivity main = (NewCommMatrixMainActivity) host.start(
                new Intent(AppHost.context(), NewCommMatrixMainActivity.class));
        host.settle(1500);
        ListView orgs = (ListView) main.findViewById(R.id.listmain);
        assertEquals(3, orgs.getAdapter().getCount());
        TextView count = (TextView) orgs.getAdapter().getView(0, null, orgs).findViewById(R.id.text_num);
        // Each organisation row shows its person count in brackets, so a count of 3 shows as (3人).
        assertEquals("(3人)", count.getText().toString());

        tap(orgs, 0);
        host.settle(1500);
        ListView sites = (ListView) main.findViewById(R.id.liststadium);
        assertEquals(2, sites.getAdapter().getCount());

        tap(sites, 0);
        host.settle(1500);
        ListView people = (ListView) main.findViewById(R.id.listperson);
        assertEquals(2, people.getAdapter().getCount());
        // The header above the people joins the organisation and the site with a slash.
        assertEquals("浦口区政府办公室/综合科",
                ((TextView) main.findViewById(R.id.text_person_info)).getText().toString());

        tap(people, 0);
        // settleUntil only waits for the activity to appear; the extra settle on the next line
        // lets its contact request finish before the list is read.
        CommMatrixDetailActivity detail = host.settleUntil(CommMatrixDetailActivity.class, 3000);
        host.settle(1500);
        assertEquals("王建国", ((TextView) detail.findViewById(R.id.textname)).getText().toString());
        ListView contacts = (ListView) detail.findViewById(R.id.listView);
        // Three contact rows; the call button's visibility depends on the kind of each row.
        assertEquals(3, contacts.getAdapter().getCount());
        // 手机/座机 rows can be called, the e-mail row cannot
        assertEquals(View.VISIBLE, contacts.getAdapter().getView(0, null, contacts)
                .findViewById(R.id.btnphone).getVisibility());
        assertEquals(View.GONE, contacts.getAdapter().getView(2, null, contacts)
                .findViewById(R.id.btnphone).getVisibility());
    }

    @Test
    public void searchFindsPersonAndEmptyResultShowsTip() {
        AppHost host = new AppHost();
        NewCommMatrixMainActivity main = (NewCommMatrixMainActivity) host.start(
                new Intent(AppHost.context(), NewCommMatrixMainActivity.class));
        host.settle(1500);
        ((EditText) main.findViewById(R.id.edit_search)).setText("陈晓明");
        // The search runs on the button click, and its results go into the same listperson list
        // the drill-down uses.
        host.click(R.id.btn_search);
        host.settle(1500);
        ListView people = (ListView) main.findViewById(R.id.listperson);
        assertEquals(1, people.getAdapter().getCount());
        // Search results are shown without the organisation/site header, which is set to GONE.
        assertEquals(View.GONE, main.findViewById(R.id.text_person_info).getVisibility());

        ((EditText) main.findViewById(R.id.edit_search)).setText("不存在的人");
        host.click(R.id.btn_search);
        host.settle(1500);
        // No match shows the no_tip_person panel with the nodata_noclick text, rather than leaving
        // an empty list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_tip_person).getVisibility());
        assertEquals(main.getString(R.string.nodata_noclick),
                ((TextView) main.findViewById(R.id.text_tip_person)).getText().toString());
    }

    @Test
    public void organisationWithoutPeopleDoesNotOpen() {
        AppHost host = new AppHost();
        NewCommMatrixMainActivity main = (NewCommMatrixMainActivity) host.start(
                new Intent(AppHost.context(), NewCommMatrixMainActivity.class));
        host.settle(1500);
        ListView orgs = (ListView) main.findViewById(R.id.listmain);
        tap(orgs, 2); // 档案馆: personCount "0"
        // Only 500 ms are allowed, and the check is "not VISIBLE", so it holds whether the site
        // panel is GONE or INVISIBLE.
        host.settle(500);
        assertTrue(main.findViewById(R.id.linearstadium).getVisibility() != View.VISIBLE);
    }
}
