/*
 * Drives a medicine list through HttpRequester and one onPostHandle callback keyed by request
 * type. Request 153 on start and request 152 on search both return a "mediList" that replaces
 * rows. Rows feed a two-line SimpleAdapter. Tapping a row sends 33 with that row's id, and the
 * returned "priceList" is shown in a dialog. The empty-state text reads either as "not found" or
 * as "load failed", depending on success.
 */
package com.ixlavik.intelligenceportal.activity.city.citymedicine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
 * 医保药品：先列出热门药品（153），按名称查药品（152 {mediName}），点一种药看各处价格（33 {mediId}）。
 */
public class MedicineMainActivity extends BaseActivity {

    private HttpRequester http;
    private EditText editName;
    private TextView textEmpty;
    /**
     * Each row map holds "id", "mediName" and "spec". Only the last two are bound to views; "id"
     * is kept for the price request.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_medicine);
        ((TextView) findViewById(R.id.text_title)).setText("医保药品");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editName = (EditText) findViewById(R.id.medi_edit);
        textEmpty = (TextView) findViewById(R.id.medi_empty);
        Button search = (Button) findViewById(R.id.medi_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and nothing is sent.
                String name = editName.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(MedicineMainActivity.this, "请输入药品名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("mediName", name);
                http.sendRequest(152, params, true);
            }
        });
        ListView list = (ListView) findViewById(R.id.medi_list);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"mediName", "spec"}, new int[] {android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The id is the string stored from optString, which is empty when the reply had no
                // id.
                params.put("mediId", rows.get(position).get("id"));
                http.sendRequest(33, params, true);
            }
        });
        // Created after the listeners are attached; the listeners read it only on a click, after
        // onCreate has finished.
        http = new HttpRequester(this, mHandler, this);
        http.sendRequest(153, new HashMap<String, Object>(), true);
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
        // Data that is not a JSONObject counts as no body, so such replies take the empty or
        // failure paths below instead of being cast.
        JSONObject body = data instanceof JSONObject ? (JSONObject) data : null;
        switch (what) {
            case 152:
            case 153:
                // Start-up list and search share rows, so each reply replaces the previous results
                // instead of appending.
                rows.clear();
                // On failure or a missing array the loop runs zero times, leaving rows empty.
                JSONArray list = (isSuccess && body != null) ? body.optJSONArray("mediList") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("id", item.optString("id"));
                    row.put("mediName", item.optString("mediName"));
                    // The second line joins spec and medicareType with two spaces; for example,
                    // "10mg" and "A" give "10mg  A".
                    row.put("spec", item.optString("spec") + "  " + item.optString("medicareType"));
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
                // The note text depends on success, but it shows only when rows is empty, so with
                // results it stays hidden either way.
                textEmpty.setText(isSuccess ? "没有找到相关药品" : "加载失败，请稍后再试");
                textEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 33:
                if (isSuccess && body != null) {
                    StringBuilder text = new StringBuilder();
                    JSONArray prices = body.optJSONArray("priceList");
                    // Each price entry adds one line of place, a colon, price and the yuan sign;
                    // for example, place "X" and price "12.5" give "X：12.5元". No entries gives the
                    // no-price message.
                    for (int i = 0; prices != null && i < prices.length(); i++) {
                        JSONObject p = prices.optJSONObject(i);
                        text.append(p.optString("place")).append("：").append(p.optString("price")).append("元\n");
                    }
                    new AlertDialog.Builder(this).setTitle(body.optString("mediName"))
                            .setMessage(text.length() == 0 ? "暂无价格信息" : text.toString())
                            .setPositiveButton("关闭", null).show();
                } else {
                    // The server message is preferred; a null or empty one falls back to the
                    // generic failure text.
                    Toast.makeText(this, retMessage == null || retMessage.length() == 0
                            ? "加载失败，请稍后再试" : retMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
