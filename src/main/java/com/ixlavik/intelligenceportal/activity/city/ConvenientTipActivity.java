/*
 * Shows a tabbed list of convenience tips. A column request (77774) builds one tab per returned
 * column, and each tab's tips come from request 77773, sent with that column's tiptype, a page
 * number and a page size of 10. Replies arrive in onPostHandle, which fills list with columns and
 * itemList with rows, then redraws the tabs or the adapter and chooses between the empty message
 * and the load-more footer. A tab click resets paging and row state before asking for page 1, the
 * footer button asks for the next page, and tapping a row opens ConvenientTipDetailActivity with
 * that row's id.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvenientTipActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private HttpRequester http;
    private LinearLayout lay_content;
    /**
     * Column maps holding colname, tiptype and ordernum, one per tab and in the same order as the
     * children of lay_content; TabOnClickListneer relies on that order.
     */
    private List         list;
    /**
     * Index of the selected tab in list; it starts at 0, matching the first tab that
     * initeTitleView highlights.
     */
    private int          currIndex = 0;
    private TabOnClickListneer tabOnClickListener;
    /**
     * Row maps holding id, tiptitle and tiptime; this is the adapter's backing list, so it is
     * cleared and appended in place and never replaced.
     */
    private List itemList;
    private ListView tip_list;
    private SimpleAdapter mSimpleAdapter;
    private View moreView;
    private TextView bt_more, no_tip;
    /**
     * Page size sent as count, and also the threshold for offering another page: a reply with 10
     * or more rows shows the footer.
     */
    private final static Byte ITEM_NUMBER  = 10;
    /**
     * Row count before the latest append; the tips reply scrolls to it, so after page 1 (10 rows)
     * the page 2 reply selects row 10, the first new one.
     */
    private int  listCurrIndex = 0;
    private RelativeLayout left_btn;
    private TextView page_title;
    /**
     * 1-based page to request; the footer button increments it and a tab switch resets it to 1.
     */
    int               pageNum  = 1;
    private int   num;
    /**
     * Together these gate the empty message, which shows only while both are true; isFirstNum
     * turns false once a full page has arrived, so a later empty page leaves the rows visible.
     */
    private boolean  isFirst, isFirstNum;
    private RelativeLayout whole_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_tip);
        lay_content = (LinearLayout) findViewById(R.id.family_tabcontent);
        tip_list = (ListView) findViewById(R.id.bianming_list);
        // The footer is inflated without a parent and starts hidden along with its button, so an
        // empty or short list shows no load-more row.
        moreView = getLayoutInflater().inflate(R.layout.my_moredata,null);
        bt_more = (TextView) moreView.findViewById(R.id.bt_load);
        bt_more.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        page_title= (TextView) findViewById(R.id.text_title);
        page_title.setText("便民提示");
        page_title.setTextColor(this.getResources().getColor(R.color.color_new_city));
        left_btn = (RelativeLayout) findViewById(R.id.btn_left);
        whole_page= (RelativeLayout) findViewById(R.id.whole_page);
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        no_tip = (TextView) findViewById(R.id.no_tip);
        isFirst = true;
        isFirstNum = true;
        http = new HttpRequester(this, mHandler, this);
        tabOnClickListener = new TabOnClickListneer();
        list = new ArrayList();
        itemList = new ArrayList();
        // The adapter is bound to itemList below, so replies fill it by mutation and then notify.
        // The column reply builds the tabs and then asks for the first tab's tips.
        http.sendRequest(77774, new HashMap(), true);
        mSimpleAdapter = new SimpleAdapter(ConvenientTipActivity.this, itemList,
                R.layout.convenient_tip_item,
                new String[] { "tiptitle", "tiptime" }, new int[] { R.id.tip_tile, R.id.tip_time });
        // The footer takes list position itemList.size(), and onItemClick filters that position
        // out.
        tip_list.addFooterView(moreView);
        tip_list.setAdapter(mSimpleAdapter);
        bt_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNum = pageNum + 1;
                // Load-more keeps the current tab and goes through the encrypted send path.
                queryList(false);
            }
        });
        tip_list.setOnItemClickListener(this);
    }

    /**
     * Rebuilds the tab strip from the column maps: each entry gets one inflated tab, tagged with
     * its index and showing colname, and only index 0 is styled as selected (indicator visible,
     * darker text).
     */
    private void initeTitleView(List<Map<String, String>> dataList) {
        lay_content.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, String> map = dataList.get(i);
            View view1 = LayoutInflater.from(ConvenientTipActivity.this).inflate(R.layout.conveniet_tip_tab, null);
            TextView tv = (TextView) view1.findViewById(R.id.family_tab_text);
            ImageView iv = (ImageView) view1.findViewById(R.id.family_tab_image);
            if (i == 0) {
                iv.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColor(R.color.family_middlegray));
            } else {
                iv.setVisibility(View.INVISIBLE);
                tv.setTextColor(getResources().getColor(R.color.family_ligntgray));
            }
            view1.setTag(i);
            view1.setOnClickListener(tabOnClickListener);
            tv.setText(map.get("colname"));
            lay_content.addView(view1);
        }

    }
    /**
     * 处理结果回调函数
     */
    @Override
    protected void onPostHandle(int reqCode, Object resultObj, boolean isOvertime,
            int erroCode) {
        super.onPostHandle(reqCode, resultObj, isOvertime, erroCode);
        // Any reply closes the progress dialog that queryList opened.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // When isOvertime is true, resultObj is read as a JSONObject; otherwise only the fallback
        // UI below runs.
        if (isOvertime) {
            JSONObject json;
            JSONArray jsonArray;
            switch (reqCode) {
                case 77774:
                    JSONObject result = (JSONObject) resultObj;
                    list.clear();
                    // A malformed column stops parsing at that entry, but the columns already
                    // collected are still drawn as tabs and the tips are still requested.
                    try {
                        jsonArray = result.getJSONArray("cols");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            json = jsonArray.getJSONObject(i);
                            Map map = new HashMap();
                            map.put("colname", json.get("colname"));
                            map.put("tiptype", json.get("tiptype"));
                            map.put("ordernum", json.get("ordernum"));
                            list.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initeTitleView(list);
                    // Tips are asked for only after the tabs exist, so the tiptype of the tab at
                    // currIndex can be read from list.
                    queryList(true);
                    break;
                case 77773:
                    JSONObject result1 = (JSONObject) resultObj;
                    // A data_type_cache of 1 or 2 replaces the rows; any other value, including an
                    // absent key (which optInt reads as 0), appends them as a further page.
                    int res = result1.optInt("data_type_cache");
                    if(res==1 || res==2){
                        itemList.clear();
                    }
                    try {
                        jsonArray = result1.getJSONArray("tips");
                        // num counts only this reply's rows and drives both the empty check and
                        // the footer decision below.
                        num = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            json = jsonArray.getJSONObject(i);
                            Map map = new HashMap();
                            map.put("id", json.get("id"));
                            map.put("tiptime", "发布日期："+json.get("tiptime"));
                            map.put("tiptitle", json.get("tiptitle"));
                            itemList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSimpleAdapter.notifyDataSetChanged();
                    // The selection is made before listCurrIndex advances, so it targets the old
                    // size, which is the first appended row.
                    tip_list.setSelection(listCurrIndex);
                    listCurrIndex = itemList.size();
                    // For the first empty reply after a tab switch, isFirst and isFirstNum are
                    // both true and num is 0, so the list and footer hide and the message shows;
                    // isFirst then stays false until the next tab switch.
                    if (isFirst && num == 0 && isFirstNum) {
                        no_tip.setText("暂时无数据");
                        no_tip.setVisibility(View.VISIBLE);
                        isFirst = false;
                        tip_list.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);
                        bt_more.setVisibility(View.GONE);
                    } else {
                        no_tip.setVisibility(View.GONE);
                        tip_list.setVisibility(View.VISIBLE);
                        // The footer shows only for a full page that is not a data_type_cache 1
                        // reply; for example 10 rows with res 2 show it, while 7 rows hide it.
                        if (num >= ITEM_NUMBER&&res!=1) {
                            isFirstNum = false;
                            moreView.setVisibility(View.VISIBLE);
                            bt_more.setVisibility(View.VISIBLE);

                        } else {
                            moreView.setVisibility(View.GONE);    
                            bt_more.setVisibility(View.GONE);
                        }
                        // whole_page becomes visible only here, on a tips reply that does not take
                        // the empty-message branch.
                        whole_page.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (reqCode) {
                case 77774:
                    // Without columns the tips of every column are asked for.
                    if (list.size() == 0) {
                        queryList(true);
                    }
                    break;
                case 77773:
                    // A failed tips request shows the empty message only when no rows are held, so
                    // rows from earlier pages stay on screen.
                    if (itemList.size() == 0) {
                        no_tip.setText("暂时无数据");
                        no_tip.setVisibility(View.VISIBLE);
                        isFirst = false;
                        tip_list.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);
                        bt_more.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * s true uses sendRequest with its flag; false uses sendEncryptedRequest. The page number is
     * the current pageNum, and tiptype is the current tab's column ("" before the columns arrive).
     */
    final void queryList(Boolean s) {
        Map map = new HashMap();
        map.put("tiptype", currIndex < list.size() ? String.valueOf(((Map) list.get(currIndex)).get("tiptype")) : "");
        map.put("page", pageNum + "");
        map.put("count", ITEM_NUMBER.toString());
        if (s) {
            http.sendRequest(77773, map, true);
        } else {
            http.sendEncryptedRequest(77773, map);
        }
        // The dialog is shown after sending, and onPostHandle dismisses it when the reply comes.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    class TabOnClickListneer implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag set in initeTitleView is the tab's index in list; clicking the tab that is
            // already selected does nothing.
            int position = (Integer) v.getTag();
            if (position != currIndex) {
                // The restyle walks lay_content's children by their index in list, which holds
                // because each column produced exactly one child, in order.
                for (int i = 0; i < list.size(); i++) {
                    View view = lay_content.getChildAt(i);
                    TextView tv = (TextView) view.findViewById(R.id.family_tab_text);
                    ImageView iv = (ImageView) view.findViewById(R.id.family_tab_image);
                    if (i == position) {
                        iv.setVisibility(View.VISIBLE);
                        tv.setTextColor(getResources().getColor(R.color.family_middlegray));
                    } else {
                        iv.setVisibility(View.INVISIBLE);
                        tv.setTextColor(getResources().getColor(R.color.family_ligntgray));
                    }
                }
                currIndex = position;
                // Rows are cleared and the adapter notified before the request, so the old
                // column's tips vanish at once; the page number, scroll target and empty-state
                // flags return to their initial values.
                itemList.clear();
                mSimpleAdapter.notifyDataSetChanged();
                pageNum = 1;
                no_tip.setVisibility(View.GONE);
                tip_list
                    .setVisibility(View.VISIBLE);
            isFirst = true;
            isFirstNum = true;
            listCurrIndex = 0;
                queryList(true);
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Positions at or beyond itemList.size() belong to the footer row, so tapping it opens
		// nothing.
		if(arg2<itemList.size()){
        String id = (String)((Map) itemList.get(arg2)).get("id");
        Intent intent = new Intent(ConvenientTipActivity.this,
            ConvenientTipDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);}
	}
}
