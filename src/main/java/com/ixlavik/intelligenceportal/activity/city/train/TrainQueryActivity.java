/*
 * Static page that reuses the city_titled_page layout, setting a title and a fixed note. It sends
 * no requests, and its left title button closes it.
 */
package com.ixlavik.intelligenceportal.activity.city.train;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 火车查询：本应用没有火车查询的请求类型，只显示标题页
 */
public class TrainQueryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout supplies the text_title, page_note and btn_left views that are looked
        // up below.
        setContentView(R.layout.city_titled_page);
        ((TextView) findViewById(R.id.text_title)).setText("火车查询");
        ((TextView) findViewById(R.id.page_note)).setText("火车时刻查询服务即将开通，敬请期待。");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
