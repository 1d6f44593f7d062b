/*
 * Lets the user recommend a friend by entering a phone number and an ID number. Submit runs
 * checkInput, and only when that passes does sendForActivation show the progress dialog and send
 * encrypted request 2619 with the encoded ID and the phone. The reply comes back through
 * onPostHandle, which closes the dialog and then either confirms and closes the screen or shows
 * the server's error text.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐好友：输入手机号、身份证号后提交
 *
 */
public class SettingRecomFriendActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 返回
     */
    private RelativeLayout btn_left;
    /**
     * 标题名称
     */
    private TextView titleName;
    /**
     * 提交按钮
     */
    private Button btn_commit;

    private EditText edit_phone, edit_sfz;

    /**
     * Created once in onCreate and bound to mHandler, so replies arrive in onPostHandle.
     */
    private HttpRequester httpManage;

    /**
     * onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_recomfriend);
        httpManage = new HttpRequester(this, mHandler, this);
        initRes();
    }

    private void initRes() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_sfz = (EditText) findViewById(R.id.edit_sfz);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        titleName.setText("推荐好友");

        btn_left.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                if (checkInput()) {
                    sendForActivation();
                }
                break;

            default:
                break;
        }
    }

    /**
     * checkInput检测输入
     */
    private boolean checkInput() {
        // Returns true only when both fields are non-empty and pass isValidPhone and
        // isValidIdNumber. An empty phone shows its toast, but the remaining checks still run, so
        // more than one toast can appear.
        boolean valid = false;
        boolean phoneEntered;
        if (!InputValidator.isNotEmpty(edit_phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            phoneEntered = false;
        } else {
            phoneEntered = true;
        }

        if (!InputValidator.isNotEmpty(edit_sfz)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
        } else if (!InputValidator.isValidPhone(edit_phone.getText()
                .toString())) {
            Toast.makeText(this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!InputValidator.isValidIdNumber(edit_sfz.getText()
                .toString())) {
            Toast.makeText(this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else {
            // phoneEntered folds in the first check, so an empty phone still yields false even
            // when every later check passes.
            valid = phoneEntered;
        }
        return valid;
    }

    /**
     * sendForActivation发送推荐请求
     */
    private void sendForActivation() {
        // The dialog is shown only if it exists and is not already showing.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        // The ID number goes through encodeIdNumber before it is sent, while the phone is sent
        // exactly as typed.
        map.put("idNumber",
                InputValidator.encodeIdNumber(edit_sfz.getText().toString()));
        map.put("phone", edit_phone.getText().toString());
        httpManage.sendEncryptedRequest(2619, map);
    }

    @Override
    protected void onPostHandle(int transactionId, Object resultObj,
                                boolean result, int error, String errorMessage) {
        super.onPostHandle(transactionId, resultObj, result, error,
                errorMessage);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // Only a successful 2619 closes the screen; on failure the server message is shown when it
        // is non-empty, and the form stays open for another try.
        if (result) {
            switch (transactionId) {
                case 2619:
                    Toast.makeText(this, "推荐成功", Toast.LENGTH_LONG).show();
                    finish();
                    break;

                default:
                    break;
            }
        } else {
            if (errorMessage != null && !"".equals(errorMessage)) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
