/*
 * A form that either binds a new weather-station account to a family or edits an existing one,
 * chosen by whether an "id" extra is present. With no id, the bind button sends request 65 with
 * the account, the nickname and fixed extra fields; with an id it sends request 296 to update that
 * record, and the "entity" extra fills in the fields. Before either request the account is checked
 * against the "list" extra of accounts already bound. The account field can also be filled by
 * scanning a QR code with CaptureActivity, whose result onActivityResult parses.
 */
package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.FamilyDeviceAdActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;
import com.ixlavik.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SinaWeatherBindActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout btn_left;
    private TextView titleName;
    private EditText bind_sina_account, bind_sina_nickname;
    private Button sinaweather_bind;
    private ImageView erweima;
    private HttpRequester http;
    private Context context;
    /**
     * Names of accounts already bound, supplied by the list screen; when it is null the duplicate
     * check is skipped.
     */
    private ArrayList<String> list;
    private Intent intent;
    /**
     * A non-empty id selects edit mode; a non-empty isad marks entry from the ad screen and
     * changes where leaving the form leads.
     */
    private String familyId, id, isad;
    /**
     * Prefill source for edit mode; initView reads it whenever id is non-empty, so a caller that
     * passes "id" must also pass "entity".
     */
    private SinaWeatherAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_sinaweather_bind);
        context = this;
        intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        id = intent.getStringExtra("id");
        isad = intent.getStringExtra("isad");
        list = intent.getStringArrayListExtra("list");
        account = (SinaWeatherAccount) intent.getSerializableExtra("entity");
        initView();
        setListener();
        http = new HttpRequester(this, this.mHandler, this);

        if(!TextUtils.isEmpty(id)){
            sinaweather_bind.setText("确认修改");
        }

    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        sinaweather_bind = (Button) findViewById(R.id.sinaweather_bind);
        bind_sina_account = (EditText) findViewById(R.id.bind_sina_account);
        bind_sina_nickname = (EditText) findViewById(R.id.bind_sina_nickname);
         bind_sina_nickname.requestFocus();
         bind_sina_nickname.setFocusableInTouchMode(true);

        erweima = (ImageView) findViewById(R.id.erweima);
        // The title depends on the mode; in edit mode setSelection(length) puts the cursor after
        // the prefilled text.
        if ("".equals(id) || id == null) {
            titleName.setText(R.string.family_weather_bind);
        } else {
            titleName.setText("修改帐号");
            bind_sina_account.setText(account.getBlogAccount());
            bind_sina_account.setSelection(account.getBlogAccount().length());
            bind_sina_nickname.setText(account.getHomeName());
            bind_sina_nickname.setSelection(account.getHomeName().length());
        }
        titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));

    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        sinaweather_bind.setOnClickListener(this);
        erweima.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_left:
            // When entered from the ad flow, the back arrow closes this form and reopens the
            // device ad screen with deviceType 1.
            if (!"".equals(isad) && isad != null) {
                this.finish();
                Intent intent = new Intent(this, FamilyDeviceAdActivity.class);
                intent.putExtra("familyId", familyId);
                intent.putExtra("deviceType", 1);
                startActivity(intent);
            } else {
                this.finish();
            }
            break;
        case R.id.erweima:
            // The scanner is started with request code 1002, which onActivityResult matches, and
            // gets the theme colour through the "textcolor" extra.
            CallFlags.scanRequested = true;
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("textcolor", getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
            this.startActivityForResult(intent, 1002);
            break;
        case R.id.sinaweather_bind:
            // Both fields must be non-empty; otherwise the else branch warns about a missing
            // nickname first, and about the account only when the nickname is present.
            if (!bind_sina_account.getText().toString().equals("") && !bind_sina_nickname.getText().toString().equals("")) {
                String str = bind_sina_account.getText().toString();
                boolean isHave = false;
                if (list != null && list.size() > 0) {
                    // Exact, case-sensitive match, so "abc" is not a duplicate of "ABC"; a match
                    // shows a toast and sends no request.
                    for (int i = 0; i < list.size(); i++) {
                        if (str.equals(list.get(i))) {
                            isHave = true;
                            break;
                        }
                    }
                }
                if (isHave) {
                    Toast.makeText(context, "该设备已添加", Toast.LENGTH_SHORT).show();
                    return;
                }
                // New bindings go out as request 65 and edits as request 296, and the two use
                // different parameter names for the account and nickname.
                if ("".equals(id) || id == null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("familyId", familyId);
                    params.put("bandingType", "4");
                    params.put("bandingAccount", bind_sina_account.getText().toString());
                    params.put("bandingPassword", "11111");
                    params.put("orgCode", "01001");
                    params.put("orgName", bind_sina_nickname.getText().toString());
                    http.sendEncryptedRequest(65, params);
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("id", id);
                    params.put("blogAccount", bind_sina_account.getText().toString());
                    params.put("stationName", bind_sina_nickname.getText().toString());
                    http.sendEncryptedRequest(296, params);
                }

                // The progress dialog stays open until onPostHandle dismisses it when the reply
                // arrives.
                if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                    mPopupDialog.show();
                }

            } else {
                if (bind_sina_nickname.getText().toString().equals("")) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                    break;
                } else if (bind_sina_account.getText().toString().equals("")) {
                    Toast.makeText(context, "请输入设备号", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object respObject, boolean isSuccess, int errorCode) {
        super.onPostHandle(requestCode, respObject, isSuccess, errorCode);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (requestCode) {
            // On a successful bind this form closes and a new list screen is started for the same
            // family, which loads the accounts when it resumes.
            case 65:
                Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(SinaWeatherBindActivity.this, SinaWeatherActivity.class);
                intent.putExtra("familyId", familyId);
                startActivity(intent);
                break;
            // On a successful edit the form just closes and returns to whichever screen opened it.
            case 296:
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
            }
        } else {
            // On failure, only error code 10003 gets a message here, saying that the device number
            // does not exist.
            if ("10003".equals(String.valueOf(errorCode))) {
                Toast.makeText(context, "此设备号不存在，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the form. In the ad flow the back key then opens
        // the list screen, while the back arrow opens the ad screen.
        super.onBackPressed();
        if (!"".equals(isad) && isad != null) {
            Intent intent = new Intent(this, SinaWeatherActivity.class);
            intent.putExtra("familyId", familyId);
            startActivity(intent);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without a data intent, such as a cancelled scan, are ignored completely,
        // including the super call.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            case 1002:
                String scanResult = data.getStringExtra("result");
                // Only scan text containing the expected download address is accepted, and the
                // account is whatever follows the last "=": text ending in "board_id=A1B2" yields
                // "A1B2".
                if (scanResult.contains("http://cdapp.sina.cn/weatherstation/web/down?board_id")) {
                    bind_sina_account.setText(scanResult.substring(scanResult.lastIndexOf("=") + 1, scanResult.length()));
                } else {
                    Toast.makeText(context, "无效的二维码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    }
}
