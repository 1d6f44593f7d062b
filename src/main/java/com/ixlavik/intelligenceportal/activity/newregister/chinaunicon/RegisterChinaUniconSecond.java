/*
 * Second of three registration step screens: it shows the same step line and title as the first,
 * opens the third screen on Next and closes itself on Back.
 */
package com.ixlavik.intelligenceportal.activity.newregister.chinaunicon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal_pukou.R;

public class RegisterChinaUniconSecond extends BaseActivity
        implements View.OnClickListener
{

    private RelativeLayout btnBack;
    private Button btnNext;
    private LinearLayout layoutSendSms;
    private RelativeLayout relate;
    private TextView textTitle;

    private void back()
    {
        // Finishing returns to the first screen, which stays in the stack under this one.
        finish();
    }

    private void initView()
    {
        relate = (RelativeLayout)findViewById(com.galnovik.android.melridex.R.id.relate);
        textTitle = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btnNext = (Button)findViewById(R.id.btn_next);
        btnBack = (RelativeLayout)findViewById(R.id.btn_left);
        layoutSendSms = (LinearLayout)findViewById(R.id.linear_sendsms);
        textTitle.setText("\u8054\u901a\u5b9e\u540d\u8ba4\u8bc1");
        RelativeLayout relativelayout = relate;
        AuthStepProvider.getInstance();
        // Passes 3 and 2; the first and third screens pass 3, 1 and 3, 3.
        relativelayout.addView(FlowLineFactory.createFlowView(this, 3, 2, AuthStepProvider.getStepSetG()));
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        layoutSendSms.setOnClickListener(this);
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
            // The third screen is launched on top without finishing this one, so the stack keeps
            // first, second and third in order until the third screen finishes.
            Intent intent = new Intent(this, RegisterChinaUniconThird.class);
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
        // setContentView comes before initView because the view lookups there need the inflated
        // layout.
        setContentView(R.layout.register_chinaunicon_second);
        initView();
    }

}
