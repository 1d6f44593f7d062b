/*
 * Reads the recent transaction records from an NFC card held to the phone and lists them. While
 * the screen is resumed, foreground dispatch sends tag intents back to this same instance through
 * onNewIntent. onCreate also passes its launching intent there, so a launch that carries a tag is
 * read as well. readCard talks to the card over IsoDep and returns the raw responses. showRecords
 * parses them with SwipeDetailData into the records list that the adapter displays.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.swipedetail.SwipeDetailAdapter;
import com.ixlavik.intelligenceportal.swipedetail.SwipeDetailData;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡：把市民卡贴近手机（NFC），读出卡内最近的交易明细，用 SwipeDetailAdapter 列出。
 */
public class SwipeMainActivity extends BaseActivity {

    /** 选择电子钱包应用（文件 1001） */
    private static final byte[] SELECT_WALLET = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};

    /** 交易明细文件（SFI 0x18）的记录数 */
    private static final int RECORD_COUNT = 10;

    private NfcAdapter nfcAdapter;
    private TextView textTip;
    /**
     * Handed to the adapter in onCreate and then refilled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private final ArrayList<SwipeDetailData.TransactionRecord> records = new ArrayList<SwipeDetailData.TransactionRecord>();
    private SwipeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_main);
        ((TextView) findViewById(R.id.text_title)).setText("刷卡");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTip = (TextView) findViewById(R.id.swipe_tip);
        ListView list = (ListView) findViewById(R.id.swipe_list);
        adapter = new SwipeDetailAdapter(this, records);
        list.setAdapter(adapter);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Only the tip text differs between these cases. With no adapter or with NFC off, onResume
        // registers nothing, so no tag reaches this screen.
        if (nfcAdapter == null) {
            textTip.setText("本机不支持NFC，无法读取卡片");
        } else if (!nfcAdapter.isEnabled()) {
            textTip.setText("请先在系统设置中打开NFC");
        } else {
            textTip.setText("请将市民卡贴近手机背面");
        }
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // FLAG_ACTIVITY_SINGLE_TOP delivers each tag to this running instance through
            // onNewIntent instead of starting another copy. The null filters and tech lists let
            // every tag through.
            PendingIntent pi = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pi, null, null);
        }
    }

    @Override
    protected void onPause() {
        // Foreground dispatch may only be active while the activity is resumed, so it is switched
        // off here before super.onPause.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent, or one without a tag such as a normal launch, leaves the list and tip
        // unchanged.
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            // IsoDep.get returns null for a tag without that technology, and readCard reports that
            // as a failed read.
            showRecords(readCard(IsoDep.get(tag)));
        }
    }

    /** 读卡内交易明细；读不出时返回 null */
    private List<byte[]> readCard(IsoDep isoDep) {
        if (isoDep == null) {
            return null;
        }
        try {
            isoDep.connect();
            // If the answer to the select command does not end in the success status, the read
            // aborts with null and is shown as a failure.
            if (!ok(isoDep.transceive(SELECT_WALLET))) {
                return null;
            }
            List<byte[]> result = new ArrayList<byte[]>();
            // Records 1 to RECORD_COUNT are read in order, and the first failed response ends the
            // loop. A card with 3 records yields 3 entries, and a failure on record 1 yields an
            // empty list rather than null. Each stored response still carries its two trailing
            // status bytes.
            for (int i = 1; i <= RECORD_COUNT; i++) {
                byte[] resp = isoDep.transceive(new byte[] {0x00, (byte) 0xB2, (byte) i, (byte) 0xC4, 0x00});
                if (!ok(resp)) {
                    break;
                }
                result.add(resp);
            }
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            // The connection is closed on every path, including a failed select and an exception.
            try {
                isoDep.close();
            } catch (IOException e) {
                // 已断开
            }
        }
    }

    /** 列出记录；cardRecords 为 null 表示读卡失败 */
    final void showRecords(List<byte[]> cardRecords) {
        // The list is cleared first, so a failed read shows an empty list instead of the previous
        // card's records.
        records.clear();
        if (cardRecords == null) {
            textTip.setText("读卡失败，请将卡片贴紧后重试");
        } else {
            records.addAll(SwipeDetailData.parse(cardRecords));
            textTip.setText(records.isEmpty() ? "卡内没有交易记录" : "最近" + records.size() + "笔交易");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only when the response ends with the status bytes 0x90 0x00, the ISO 7816 success
     * status. A null response or one shorter than two bytes counts as failure.
     */
    private static boolean ok(byte[] resp) {
        return resp != null && resp.length >= 2 && resp[resp.length - 2] == (byte) 0x90 && resp[resp.length - 1] == 0x00;
    }
}
