/*
 * Opens SearchBookContentsActivity directly with an ISBN extra, drives its query field and button,
 * and reads the outcome from the status line sbc_status and the result list. Before each test a
 * fresh AppHost is made, and the system property book.search.url is set to the book search path on
 * AppHost.server(), so queries go to the test server. search waits while the status still shows
 * the searching message, for at most 40 steps of 100 ms.
 */
package com.ixlavik.zxing.client.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.zxing.client.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching a book's contents. Nothing in the app starts this screen: it is opened with the ISBN
 * extra; its search host setting (book.search.url) points at the stand-in's book search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBookContentsActivityTest {

    private AppHost host;

    @Before
    public void pointAtTheStandIn() {
        host = new AppHost();
        System.setProperty("book.search.url", AppHost.server().baseUrl() + "znmh_FEP/books");
    }

    /**
     * Each call starts a new screen on the shared host, so one test can compare two books.
     */
    private SearchBookContentsActivity open(String isbn) {
        return (SearchBookContentsActivity) host.start(new Intent(AppHost.context(),
                SearchBookContentsActivity.class).putExtra("ISBN", isbn));
    }

    private String status(SearchBookContentsActivity screen) {
        return ((TextView) screen.findViewById(R.id.sbc_status)).getText().toString();
    }

    private void search(SearchBookContentsActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.query_text_view)).setText(words);
        host.click(R.id.query_button);
        // The loop ends as soon as the status leaves msg_sbc_searching. A query that never starts
        // a search, such as blanks, puts another status up at once, so no waiting happens.
        for (int i = 0; i < 40 && screen.getString(R.string.msg_sbc_searching).equals(status(screen)); i++) {
            host.settle(100);
        }
    }

    @Test
    public void wordsAreFoundOnTheBooksPages() {
        SearchBookContentsActivity screen = open("9787300000015");
        search(screen, "火车站");
        // Two matches: the status counts them, and the list has one row per match, the first
        // starting with its page label 第3页.
        assertEquals("找到 2 条结果", status(screen));
        ListView list = (ListView) screen.findViewById(R.id.result_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("第3页"));
        assertTrue(((String) list.getAdapter().getItem(0)).contains("老浦口火车站"));
        // The query button is usable again once the search is over.
        assertTrue(screen.findViewById(R.id.query_button).isEnabled());

        // Enter in the query field searches too
        ((EditText) screen.findViewById(R.id.query_text_view)).setText("珍珠泉");
        // Only the ACTION_DOWN of Enter is dispatched to the query field to start this search.
        screen.findViewById(R.id.query_text_view).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 40 && !status(screen).startsWith("找到"); i++) {
            host.settle(100);
        }
        assertEquals("找到 1 条结果", status(screen));
    }

    @Test
    public void noMatchAnEmptyQueryAndAnUnknownBookAreSaid() {
        SearchBookContentsActivity screen = open("9787300000015");
        search(screen, "   ");
        // A query of blanks counts as no query at all.
        assertEquals(screen.getString(R.string.sbc_no_query), status(screen));
        search(screen, "地铁");
        // A word the book's pages lack gives the no-page status and an empty list.
        assertEquals(screen.getString(R.string.msg_sbc_no_page_returned), status(screen));
        assertEquals(0, ((ListView) screen.findViewById(R.id.result_list_view)).getAdapter().getCount());

        SearchBookContentsActivity unknown = open("9780000000002");
        search(unknown, "浦口");
        // An ISBN the server does not know makes the search fail, and the button is still enabled
        // afterwards.
        assertEquals(unknown.getString(R.string.msg_sbc_failed), status(unknown));
        assertTrue(unknown.findViewById(R.id.query_button).isEnabled());
    }
}
