/*
 * Declares view, list, adapter, popup, handler and date-format fields, with one constant, but
 * defines no methods. None of these fields is assigned here except tTool, which starts as null.
 * Everything the screen does comes from BaseActivity.
 */
package com.ixlavik.intelligenceportal.activity.family.device;

import android.os.Handler;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.FamilyAdapterUtils;
import com.ixlavik.intelligenceportal.adapter.FamilyModeAdapter;
import com.ixlavik.intelligenceportal.model.family.FamilyModeItem;
import com.ixlavik.intelligenceportal.utils.tvremote.keypad.KeypadBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FamilyRemoteControlActivity extends BaseActivity {
	private RelativeLayout relativeLayout;
	private ArrayList<FamilyModeItem> modeList;


	private FamilyModeAdapter familyModeAdapter;
	private FamilyAdapterUtils familyRemoteListAdapter;

	private TextView currentMode;
	private ImageButton  btn_back, btn_collect;
	private LinearLayout allLayout, favoriteLayout;
	private TextView favoriteTextView, allTextView;

	private ListView programList;

	private ArrayList<String> detaiDateList;

	/**
	 * Fixed at 7. Nothing in this class reads it.
	 */
	private static final int DATENUM = 7;

	KeypadBase tTool = null;

	
	SimpleDateFormat format;

	PopupWindow window;

	Handler handler;


	
	
}
