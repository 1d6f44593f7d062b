/*
 * Maps TV remote buttons and typed digits to the key-code strings sent for them. keyCodeForButton
 * switches on a button's view id, and digitKeyCode switches on a digit character. Both methods are
 * static and return null for anything unmatched, and each digit yields the same string as its
 * numeric button. The public static current fields hold shared, mutable state, and an instance
 * does nothing but open the "spName" preferences.
 */
package com.ixlavik.intelligenceportal.utils.tvremote.keycode;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.model.family.tv.Bind;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 获取按钮KeyCode帮助类
 */
public final class KeyCodeMapper
{
    /**
     * Public, static and mutable, so any caller can read or overwrite these; they start as empty
     * strings and a null bind until some caller assigns them.
     */
    public static String currentKeyCode = "";

    public static String currentKeyName = "";

    public static Bind currentBind = null;

    /**
     * 数据缓存（共享首选项）
     */
    SharedPreferences prefs;

    /**
     * 数据缓存（共享首选项）文件名
     */
    private static final String SP_NAME = "spName";

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public KeyCodeMapper(final Context context)
    {
        // This is the same "spName" preferences file that GridInputActivity reads the cached
        // username from, opened in private mode.
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 根据按钮获取KeyCode
     * 
     * @param id 按钮Id
     * @return KeyCode
     */
    public static String keyCodeForButton(final int id)
    {
        // Stays null when the id matches no case, so callers must check for null before sending.
        String keyCode = null;

        switch (id)
        {
        // 方向键与确定键
        case R.id.tv_key_ok_button:
            keyCode = "0x0D";
            break;
        case R.id.tv_key_up_button:
            keyCode = "0x26";
            break;
        case R.id.tv_key_down_button:
            keyCode = "0x28";
            break;
        case R.id.tv_key_left_button:
            keyCode = "0x25";
            break;
        case R.id.tv_key_right_button:
            keyCode = "0x27";
            break;
        // 返回键、退出键、信息键、菜单键等功能键
        case R.id.tv_key_back_button:
            keyCode = "0x0280";
            break;
        case R.id.tv_key_exit_button:
            keyCode = "0x1B";
            break;
        case R.id.tv_key_info_button:
            keyCode = "0x01C9";
            break;
        case R.id.tv_key_menu_button:
            keyCode = "0X01D4";
            break;
        case R.id.tv_key_TR_button:
            keyCode = "0x0282";
            break;
        // 数字键1234567890
        case R.id.tv_key_01_button:
            keyCode = "0x31";
            break;
        case R.id.tv_key_02_button:
            keyCode = "0x32";
            break;
        case R.id.tv_key_03_button:
            keyCode = "0x33";
            break;
        case R.id.tv_key_04_button:
            keyCode = "0x34";
            break;
        case R.id.tv_key_05_button:
            keyCode = "0x35";
            break;
        case R.id.tv_key_06_button:
            keyCode = "0x36";
            break;
        case R.id.tv_key_07_button:
            keyCode = "0x37";
            break;
        case R.id.tv_key_08_button:
            keyCode = "0x38";
            break;
        case R.id.tv_key_09_button:
            keyCode = "0x39";
            break;
        case R.id.tv_key_00_button:
            keyCode = "0x30";
            break;
        }

        return keyCode;
    }

    /**
     * 根据数字输入获取KeyCode
     * 
     * @param c 一位数字
     * @return KeyCode
     */
    public static String digitKeyCode(final char c)
    {
        // Only the characters '0' to '9' match; letters, signs and any other character fall
        // through to null, and these strings equal the numeric-button cases above.
        String keyCode = null;

        switch (c)
        {
        case '1':
            keyCode = "0x31";
            break;
        case '2':
            keyCode = "0x32";
            break;
        case '3':
            keyCode = "0x33";
            break;
        case '4':
            keyCode = "0x34";
            break;
        case '5':
            keyCode = "0x35";
            break;
        case '6':
            keyCode = "0x36";
            break;
        case '7':
            keyCode = "0x37";
            break;
        case '8':
            keyCode = "0x38";
            break;
        case '9':
            keyCode = "0x39";
            break;
        case '0':
            keyCode = "0x30";
            break;
        }

        return keyCode;
    }
}
