/*
 * Exercises the remote screen of one set-top box, reached by binding the test family and tapping
 * the first row of its box list. Key taps are checked through the box's entry in the server
 * store's tvLastKeys object. Favourites are checked through the tvFavourites list for the seed
 * user. The second test taps a favourite and rebuilds the expected digit keys from that cell's
 * channel number. It then switches to all channels, keeps one channel, and opens its programme
 * dialog. Each test builds its own AppHost.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote of one box: favourites (4103/4112), channels and programmes (4103/4104), keys (4105). */
@RunWith(RobolectricTestRunner.class)
public class TvCtrlerMainActivityTest {

    /**
     * Key under which the store records the last key sent; it has to be the box shown in the first
     * row of the bound list.
     */
    private static final String BOX = "stb8250102030405060";

    /**
     * performItemClick needs a row view, so row 0's view is built from the adapter. The method
     * then waits up to 2000 for the remote screen and a further 1000 for its loads.
     */
    private static TvCtrlerMainActivity remote(AppHost host) {
        TvCtrlerBoxActivity boxes = TvTestFlow.bound(host);
        host.settle(500);
        ListView list = (ListView) boxes.findViewById(R.id.tv_box_l_content_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TvCtrlerMainActivity remote = host.settleUntil(TvCtrlerMainActivity.class, 2000);
        host.settle(1000);
        return remote;
    }

    private static String lastKey() {
        // Null when the store holds no key for the box yet.
        JsonElement k = AppHost.server().store().object("tvLastKeys").get(BOX);
        return k == null ? null : k.getAsString();
    }

    /**
     * Matches on both the seed user's id and CHANNEL_CODE, so another user's favourite with the
     * same code gives false.
     */
    private static boolean kept(String code) {
        for (JsonElement e : AppHost.server().store().list("tvFavourites")) {
            JsonObject f = e.getAsJsonObject();
            if ("13900000000".equals(f.get("userId").getAsString()) && code.equals(f.get("CHANNEL_CODE").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void keypadKeysReachTheBox() {
        AppHost host = new AppHost();
        TvCtrlerMainActivity remote = remote(host);
        host.click(R.id.t_main_third_linearlayout);
        host.click(R.id.tv_key_ok_button);
        host.settle(500);
        assertEquals("0x0D", lastKey());
        host.click(R.id.tv_key_05_button);
        host.settle(500);
        assertEquals("0x35", lastKey());
        // the Q key has no code: nothing is sent
        host.click(R.id.tv_key_q_button);
        host.settle(500);
        // Still the value left by the 05 key, which is how the test shows that the Q key sent
        // nothing.
        assertEquals("0x35", lastKey());
        // Identity check: none of the key taps left the remote screen.
        assertTrue(remote == host.current());
    }

    @Test
    public void aFavouriteTunesTheBoxAndAChannelCanBeKeptAndShowsItsProgrammes() {
        AppHost host = new AppHost();
        TvCtrlerMainActivity remote = remote(host);
        GridView favourites = (GridView) remote.findViewById(R.id.tv_ch_s_gridview);
        int keptBefore = favourites.getAdapter().getCount();
        // At least one seeded favourite is needed, since cell 0 is clicked next.
        assertTrue(keptBefore >= 1);

        // a favourite's cell sends its channel number as digit keys
        View cell = favourites.getAdapter().getView(0, null, favourites);
        favourites.performItemClick(cell, 0, 0);
        host.settle(500);
        // The cell's tag holds its Channel, and its number gives the keys expected at the box.
        String number = ((com.ixlavik.intelligenceportal.model.family.tv.Channel) cell.getTag()).getCHANNEL_NUMBER();
        StringBuilder keys = new StringBuilder();
        // Each digit c becomes "0x3" followed by c, with commas between them; for example, number
        // "12" gives "0x31,0x32".
        for (char c : number.toCharArray()) {
            keys.append(keys.length() == 0 ? "" : ",").append("0x3").append(c);
        }
        assertEquals(keys.toString(), lastKey());

        // all channels: keep NJXW (南京新闻综合), then open its programmes
        host.click(R.id.myswitch_on_button);
        host.settle(1000);
        ListView channels = (ListView) remote.findViewById(R.id.t_channel_content_listview);
        // The all-channels list is expected to hold the five channels the server returns.
        assertEquals(5, channels.getAdapter().getCount());
        // The loop does not break, so if more than one row had the code, the last match would be
        // used.
        int row = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("NJXW".equals(((com.ixlavik.intelligenceportal.model.family.tv.Channel) channels.getAdapter().getItem(i)).getCHANNEL_CODE())) {
                row = i;
            }
        }
        // The checkbox toggles. When NJXW is already kept, this first click clears it, so the
        // click below always ends with the channel kept, whatever state earlier runs left.
        if (kept("NJXW")) {
            View r = channels.getAdapter().getView(row, null, channels);
            r.findViewById(R.id.t_channel_i_save_checkbox).performClick();
            host.settle(500);
        }
        // A fresh row view is built after each settle, so the click acts on a view bound to the
        // adapter's current data.
        View r = channels.getAdapter().getView(row, null, channels);
        r.findViewById(R.id.t_channel_i_save_checkbox).performClick();
        host.settle(1000);
        assertTrue(kept("NJXW"));

        r = channels.getAdapter().getView(row, null, channels);
        // An item click on the channel row, with position and id both set to row, opens the
        // programme dialog.
        channels.performItemClick(r, row, row);
        TvCtrlerChannelDialogActivity programmes = host.settleUntil(TvCtrlerChannelDialogActivity.class, 2000);
        host.settle(1000);
        assertEquals("南京新闻综合",
                ((TextView) programmes.findViewById(R.id.tv_ch_d_channel_textview)).getText().toString());
        // The dialog lists four programmes for the channel.
        assertEquals(4, ((ListView) programmes.findViewById(R.id.tv_ch_d_content_listview)).getAdapter().getCount());
    }
}
