/*
 * Drives the social insurance summary screen in two ways: with an account id and a bind flag in
 * the intent, and with no extras but an id number set on the application. The first way checks the
 * name, company, amounts and month label shown from the response. It then taps the endowment row
 * and expects the detail screen to open with social type 1 and the same account. The second way
 * checks the fields for a known id number, then restarts the screen for an unknown one and expects
 * the retry tip.
 */
package com.ixlavik.intelligenceportal.activity.my.socialInsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.my.social.BuildMedicalDetailActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Insurance card (module key wosbcx, after 2904): the summary by account (2702) or by id number
 * (88888); a row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSocialMainActivityTest {

    /**
     * Reads a view's current text as a plain string; the cast fails if the id is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountSummaryShowsFiguresAndRowOpensDetail() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.context(), NewSocialMainActivity.class);
        intent.putExtra("accountId", "S3201001234");
        intent.putExtra("socialBind", "0");
        NewSocialMainActivity screen = (NewSocialMainActivity) host.start(intent);
        host.settle(1500);
        assertEquals("测试用户", text(screen, R.id.text_username));
        assertEquals("南京浦口科技有限公司", text(screen, R.id.text_company));
        assertEquals("640.00", text(screen, R.id.my_endownmentinsurancevalue));
        assertEquals("3620.00", text(screen, R.id.my_medicalinsurancevalue));
        assertEquals("02月份缴纳", text(screen, R.id.my_endownmentinsurancelabel));

        host.click(R.id.my_endownmentinsurance);
        // Returns the detail screen once it is the current activity, so its intent extras can be
        // read.
        BuildMedicalDetailActivity detail = host.settleUntil(BuildMedicalDetailActivity.class, 2000);
        assertEquals("1", detail.getIntent().getStringExtra("socialType"));
        assertEquals("S3201001234", detail.getIntent().getStringExtra("accountId"));
    }

    @Test
    public void byIdNumberShowsMonthLabelsAndUnknownPersonGetsRetryTip() {
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setIdNumber("320111199001010011");
        AppHost host = new AppHost();
        NewSocialMainActivity screen = (NewSocialMainActivity) host.start(
                new Intent(AppHost.context(), NewSocialMainActivity.class));
        host.settle(1500);
        assertEquals("L320100567", text(screen, R.id.text_laborcardnum));
        assertEquals("40.00", text(screen, R.id.my_unemploymentinsurancevalue));
        // Only checks that the month label was built from a real month, not from a missing value
        // printed as null.
        assertTrue(!text(screen, R.id.my_endownmentinsurancelabel).startsWith("null"));

        IpApplication.getInstance().setIdNumber("320111198502020032");
        // The same host starts a second screen, and the id number is changed first because it
        // selects the person looked up.
        screen = (NewSocialMainActivity) host.start(
                new Intent(AppHost.context(), NewSocialMainActivity.class));
        host.settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_tip).getVisibility());
        assertEquals("暂无社保信息，点击重试", text(screen, R.id.text_tip));
    }
}
