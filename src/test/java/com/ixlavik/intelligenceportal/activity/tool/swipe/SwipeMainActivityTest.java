/*
 * Checks how SwipeMainActivity lists card records passed to showRecords directly, with no NFC
 * read. record() fills the fields of a 25-byte record that the tests use. The tests check that an
 * all-zero record is left out, that the first row shows its date and a negative yuan amount, and
 * that the tip counts the rows. A null list shows the read-failure tip with an empty list.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swipe (module key gjsha): the card's transaction records, read over NFC, listed by SwipeDetailAdapter. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMainActivityTest {

    /** A card record: amount in fen, type, BCD date-time. */
    private static byte[] record(int fen, int type, int... bcd) {
        byte[] r = new byte[25];
        // The amount is written big-endian into bytes 5 to 8; 1250 fen puts 00 00 04 E2 there.
        r[5] = (byte) (fen >> 24); r[6] = (byte) (fen >> 16); r[7] = (byte) (fen >> 8); r[8] = (byte) fen;
        r[9] = (byte) type;
        // Seven BCD bytes fill positions 16 to 22, so 0x20 0x24 0x03 0x09 leads to the date
        // 2024-03-09 checked below.
        for (int i = 0; i < 7; i++) {
            r[16 + i] = (byte) bcd[i];
        }
        r[23] = (byte) 0x90;
        return r;
    }

    @Test
    public void listsTheCardsRecordsAndSkipsBlankOnes() {
        AppHost host = new AppHost();
        SwipeMainActivity screen = (SwipeMainActivity) host.start(new Intent(AppHost.context(), SwipeMainActivity.class));
        // Two filled records and one all-zero record: only the first two may reach the list.
        List<byte[]> card = new ArrayList<byte[]>(Arrays.asList(
                record(1250, 6, 0x20, 0x24, 0x03, 0x09, 0x08, 0x30, 0x00),
                record(200, 9, 0x20, 0x24, 0x03, 0x08, 0x18, 0x05, 0x00),
                new byte[25]));
        screen.showRecords(card);
        ListView list = (ListView) screen.findViewById(R.id.swipe_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds the first row fresh, so its text fields can be
        // read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2024-03-09", ((TextView) row.findViewById(R.id.textData)).getText().toString());
        // 1250 fen is shown as 12.5 yuan with a minus sign in front.
        assertEquals("-12.5元", ((TextView) row.findViewById(R.id.textMoney)).getText().toString());
        assertEquals("最近2笔交易", ((TextView) screen.findViewById(R.id.swipe_tip)).getText().toString());
    }

    @Test
    public void aFailedReadSaysSo() {
        AppHost host = new AppHost();
        SwipeMainActivity screen = (SwipeMainActivity) host.start(new Intent(AppHost.context(), SwipeMainActivity.class));
        // A null list is treated as a failed read.
        screen.showRecords(null);
        assertEquals("读卡失败，请将卡片贴紧后重试", ((TextView) screen.findViewById(R.id.swipe_tip)).getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.swipe_list)).getAdapter().getCount());
    }
}
