/*
 * Turns raw card transaction records into TransactionRecord objects with amount, type and time.
 * Records are read at fixed offsets: a big-endian amount at bytes 5-8, a type byte at 9, and a BCD
 * time at 16-22. Records that are null, shorter than 23 bytes or all zero are skipped, and the
 * survivors keep their input order.
 */
package com.ixlavik.intelligenceportal.swipedetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description 刷卡详情数据：市民卡（PBOC 电子钱包）交易明细记录的解析
 * @fileName SwipeDetailData.java
 *
 * 每条记录 23 字节：0-1 交易序号，2-4 透支限额，5-8 交易金额（分），9 交易类型，
 * 10-15 终端机编号，16-22 交易日期时间（BCD，yyyyMMddHHmmss）。全 0 的记录为空记录。
 */
public final class SwipeDetailData
{
    /** 一条交易记录 */
    public static final class TransactionRecord
    {
        /** 交易时间 */
        public Date date;

        /** 交易金额，单位为分 */
        public Integer amount;

        /** 交易类型：2 充值，6、9 消费 */
        public int type;
    }

    /**
     * Only static parsing is offered, so no instances are made.
     */
    private SwipeDetailData()
    {
    }

    /**
     * 解析读卡得到的记录（每条为 READ RECORD 的应答，末尾可带状态字 9000）
     *
     * @param records 卡片记录
     * @return 有效的交易记录，顺序同卡片（最近的在前）
     */
    public static ArrayList<TransactionRecord> parse(List<byte[]> records)
    {
        ArrayList<TransactionRecord> result = new ArrayList<TransactionRecord>();
        for (byte[] r : records)
        {
            // A trailing status word makes a record longer than 23 bytes, which is accepted; only
            // the first 23 bytes are read.
            if (r == null || r.length < 23 || isBlank(r))
            {
                continue;
            }
            TransactionRecord record = new TransactionRecord();
            // Big-endian 32-bit value. For example, bytes 00 00 01 F4 give 500, which is 5.00 in
            // whole units.
            record.amount = ((r[5] & 0xFF) << 24) | ((r[6] & 0xFF) << 16) | ((r[7] & 0xFF) << 8) | (r[8] & 0xFF);
            record.type = r[9] & 0xFF;
            Calendar c = Calendar.getInstance();
            // clear() zeroes every field, including milliseconds, so two equal card times give
            // equal Date values.
            c.clear();
            // The year is the century byte times 100 plus the year byte. The month is reduced by 1
            // because Calendar months start at 0, so BCD 0x01 becomes January.
            c.set(bcd(r[16]) * 100 + bcd(r[17]), bcd(r[18]) - 1, bcd(r[19]), bcd(r[20]), bcd(r[21]), bcd(r[22]));
            record.date = c.getTime();
            result.add(record);
        }
        return result;
    }

    /**
     * Checks only the first 23 bytes, matching the fields that parse reads.
     */
    private static boolean isBlank(byte[] r)
    {
        for (int i = 0; i < 23; i++)
        {
            if (r[i] != 0)
            {
                return false;
            }
        }
        return true;
    }

    private static int bcd(byte b)
    {
        // Packed BCD: the high nibble is tens and the low nibble is units. For example, 0x47 gives
        // 4*10+7=47.
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }
}
