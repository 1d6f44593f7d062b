/*
 * First of three registration step screens: it shows a step-progress line and a title, opens the
 * second screen on Next and closes itself on Back.
 */
package com.ixlavik.intelligenceportal.activity.newregister.chinaunicon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal_pukou.R;

public class RegisterChinaUniconFirst extends BaseActivity
        implements View.OnClickListener
{

    private RelativeLayout btnBack;
    private Button btnNext;
    private RelativeLayout relate;
    private TextView textTitle;

    private void back()
    {
        // Only finishes this screen, so whatever opened it shows again.
        finish();
    }

    private void initView()
    {
        relate = (RelativeLayout)findViewById(com.galnovik.android.melridex.R.id.relate);
        textTitle = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnBack = (RelativeLayout)findViewById(R.id.btn_left);
        RelativeLayout relativelayout = relate;
        AuthStepProvider.getInstance();
        // The flow view goes into the relate container; this screen passes 3 and 1, while the
        // second and third screens pass 3, 2 and 3, 3 with the same step set.
        relativelayout.addView(FlowLineFactory.createFlowView(this, 3, 1, AuthStepProvider.getStepSetG()));
        textTitle.setText("\u8054\u901a\u5b9e\u540d\u8ba4\u8bc1");
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_left:
            back();
            break;

        case R.id.btn_next:
            // This screen is not finished, so Back on the second screen returns here.
            Intent intent = new Intent(this, RegisterChinaUniconSecond.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout must be set before initView, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.register_chinaunicon_first);
        initView();
    }

}
