/*
 * Loads hot topics with request 263 on start and fills rows from "hotspotList". A two-line
 * SimpleAdapter shows each title and time. A tap sends 264 with the row's id, and its reply opens
 * a dialog with title, time and content. The progress dialog is shown only for the first load, but
 * any reply dismisses it if it is showing.
 */
package com.ixlavik.intelligenceportal.activity.city.hotconcern;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import org.json.JSONObject;

/**
 * 热点关注：热点列表（263），点一条看详情（264 {id}）。
 */
public class HotConcernActivity extends BaseActivity {

    private HttpRequester http;
    private TextView textEmpty;
    /**
     * Each row holds "id", "title" and "time"; only title and time are bound, and id is kept for
     * the detail request.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_hotconcern);
        ((TextView) findViewById(R.id.text_title)).setText("热点关注");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textEmpty = (TextView) findViewById(R.id.hot_empty);
        ListView list = (ListView) findViewById(R.id.hot_list);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "time"}, new int[] {android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The id is the string stored from optString, which is empty when the list item
                // had none.
                params.put("id", rows.get(position).get("id"));
                http.sendRequest(264, params, true);
            }
        });
        http = new HttpRequester(this, mHandler, this);
        http.sendRequest(263, new HashMap<String, Object>(), true);
        // Only the first load shows the progress dialog; detail taps send 264 without it.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
        // Dismissed for every reply of either type, whether it succeeded or failed.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // A body that is not a JSONObject counts as missing, which leads to the empty or failure
        // paths.
        JSONObject body = data instanceof JSONObject ? (JSONObject) data : null;
        switch (what) {
            case 263:
                // Cleared before parsing, so a failed reload leaves an empty list with the failure
                // note.
                rows.clear();
                JSONArray list = (isSuccess && body != null) ? body.optJSONArray("hotspotList") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("id", item.optString("id"));
                    row.put("title", item.optString("title"));
                    row.put("time", item.optString("time"));
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
                // The note says "no topics" after success and "load failed" after failure; it
                // shows only when rows is empty.
                textEmpty.setText(isSuccess ? "暂无热点" : "加载失败，请稍后再试");
                textEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 264:
                if (isSuccess && body != null) {
                    // The message puts the time, a blank line and then the content; missing fields
                    // appear as empty strings.
                    new AlertDialog.Builder(this).setTitle(body.optString("title"))
                            .setMessage(body.optString("time") + "\n\n" + body.optString("content"))
                            .setPositiveButton("关闭", null).show();
                } else {
                    // The server message is preferred, with a generic failure text when it is null
                    // or empty.
                    android.widget.Toast.makeText(this, retMessage == null || retMessage.length() == 0
                            ? "加载失败，请稍后再试" : retMessage, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
