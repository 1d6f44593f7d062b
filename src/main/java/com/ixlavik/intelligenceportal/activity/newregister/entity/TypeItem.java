/*
 * Builds the list of registration methods offered to the user, each with an id matching a
 * REGISTER_ constant, a drawable, a title, a description and a recommend flag. getList reads the
 * application's configMap to drop some methods and always adds the rest, in a fixed order.
 */
package com.ixlavik.intelligenceportal.activity.newregister.entity;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

public class TypeItem
{

    /**
     * Entry ids; getList passes the same numbers as literals, so changing a constant here does not
     * change the ids it builds.
     */
    public static final int REGISTER_Alipay = 9;
    public static final int REGISTER_chinaunicon = 1;
    public static final int REGISTER_citizen = 3;
    public static final int REGISTER_fund = 7;
    public static final int REGISTER_invi = 4;
    public static final int REGISTER_pic = 2;
    public static final int REGISTER_social = 6;
    public static final int REGISTER_telecom = 8;
    public static final int REGISTER_underline = 5;
    public static final int REGISTER_unionpay = 0;
    public static final int REGISTER_yidong = 10;
    private final int id;
    private final int imgId;
    /**
     * Kept as a string; getList uses "0", "1" and "2", and nothing here interprets them.
     */
    private final String isRecommend;
    private final String describe;
    private final String type;

    public TypeItem(int id, int imgId, String type, String describe, String isRecommend)
    {
        this.id = id;
        this.imgId = imgId;
        this.type = type;
        this.describe = describe;
        this.isRecommend = isRecommend;
    }

    public static List<TypeItem> getList()
    {
        List<TypeItem> arraylist = new ArrayList<>();
        // A method is dropped only when its key is present and its value equals "1"; a missing key
        // or any other value keeps it. containsKey runs first, so getValue is only reached for
        // keys in the map.
        if(!IpApplication.configMap.containsKey("is_bank_good") || !"1".equals(IpApplication.configMap.get("is_bank_good").getValue()))
            arraylist.add(new TypeItem(0, R.drawable.register_unionpay, "\u94f6\u8054\u5361\u5b9e\u540d\u8ba4\u8bc1", "", "0"));
        if(!IpApplication.configMap.containsKey("is_gjj_good") || !"1".equals(IpApplication.configMap.get("is_gjj_good").getValue()))
            arraylist.add(new TypeItem(7, R.drawable.register_fund, "\u516c\u79ef\u91d1\u5e10\u53f7\u8ba4\u8bc1", "", "0"));
        if(!IpApplication.configMap.containsKey("is_alipay_good") || !"1".equals(IpApplication.configMap.get("is_alipay_good").getValue()))
            arraylist.add(new TypeItem(9, R.drawable.register_alipay, "\u652f\u4ed8\u5b9d\u8ba4\u8bc1", "", "2"));
        if(!IpApplication.configMap.containsKey("is_yidong_good") || !"1".equals(IpApplication.configMap.get("is_yidong_good").getValue()))
            arraylist.add(new TypeItem(10, R.drawable.register_yidong, "\u79fb\u52a8\u5b9e\u540d\u8ba4\u8bc1", "", "2"));
        if(!IpApplication.configMap.containsKey("is_dianxin_mobile_good") || !"1".equals(IpApplication.configMap.get("is_dianxin_mobile_good").getValue()))
            arraylist.add(new TypeItem(8, R.drawable.register_dianxin, "\u7535\u4fe1\u5b9e\u540d\u8ba4\u8bc1", "", "1"));
        // The id 1 entry is gated by is_mobile_good, and the id 8 entry above by
        // is_dianxin_mobile_good.
        if(!IpApplication.configMap.containsKey("is_mobile_good") || !"1".equals(IpApplication.configMap.get("is_mobile_good").getValue()))
            arraylist.add(new TypeItem(1, R.drawable.register_chinaunicon, "\u8054\u901a\u5b9e\u540d\u8ba4\u8bc1", "", "1"));
        // The last five entries are always added. With an empty configMap the list holds all 11;
        // with is_alipay_good set to "1" it holds 10 and starts with ids 0, 7, 10.
        arraylist.add(new TypeItem(2, R.drawable.register_pic, "\u624b\u6301\u8eab\u4efd\u8bc1\u7167\u7247\u8ba4\u8bc1", "", "1"));
        arraylist.add(new TypeItem(6, R.drawable.register_social, "\u793e\u4fdd\u5e10\u53f7\u8ba4\u8bc1", "", "1"));
        arraylist.add(new TypeItem(3, R.drawable.register_citizen, "\u5e02\u6c11\u5361NFC\u8ba4\u8bc1", "", "1"));
        // The only entry with a non-empty description.
        arraylist.add(new TypeItem(4, R.drawable.register_invi, "\u9080\u8bf7\u7801\u8ba4\u8bc1", "\u9002\u7528\u4e8e\u5df2\u6536\u5230\u9080\u8bf7\u7801\u7684\u7528\u6237", "1"));
        arraylist.add(new TypeItem(5, R.drawable.register_underline, "\u7ebf\u4e0b\u7a97\u53e3\u8ba4\u8bc1", "", "1"));
        return arraylist;
    }

    public int getId()
    {
        return id;
    }

    public int getImgId()
    {
        return imgId;
    }

    public String getIsRecommend()
    {
        return isRecommend;
    }

    public String getType()
    {
        return type;
    }

    public String getDescribe()
    {
        return describe;
    }
}
