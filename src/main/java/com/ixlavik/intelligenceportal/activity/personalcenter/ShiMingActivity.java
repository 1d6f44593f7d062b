/*
 * Shows the user's real-name details and lets the user edit company and position. onCreate sends
 * request 2930, and onPostHandle passes the reply to showInfo. Tapping either row opens a
 * PersonCenterDialog whose OK handler sends request 2931 with one field, and a successful 2931
 * triggers 2930 again so the screen shows the saved value. company, fundCompany and profession
 * hold the last loaded values and supply the dialog's starting text.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.my.personcenter.UserRealInfo;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;

public class ShiMingActivity extends BaseActivity
        implements View.OnClickListener
{

    private RelativeLayout btn_left;
    /**
     * Holds the dialog opened last; its OK handler reads the entered text from this field.
     */
    PersonCenterDialog centerDialog;
    private String company;
    /**
     * Loaded from the fund company value and never shown; it only prefills the company dialog when
     * company is empty.
     */
    private String fundCompany;
    private HttpRequester httpManger;
    private String profession;
    private RelativeLayout relateCompany;
    private RelativeLayout relateProfession;
    private TextView textCitizenNum;
    private TextView textCompany;
    private TextView textFundNum;
    private TextView textIDNum;
    private TextView textName;
    private TextView textProfession;
    private TextView textSocialNum;
    private TextView textTel;
    private TextView text_title;
    private UserRealInfo userRealInfo;

    private void initRes()
    {
        text_title = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        textName = (TextView)findViewById(R.id.textName);
        textTel = (TextView)findViewById(R.id.textTel);
        textIDNum = (TextView)findViewById(R.id.textIDNum);
        textFundNum = (TextView)findViewById(R.id.textFundNum);
        textSocialNum = (TextView)findViewById(R.id.textSocialNum);
        textCitizenNum = (TextView)findViewById(R.id.textCitizenNum);
        textCompany = (TextView)findViewById(R.id.textCompany);
        textProfession = (TextView)findViewById(R.id.textProfession);
        relateCompany = (RelativeLayout)findViewById(R.id.relateCompany);
        relateProfession = (RelativeLayout)findViewById(R.id.relateProfession);
        text_title.setText("\u5b9e\u540d\u4fe1\u606f");
    }

    /**
     * operType is 0 for company and 1 for position; the fourth dialog argument is the prefill
     * length, or 0 when the prefill is null or empty.
     */
    private void loginDialog(String title, String content, String hint, final int operType)
    {
        if(content != null && !"".equals(content))
            centerDialog = PersonCenterDialog.newInstance(title, content, hint, content.length());
        else
            centerDialog = PersonCenterDialog.newInstance(title, content, hint, 0);
        centerDialog.show(getSupportFragmentManager(), "");
        centerDialog.setOkListener(new OnConfirmListener() {

            @Override
            public void Onclick()
            {
                // The connection is checked when OK is pressed, not when the dialog opens; without
                // one, only a toast appears and nothing is sent.
                if(NetworkUtils.isNetworkConnected(ShiMingActivity.this))
                {
                    if(operType == 0)
                    {
                        sendUpdateUserRealInfo(centerDialog.getEditContent(), "", operType);
                    } else
                    if(operType == 1)
                    {
                        // Reached only when operType is 1; any other value sends nothing.
                        sendUpdateUserRealInfo("", centerDialog.getEditContent(), operType);
                    }
                } else
                {
                    Toast.makeText(ShiMingActivity.this, "\u7f51\u7edc\u672a\u8fde\u63a5", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void sendQueryUserRealInfo()
    {
        if(mPopupDialog != null && !mPopupDialog.isShowing())
            mPopupDialog.show();
        HashMap hashmap = new HashMap();
        // The query carries no parameters.
        httpManger.sendEncryptedRequest(2930, hashmap);
    }

    // operType 0 updates the company, otherwise the position
    final void sendUpdateUserRealInfo(String companyName, String position, int operType)
    {
        if(mPopupDialog != null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        // Only one key goes into the request, so an update never touches the other field.
        HashMap hashmap = new HashMap();

        if(operType == 0) {
            hashmap.put("company", companyName);
        } else {
            hashmap.put("position", position);
        }
        httpManger.sendEncryptedRequest(2931, hashmap);
    }

    private void setListener()
    {
        btn_left.setOnClickListener(this);
        relateCompany.setOnClickListener(this);
        relateProfession.setOnClickListener(this);
    }

    private void showInfo(UserRealInfo userrealinfo)
    {
        Resources resources = getResources();
        textName.setText(userrealinfo.getUserName());
        textTel.setText(userrealinfo.getMobile());
        textIDNum.setText(userrealinfo.getIdNumber());
        textFundNum.setText(userrealinfo.getGjjNumber());
        textSocialNum.setText(userrealinfo.getSocialNumber());
        textCitizenNum.setText(userrealinfo.getCitizenNumber());
        textCitizenNum.setText(userrealinfo.getCitizenNumber());
        company = userrealinfo.getCompany();
        fundCompany = userrealinfo.getGjjCompany();
        // Null and empty both show the placeholder text in bind_orange; a value shows in color_3.
        // The position below follows the same rule.
        if(company == null || "".equals(company))
        {
            textCompany.setText("\u6dfb\u52a0");
            textCompany.setTextColor(resources.getColor(R.color.bind_orange));
        } else
        {
            textCompany.setText(company);
            textCompany.setTextColor(resources.getColor(com.ixlavik.zxing.client.android.R.color.color_3));
        }
        profession = userrealinfo.getPosition();
        if(profession == null || "".equals(profession))
        {
            textProfession.setText("\u6dfb\u52a0");
            textProfession.setTextColor(resources.getColor(R.color.bind_orange));
        } else
        {
            textProfession.setText(profession);
            textProfession.setTextColor(resources.getColor(com.ixlavik.zxing.client.android.R.color.color_3));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_left:
            finish();
            break;

        case R.id.relateCompany:
        {
            // Prefill order is the saved company, then the fund company, then empty; with no
            // company but a fund company on record, the dialog opens with the fund company's name.
            String companyName = "";
            if(company != null && !"".equals(company))
                companyName = company;
            else
            if(fundCompany != null && !"".equals(fundCompany))
                companyName = fundCompany;
            loginDialog("\u516c\u53f8\u540d\u79f0 ", companyName, "\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0", 0);
            break;
        }

        case R.id.relateProfession:
            // Null becomes empty so loginDialog receives a string, and an empty value passes 0 as
            // the length.
            if(profession == null || "".equals(profession))
                profession = "";
            loginDialog("\u804c\u52a1/\u804c\u79f0", profession, "\u8bf7\u8f93\u5165\u804c\u52a1/\u804c\u79f0", 1);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.personcenter_shiming);
        httpManger = new HttpRequester(this, mHandler, this);
        initRes();
        setListener();
        // The first fetch runs after the views and listeners are set, since its reply is drawn
        // into those views.
        sendQueryUserRealInfo();
    }

    @Override
    protected void onPostHandle(int requestType, Object result, boolean success, int code, String message)
    {
        super.onPostHandle(requestType, result, success, code);
        if(mPopupDialog != null && mPopupDialog.isShowing())
            mPopupDialog.dismiss();
        // On failure of either request, only a non-empty message is toasted and the shown values
        // stay as they were.
        if(success)
        {
            switch(requestType)
            {
            case 2930:
                userRealInfo = (UserRealInfo)result;
                showInfo(userRealInfo);
                break;

            case 2931:
                // No view changes here; the refetch shows the new value once 2930 returns, and it
                // reopens the loading dialog dismissed just above.
                sendQueryUserRealInfo();
                break;

            default:
                break;
            }
        } else
        if(message != null && !"".equals(message))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


}
