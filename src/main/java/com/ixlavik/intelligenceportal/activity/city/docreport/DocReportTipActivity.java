/*
 * Shown before the report page. Pressing next stores the check box state under the "isNext"
 * preference, opens DocReportMainActivity and finishes, so pressing back from the report does not
 * return to this tip.
 */
package com.ixlavik.intelligenceportal.activity.city.docreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 检验报告提示页：说明后进入报告主页；勾选“不再提示”时把 isNext 记为 "1"，
 * 此后 ModuleOpener 直接打开报告主页（"0" 仍先显示本页）。
 */
public class DocReportTipActivity extends BaseActivity {

    private CheckBox checkNoMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docreport_tip);
        ((TextView) findViewById(R.id.text_title)).setText("检验报告");
        RelativeLayout left = (RelativeLayout) findViewById(R.id.btn_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Its state is read only at the moment next is pressed.
        checkNoMore = (CheckBox) findViewById(R.id.docreport_nomore);
        Button next = (Button) findViewById(R.id.docreport_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written on every press, so unchecking later stores "0" again; the preference
                // always holds the last press's choice.
                PrefUtils.putValue(DocReportTipActivity.this, "isNext", checkNoMore.isChecked() ? "1" : "0");
                startActivity(new Intent(DocReportTipActivity.this, DocReportMainActivity.class));
                // Finishing after the start removes this tip from the back stack.
                finish();
            }
        });
    }
}
