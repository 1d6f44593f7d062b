/*
 * Shows a social insurance account summary: a header with holder, labor card number, ID number,
 * employer and status, plus five insurance rows, each with a label and an amount. onCreate picks
 * the load path from the extras. With an accountId it sends request 2702, and loadData fills the
 * screen; without one it sends request 88888, and loadNewSocial fills it, unless a "nodata" extra
 * asks for the tip panel straight away. Responses arrive in onPostHandle, which closes the
 * progress dialog and routes by request code; a 7777 result goes to loadSocialDetail. A failed
 * 2702 or 88888 before any holder name is shown turns on isClick, so tapping the tip panel retries
 * with request 88888.
 */
package com.ixlavik.intelligenceportal.activity.my.socialInsurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.my.social.BuildMedicalDetailActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.my.social.SocialList;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityDetail;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityNewEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewSocialMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A null or empty value selects the 88888 lookup by ID number. A real value selects request
     * 2702 and also makes the five rows clickable in initRes.
     */
    private String accountId;

    private String password;

    /**
     * Filled, like socialAccountId, from the first entity of the list passed to loadSocialDetail.
     */
    private String hascashout;

    private String isRemindAccount;

    /**
     * Gates the retry on tapping no_tip. It is set true only when a 2702 or 88888 request fails
     * with no holder name on screen, and set false again when a 7777 result is null.
     */
    private boolean isClick;

    /**
     * Parses the response's accountPeriod in loadData, which monthFormat then turns into a
     * two-digit month.
     */
    private SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Formats months as two digits; it supplies the default payDate in onCreate and the label
     * month in loadData.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

    private HttpRequester httpManger;

    private TextView text_company;

    private TextView text_laborcardnum;

    private TextView text_perstatus;

    private TextView my_endownmentinsurancevalue;

    private TextView my_medicalinsurancevalue;

    private TextView my_unemploymentinsurancevalue;

    private TextView my_industrialinjuryinsurancevalue;

    private TextView my_matemiltyinsurancevalue;

    private TextView my_endownmentinsurancelabel;

    private TextView my_medicalinsurancelable;

    private TextView my_unemploymentinsurancelable;

    private TextView my_industrialinjuryinsurancelable;

    private TextView my_matemiltyinsurancelable;

    /**
     * Comes from the "month" extra, the current month when no caller sends one. It is sent as payDate with request 2702 and prefixes the row
     * labels in loadSocialDetail and loadNewSocial. loadData labels from the response period
     * instead.
     */
    private String payDate;

    private RelativeLayout btn_left;

    private TextView text_title;

    private RelativeLayout my_endownmentinsurance;

    private RelativeLayout my_medicalinsurance;

    private RelativeLayout my_unemploymentinsurance;

    private RelativeLayout my_industrialinjuryinsurance;

    private RelativeLayout my_matemiltyinsurance;

    private TextView text_sfzcard;

    private TextView text_username;

    /**
     * Tip panel shown in place of social_content when there is nothing to display; it also acts as
     * the retry button while isClick is true.
     */
    private RelativeLayout no_tip;

    private LinearLayout social_content;

    private TextView text_tip;

    private String socialAccountId;

    /**
     * When there is no accountId, any non-empty value shows the tip panel at once instead of
     * sending a request; isClick stays false, so tapping the panel then does nothing.
     */
    private String nodata;

    private ImageView img_sample;

    private String month;

    private ImageView my_endowment_arrow;

    private ImageView my_medical_arrow;

    private ImageView my_unemployment_arrow;

    private ImageView my_injury_arrow;

    private ImageView my_matemilty_arrow;

    /**
     * The extras are read before initRes because initRes uses accountId to decide whether the rows
     * are clickable; httpManger is created before either send method can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.social_main);
        isClick = false;
        Intent it = getIntent();
        accountId = it.getStringExtra("accountId");
        password = it.getStringExtra("password");
        payDate = it.getStringExtra("month");
        if (payDate == null) {
            // Falls back to the current month as two digits, so the labels and the 2702 request
            // never get a null month.
            payDate = monthFormat.format(new java.util.Date());
        }
        isRemindAccount = it.getStringExtra("isRemindAccount");
        httpManger = new HttpRequester(this, mHandler, this);
        // 初始化控件
        initRes();
        nodata = it.getStringExtra("nodata");
        // Null and empty accountId are treated alike here and in initRes.
        if (accountId == null || "".equals(accountId)) {
            if (!TextUtils.isEmpty(nodata)) {
                text_tip.setText(getResources().getString(R.string.nodata_click_social));
                no_tip.setVisibility(View.VISIBLE);
                social_content.setVisibility(View.GONE);
            } else {
                // 社保获取
                sendSocialInfo();
            }
        } else {
            // 社保查询
            sendQuerySocialInfo();
        }
    }

    /**
     * Looks up every view, sets the title, and wires the back button and tip panel to onClick in
     * every case; row wiring depends on accountId.
     */
    private void initRes() {
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        text_title = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        text_username = (TextView)findViewById(R.id.text_username);
        text_laborcardnum = (TextView)findViewById(R.id.text_laborcardnum);
        text_company = (TextView)findViewById(R.id.text_company);
        text_perstatus = (TextView)findViewById(R.id.text_perstatus);
        my_endownmentinsurance = (RelativeLayout)findViewById(R.id.my_endownmentinsurance);
        my_endownmentinsurancevalue = (TextView)findViewById(R.id.my_endownmentinsurancevalue);
        my_endownmentinsurancelabel = (TextView)findViewById(R.id.my_endownmentinsurancelabel);
        my_medicalinsurance = (RelativeLayout)findViewById(R.id.my_medicalinsurance);
        my_medicalinsurancevalue = (TextView)findViewById(R.id.my_medicalinsurancevalue);
        my_medicalinsurancelable = (TextView)findViewById(R.id.my_medicalinsurancelabel);
        my_unemploymentinsurance = (RelativeLayout)findViewById(R.id.my_unemploymentinsurance);
        my_unemploymentinsurancevalue = (TextView)findViewById(R.id.my_unemploymentinsurancevalue);
        my_unemploymentinsurancelable = (TextView)findViewById(R.id.my_unemploymentinsurancelabel);
        my_industrialinjuryinsurance = (RelativeLayout)findViewById(R.id.my_industrialinjuryinsurance);
        my_industrialinjuryinsurancevalue = (TextView)findViewById(R.id.my_industrialinjuryinsurancevalue);
        my_industrialinjuryinsurancelable = (TextView)findViewById(R.id.my_industrialinjuryinsurancelabel);
        my_matemiltyinsurance = (RelativeLayout)findViewById(R.id.my_matemiltyinsurance);
        my_matemiltyinsurancevalue = (TextView)findViewById(R.id.my_matemiltyinsurancevalue);
        my_matemiltyinsurancelable = (TextView)findViewById(R.id.my_matemiltyinsurancelabel);
        img_sample = (ImageView)findViewById(R.id.img_sample);
        text_sfzcard = (TextView)findViewById(R.id.text_sfzcard);
        no_tip = (RelativeLayout)findViewById(R.id.no_tip);
        social_content = (LinearLayout)findViewById(R.id.social_content);
        text_tip = (TextView)findViewById(R.id.text_tip);
        my_endowment_arrow = (ImageView)findViewById(R.id.my_endowment_arrow);
        my_medical_arrow = (ImageView)findViewById(R.id.my_medical_arrow);
        my_unemployment_arrow = (ImageView)findViewById(R.id.my_unemployment_arrow);
        my_injury_arrow = (ImageView)findViewById(R.id.my_injury_arrow);
        my_matemilty_arrow = (ImageView)findViewById(R.id.my_matemilty_arrow);
        text_title.setText("社保帐户");

        text_title.setTextColor(getResources()
            .getColor(com.ixlavik.zxing.client.android.R.color.color_new_my));

        btn_left.setOnClickListener(this);
        no_tip.setOnClickListener(this);
        // Rows open BuildMedicalDetailActivity keyed by accountId, so they get click listeners only when
        // one exists. INVISIBLE rather than GONE keeps the arrows' space, so the rows line up
        // either way.
        if (accountId == null || "".equals(accountId)) {
            my_endowment_arrow.setVisibility(View.INVISIBLE);
            my_medical_arrow.setVisibility(View.INVISIBLE);
            my_unemployment_arrow.setVisibility(View.INVISIBLE);
            my_injury_arrow.setVisibility(View.INVISIBLE);
            my_matemilty_arrow.setVisibility(View.INVISIBLE);
        } else {
            my_endownmentinsurance.setOnClickListener(this);
            my_medicalinsurance.setOnClickListener(this);
            my_unemploymentinsurance.setOnClickListener(this);
            my_industrialinjuryinsurance.setOnClickListener(this);
            my_matemiltyinsurance.setOnClickListener(this);
            my_endowment_arrow.setVisibility(View.VISIBLE);
            my_medical_arrow.setVisibility(View.VISIBLE);
            my_unemployment_arrow.setVisibility(View.VISIBLE);
            my_injury_arrow.setVisibility(View.VISIBLE);
            my_matemilty_arrow.setVisibility(View.VISIBLE);
        }
        // The sample image shows only when the global sampleFlag equals "0".
        if ("0".equals(CallFlags.sampleFlag)) {
            img_sample.setVisibility(View.VISIBLE);
        } else {
            img_sample.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row opens BuildMedicalDetailActivity with the accountId and its own socialType
        // code: endowment 1, medical 6, unemployment 7, injury 4, maternity 5. For the medical and
        // unemployment rows these codes differ from the accountType values loadSocialDetail
        // matches (2 and 3).
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.no_tip:
                // Retries through request 88888 even when the failed request was 2702, and only
                // after a failure has set isClick.
                if (isClick) {
                    sendSocialInfo();
                }
                break;
            case R.id.my_endownmentinsurance:
                Intent insteret_it2 = new Intent(this, BuildMedicalDetailActivity.class);
                insteret_it2.putExtra("socialType", "1");
                insteret_it2.putExtra("accountId", accountId);
                startActivity(insteret_it2);
                break;
            case R.id.my_medicalinsurance:
                Intent insurance_it = new Intent(this, BuildMedicalDetailActivity.class);
                insurance_it.putExtra("socialType", "6");
                insurance_it.putExtra("accountId", accountId);
                startActivity(insurance_it);
            break;
            case R.id.my_unemploymentinsurance:
                Intent insurance_it3 = new Intent(this, BuildMedicalDetailActivity.class);
                insurance_it3.putExtra("socialType", "7");
                insurance_it3.putExtra("accountId", accountId);
                startActivity(insurance_it3);
            break;
            case R.id.my_industrialinjuryinsurance:
                Intent insurance_it4 = new Intent(this, BuildMedicalDetailActivity.class);
                insurance_it4.putExtra("socialType", "4");
                insurance_it4.putExtra("accountId", accountId);
                startActivity(insurance_it4);
            break;
            case R.id.my_matemiltyinsurance:
                Intent insurance_it5 = new Intent(this, BuildMedicalDetailActivity.class);
                insurance_it5.putExtra("socialType", "5");
                insurance_it5.putExtra("accountId", accountId);
                startActivity(insurance_it5);
            break;
            default:
            break;
        }
    }

    /**
     * The progress dialog shown by the send methods is dismissed before routing, so it closes on
     * success and on failure alike.
     */
    @Override
    protected void onPostHandle(int requestCode, Object object, boolean isSuccess, int errorCode, String message) {
        super.onPostHandle(requestCode, object, isSuccess, errorCode, message);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            // 处理成功后操作
            switch (requestCode) {
                case 2702:
                    loadData(object);
                break;
                case 7777:
                    if (object == null) {
                        isClick = false;
                        no_tip.setVisibility(View.VISIBLE);
                        social_content.setVisibility(View.GONE);

                    } else {
                        no_tip.setVisibility(View.GONE);
                        social_content.setVisibility(View.VISIBLE);
                        SocialList mSocialList = (SocialList)object;
                        // Only the first entry of the info list is displayed.
                        SocialSecurityDetail mSocialDetail = mSocialList.getInfoList().get(0);
                        loadSocialDetail(mSocialDetail); // 显示数据
                    }
                break;
                case 88888:
                    // Falls into default, which only breaks, so nothing else runs for 88888.
                    loadNewSocial(object);
                default:
                break;
            }
        } else {
            switch (requestCode) {
                case 2702:
                case 88888:
                    // An empty holder name means nothing has been loaded yet. If data is already
                    // on screen, a failed request leaves it in place and shows no tip.
                    if (TextUtils.isEmpty(text_username.getText().toString())) {
                        isClick = true;
                        text_tip.setText(getResources().getString(R.string.nodata_click_social));
                        no_tip.setVisibility(View.VISIBLE);
                        social_content.setVisibility(View.GONE);
                    }
                break;
                default:
                    // Other failures show the server message as a long toast unless it is the
                    // empty string.
                    if (!"".equals(message)) {
                        Toast.makeText(NewSocialMainActivity.this, message, Toast.LENGTH_LONG)
                            .show();
                    }
                break;
            }
        }
    }

    /**
     * Fills the header from the detail object, then each row by matching an entity's accountType
     * "1" to "5". Other types are skipped, and a later entity of the same type overwrites an
     * earlier one. Endowment shows accountTotal, medical shows accountResidue, and the other three
     * show accountLastpayment. Labels use payDate, not a period taken from the data.
     */
    private void loadSocialDetail(SocialSecurityDetail socialDetail) {
        if (socialDetail != null) {
            if (socialDetail.getSocialSecurityEntity() != null
                && socialDetail.getSocialSecurityEntity().size() > 0) {
                // Taken from the first entity only, whatever its accountType.
                hascashout = socialDetail.getSocialSecurityEntity().get(0).getHascashout();
                socialAccountId = socialDetail.getSocialSecurityEntity().get(0).getAccountId();
            }

        }

        // 显示社保 首页
        text_username.setText(socialDetail.getUserName());
        text_laborcardnum.setText(socialDetail.getAccountId()); // 劳动卡号
        text_sfzcard.setText(socialDetail.getIdNumber());
        text_company.setText(socialDetail.getAccountUnit());
        text_perstatus.setText(socialDetail.getUserStatus());
        List<SocialSecurityNewEntity> socialSecurityEntitys = socialDetail.getSocialSecurityEntity();
        // With no entities the header is still filled, but the rows keep whatever text they
        // already had.
        if (socialSecurityEntitys == null || socialSecurityEntitys.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < socialSecurityEntitys.size(); i++) {
                SocialSecurityNewEntity socialSecurityNewEntity = socialSecurityEntitys.get(i);
                String accountType = socialSecurityNewEntity.getAccountType();
                if ("1".equals(accountType)) {
                    my_endownmentinsurancelabel.setText(payDate + "月份缴纳 ");
                    my_endownmentinsurancevalue.setText(socialSecurityNewEntity.getAccountTotal());
                } else if ("2".equals(accountType)) {
                    my_medicalinsurancelable.setText(payDate + "月份缴纳 ");
                    my_medicalinsurancevalue.setText(socialSecurityNewEntity.getAccountResidue());
                } else if ("3".equals(accountType)) {
                    my_unemploymentinsurancelable.setText(payDate + "月份缴纳 ");
                    my_unemploymentinsurancevalue.setText(socialSecurityNewEntity.getAccountLastpayment());
                } else if ("4".equals(accountType)) {
                    my_industrialinjuryinsurancelable.setText(payDate + "月份缴纳 ");
                    my_industrialinjuryinsurancevalue.setText(socialSecurityNewEntity.getAccountLastpayment());
                } else if ("5".equals(accountType)) {
                    my_matemiltyinsurancelable.setText(payDate + "月份缴纳 ");
                    my_matemiltyinsurancevalue.setText(socialSecurityNewEntity.getAccountLastpayment());
                }
            }
        }
    }

    /**
     * 获取社保信息
     */
    private void sendSocialInfo() {

        // Shows the progress dialog that onPostHandle closes, then looks the holder up by the
        // application's stored ID number and nickname, with isSample fixed at "0". The answer
        // comes back as request 88888.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("idNumber", IpApplication.getInstance().getIdNumber());
        map.put("isSample", "0");
        map.put("name", IpApplication.MY_NICKNAME);
        httpManger.sendRequest(88888, map, true);

    }

    /**
     * 新社保查询
     * 
     * @param object
     */
    private void loadNewSocial(Object object) {
        // Casting null succeeds, so the null check after the cast still catches an empty result
        // and shows the tip panel.
        JSONObject jsonObj = (JSONObject)object;

        if (object == null) {
            no_tip.setVisibility(View.VISIBLE);
            social_content.setVisibility(View.GONE);
            return;
        } else {
            no_tip.setVisibility(View.GONE);
            social_content.setVisibility(View.VISIBLE);
        }

        // 显示社保 首页
        text_username.setText(IpApplication.MY_NICKNAME);
        // The holder name above comes from the app's nickname, not the response. optString yields
        // "" for a missing key, so absent fields show blank instead of failing.
        text_laborcardnum.setText(jsonObj.optString("ldrybh")); // 劳动卡号
        text_company.setText(jsonObj.optString("dwmc"));
        text_perstatus.setText(jsonObj.optString("jyqk"));
        text_sfzcard.setText(jsonObj.optString("idnumber"));
        // These labels carry payDate rather than any value from the response.
        my_endownmentinsurancelabel.setText(payDate + "月份缴纳");
        my_endownmentinsurancevalue.setText(jsonObj.optString("ylbx"));
        my_medicalinsurancelable.setText(payDate + "月份缴纳");
        my_medicalinsurancevalue.setText(jsonObj.optString("yilbx"));
        my_unemploymentinsurancelable.setText(payDate + "月份缴纳");
        my_unemploymentinsurancevalue.setText(jsonObj.optString("shiybx"));
        my_industrialinjuryinsurancelable.setText(payDate + "月份缴纳");
        my_industrialinjuryinsurancevalue.setText(jsonObj.optString("gsbx"));
        my_matemiltyinsurancelable.setText(payDate + "月份缴纳");
        my_matemiltyinsurancevalue.setText(jsonObj.optString("sybx"));
    }

    /**
     * 老社保查询
     */
    private void sendQuerySocialInfo() {
        // Sends accountId with payDate as the month to query; the result returns as request 2702
        // and is drawn by loadData.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountId", accountId);
        map.put("payDate", payDate);
        httpManger.sendRequest(2702, map, true);
    }

    private void loadData(Object object) {
        // Expects the header fields inside a nested socialEntity object and the five amounts at
        // the top level of the same response.
        JSONObject jsonObj = (JSONObject)object;
        JSONObject socialEntity = jsonObj.optJSONObject("socialEntity");
        String accountPeriod = "";
        try {
            // Reduces a yyyy-MM period to its month part, so a period whose month is 03 gives
            // "03". If parsing fails, accountPeriod stays "" and the labels read just 月份缴纳.
            accountPeriod = monthFormat.format(yearMonthFormat.parse(socialEntity.optString("accountPeriod")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        text_username.setText(socialEntity.optString("username"));
        text_laborcardnum.setText(socialEntity.optString("accountId"));
        text_company.setText(socialEntity.optString("companyName"));
        text_perstatus.setText(socialEntity.optString("state"));
        text_sfzcard.setText(socialEntity.optString("identifier"));
        my_endownmentinsurancelabel.setText(accountPeriod + "月份缴纳");
        my_endownmentinsurancevalue.setText(jsonObj.optString("ylbx"));
        // The medical row shows a balance here rather than a monthly payment, so its label has no
        // month.
        my_medicalinsurancelable.setText("余额");
        my_medicalinsurancevalue.setText(jsonObj.optString("yilbx"));
        my_unemploymentinsurancelable.setText(accountPeriod + "月份缴纳");
        my_unemploymentinsurancevalue.setText(jsonObj.optString("shiybx"));
        my_industrialinjuryinsurancelable.setText(accountPeriod + "月份缴纳");
        my_industrialinjuryinsurancevalue.setText(jsonObj.optString("gsbx"));
        my_matemiltyinsurancelable.setText(accountPeriod + "月份缴纳");
        my_matemiltyinsurancevalue.setText(jsonObj.optString("sybx"));
    }

}
