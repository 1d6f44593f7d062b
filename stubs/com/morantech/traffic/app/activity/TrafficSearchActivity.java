/*
 * Stand-in for the bus-search library's search screen (com.morantech.traffic.app), an outside
 * library that can't be had here. The City tile 公交出行 (module cs_gjcx) starts it by name with
 * the user's userId, userName and serialNo. This plain screen shows the title bar with its back
 * button and the user it was handed; no bus search is written.
 */
package com.morantech.traffic.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

public class TrafficSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_titled_page);
        ((TextView) findViewById(R.id.text_title)).setText("公交出行");
        ((TextView) findViewById(R.id.page_note)).setText(getIntent().getStringExtra("userName"));
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
