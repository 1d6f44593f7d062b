/*
 * Reads a citizen card over NFC and logs in with its number. A card comes either in the launch
 * intent (onCreate) or through foreground dispatch, which onResume turns on and onPause turns off,
 * so that tags tapped while the screen is in front arrive in onNewIntent. Both paths run
 * getNFCInfo, then readCardNumber, then onCardRead, then sendLoginNFC, and the reply to request
 * 504 comes back in onPostHandle. onPostHandle reads and resets the shared
 * CallFlags.nameRegistered flag before it decides where to go. The back button and the title's
 * left button use the same exit rule, which logs out to LoginActivity unless the screen below is
 * RegisterTypeNewActivity.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.AppUpdateUtils;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Citizen card NFC step of registration. When a card is read (a tag in the starting intent, or one
 * tapped while the screen is in front), it sends login request 504 with the card number and routes on the result: login, invite-code check, online registration, NFC pass
 * screen, or a toast.
 */
public class RegisterNfcActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_left;
    private TextView text_title;
    private Intent intentS;
    /**
     * Private preferences file "spName"; it holds the NFC_TIP_SHOW choice and the loginout marker
     * written on exit.
     */
    SharedPreferences sp;
    private Context mContex;
    /**
     * Stays 0 until the user ticks the box in the enable-NFC dialog and presses OK; any other
     * value stops that dialog from showing.
     */
    int showTips;
    /**
     * @function 调用OnCreate方法
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_nfc);
        // Marks the app as in registration; this screen clears it again only when the 504 login
        // succeeds with resultFlag 1.
        IpApplication.isRegister = true;
        // Must be set before initRes, which reads NFC_TIP_SHOW from it.
        sp = getSharedPreferences("spName", MODE_PRIVATE);
        // initRes gets the NFC service through mContex, so this has to be assigned first.
        mContex = this;
        initRes();
        intentS = getIntent();
        // Handles a launch by a tag; if the intent has no EXTRA_TAG, nothing happens and the
        // screen waits for a tap through foreground dispatch.
        getNFCInfo(intentS);
    }

    /**
     * @function 初始化页面资源
     */
    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title.setText("市民卡NFC认证");
        text_title.setTextColor(getResources().getColor(R.color.title_color));
        btn_left.setOnClickListener(this);
        //检查nfc是否可用
        showTips = sp.getInt("NFC_TIP_SHOW", 0);
        // If device supports NFC but nfc is switched off
        NfcManager nfcManager = (NfcManager) mContex
                .getSystemService(Context.NFC_SERVICE);
        // No NfcManager means no dialog at all. With an adapter, the enable tip shows only when
        // NFC is off and the tip has not been turned off. With no adapter the device has no NFC,
        // and makeDialog says so.
        if (nfcManager != null) {// 有nfc
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter != null) {// 有nfc模块
                if (showTips == 0 && !nfcAdapter.isEnabled()) {
                    makeDialogTips();
                }
            } else {
                makeDialog();
            }
        }
    }

    /**
     * @function 注册按钮的事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // A tap is dropped when isFastClick returns true, so a double tap cannot run the
                // exit twice.
                if (!ClickGuard.isFastClick())
                {
                    // Cleared on exit so that a later visit does not find a stale "already
                    // registered" state in onPostHandle.
                    CallFlags.nameRegistered = false;
                    List<Activity> activityList = IpApplication.getInstance().getActivityList();
                    // The second-to-last entry in the activity list is the screen below this one.
                    // With fewer than two entries, the short-circuit skips that lookup and so
                    // avoids an index of -1.
                    if (activityList.size() < 2||
                            !RegisterTypeNewActivity.class.getName().equals(activityList.get(activityList.size()-2).getClass().getName())) {
                        for (int i = 0; i < activityList.size(); i++) {
                            // Logout runs once, on the first entry whose exact class is
                            // BaseActivity or RegisterNfcActivity; subclasses of BaseActivity do
                            // not match, because class names are compared for equality.
                            if (BaseActivity.class.getName().equals(activityList.get(i).getClass().getName())
                                    || RegisterNfcActivity.class.getName().equals(activityList.get(i).getClass().getName())) {
                                CallFlags.loginFlag = false;
                                // loginout=1 is written at once with commit, before LoginActivity
                                // starts.
                                getSharedPreferences("spName", MODE_PRIVATE).edit().putInt("loginout", 1).commit();
                                IpApplication.getInstance().stopXmppService();
                                // Closes every other tracked activity except the LoginActivity
                                // instance, then starts a new LoginActivity.
                                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                                startActivity(new Intent(this, LoginActivity.class));
                                this.finish();
                                break;
                            }
                        }
                    }else {
                        this.finish();
                    }
                    // Finishes in every branch, including when no entry in the loop matched.
                    this.finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * @function 读取到NFC标签时发起市民卡登录
     * @param intent 启动页面的Intent，或前台读卡时送来的Intent（onNewIntent）
     */
    private void getNFCInfo(Intent intent) {
        // A null intent, or one without EXTRA_TAG, gives no tag, so nothing is read and no toast
        // is shown.
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            // IsoDep.get returns null for a tag without IsoDep support; readCardNumber then
            // returns null and onCardRead shows the retry toast.
            onCardRead(readCardNumber(IsoDep.get(tag)));
        }
    }

    /**
     * @function 读出市民卡卡号（公共信息文件 0x15 中的 BCD 卡号）
     * @return 卡号，读不出时为 null
     */
    private String readCardNumber(IsoDep isoDep) {
        if (isoDep == null) {
            return null;
        }
        try {
            isoDep.connect();
            // Two commands are sent in order on one connection; the second response is used only
            // if both responses report success.
            byte[] select = isoDep.transceive(new byte[] {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01});
            byte[] info = isoDep.transceive(new byte[] {0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x00});
            // Each response must end in the status word 90 00. info needs at least 22 bytes: the
            // ten number bytes at offsets 10 to 19, plus the two status bytes at the end.
            if (!ok(select) || !ok(info) || info.length < 22) {
                return null;
            }
            StringBuilder number = new StringBuilder();
            // Offsets 10 to 19 give 20 hex digits, two for each byte.
            for (int i = 10; i < 20; i++) {
                number.append(String.format("%02X", info[i] & 0xff));
            }
            // Leading zeros are stripped first, then every 'F' is removed. For example, bytes 00
            // 00 00 31 20 00 01 23 45 6F give "0000003120000123456F", then "3120000123456F", then
            // "3120000123456". Ten zero bytes give an empty string, which onCardRead treats as a
            // failed read.
            return number.toString().replaceAll("^0+", "").replace("F", "");
        } catch (IOException e) {
            // A tag pulled away in the middle of the read surfaces as IOException; the null return
            // leads to the retry toast.
            return null;
        } finally {
            // Runs on every path, including the early null return after a bad response.
            try {
                isoDep.close();
            } catch (IOException e) {
                // 已断开
            }
        }
    }

    /**
     * True only for a response of at least two bytes whose last two bytes are 0x90 0x00, the ISO
     * 7816 success status; a null response fails.
     */
    private static boolean ok(byte[] resp) {
        return resp != null && resp.length >= 2 && resp[resp.length - 2] == (byte) 0x90 && resp[resp.length - 1] == 0x00;
    }

    /**
     * @function 读卡结束：记下卡号并用它登录（504）
     * @param cardNumber 市民卡卡号，null 或空为读卡失败
     */
    final void onCardRead(String cardNumber) {
        // Both null and empty count as a failed read; the user is asked to hold the card closer,
        // and nothing is sent.
        if (cardNumber == null || cardNumber.length() == 0) {
            Toast.makeText(this, "读卡失败，请将卡片贴紧后重试", Toast.LENGTH_LONG).show();
            return;
        }
        // Stored on the application first, because sendLoginNFC reads the number back from there
        // and does not take it as a parameter.
        IpApplication.getInstance().setNFCCardNum(cardNumber);
        sendLoginNFC();
    }

    /**
     * @function 使用市民卡号发送登录请求
     */
    private void sendLoginNFC() {
        // mPopupDialog comes from BaseActivity; it is shown only if it exists and is not already
        // showing, and onPostHandle dismisses it.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        HttpRequester requester = new HttpRequester(this, mHandler, this);
        Map params = new HashMap<>();
        // The card number is the one read from the tag (onCardRead).
        params.put("smkh", IpApplication.getInstance().getNFCCardNum());
        // The password is sent empty and realnameType as "0"; only the card number carries a
        // value.
        params.put("password", "");
        params.put("realnameType", "0");
        // Single-demo mode sends 504 through sendRequest with a true flag; otherwise the same
        // parameters go through sendEncryptedRequest.
        if (IpApplication.getInstance().isSingleDemo()) {
            requester.sendRequest(504, params, true);
        } else {
            requester.sendEncryptedRequest(504, params);
        }
    }

    /**
     * @function 调用onPostHandle方法
     * @param callID 数据请求标示
     * @param object 传入参数
     * @param result 返回错误标示
     * @param errorCode 错误代码
     * @param errDesc 错误处理
     */
    @Override
    protected void onPostHandle(int callID, Object object, boolean result,
                                int errorCode, String errDesc) {
        // errDesc is not passed to the superclass. The loading dialog is dismissed for every
        // reply, whether it succeeded or not.
        super.onPostHandle(callID, object, result, errorCode);
        if ((null != mPopupDialog) && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (result) {
            switch (callID) {
                case 504:
                    JSONObject jsonObject = (JSONObject) object;
                    // In single-demo mode a reply marked data_type_cache 2 is ignored; any other
                    // value, or a missing key (-1), is handled.
                    if (IpApplication.getInstance().isSingleDemo() && jsonObject.optInt("data_type_cache", -1) == 2) {
                    } else {
                        int resultFlag = jsonObject.optInt("resultFlag");
                        // A set nameRegistered flag takes priority over resultFlag: the flag is
                        // reset and only the toast shows.
                        if (CallFlags.nameRegistered) {
                            CallFlags.nameRegistered = false;
                            Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", Toast.LENGTH_LONG).show();
                        } else {
                            // resultFlag 1 is a completed login; 7 leads to invite-code
                            // registration (register_type 10); any other value does nothing.
                            if (resultFlag == 1) {
                                IpApplication.isRegister = false;
                                LoginUtils.saveLoginStatus(RegisterNfcActivity.this, object);
                                IpApplication.MY_NICKNAME = jsonObject.optString("userName");
                                IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
                                IpApplication.getInstance().setUserId(jsonObject.optString("userId"));
                                //刷新是否需要确认 
                                if (IpApplication.getInstance().getSqured() == null || "".equals(IpApplication.getInstance().getSqured())) {
                                } else {
                                    // A non-empty getSqured value forces VerifyType to "1", which
                                    // makes the check below pick MainActivity.
                                    PrefUtils.putValue(RegisterNfcActivity.this, "VerifyType", "1");
                                }
                                Intent intent = null;
                                // An empty or missing VerifyType sends the user to
                                // VerifyTypeActivity first; any stored value goes straight to
                                // MainActivity.
                                if (PrefUtils.getValue(RegisterNfcActivity.this, "String", "VerifyType") == null
                                        || "".equals(PrefUtils.getValue(RegisterNfcActivity.this, "String", "VerifyType"))) {
                                    intent = new Intent(this, VerifyTypeActivity.class);
                                } else {
                                    intent = new Intent(RegisterNfcActivity.this,
                                            MainActivity.class);
                                }

                                this.startActivity(intent);
                                this.finish();
                                // The update checks, the data refresh and request 544 still run
                                // after finish, because finish only schedules the close.
                                AppUpdateUtils.checkUpdate();
                                AppUpdateUtils.checkUpdate(RegisterNfcActivity.this, mHandler);
                                DataManager.getInstance().refreshAfterLogin();
                                HttpRequester mRequester = new HttpRequester(RegisterNfcActivity.this, mHandler);
                                mRequester.sendEncryptedRequest(544, null);

                                // squredFlag "0" stores isGrid "1"; any other value, including a
                                // missing key, stores "0".
                                if ("0".equals(jsonObject.optString("squredFlag"))) {
                                    PrefUtils.putValue(RegisterNfcActivity.this, "isGrid", "1");
                                } else {
                                    PrefUtils.putValue(RegisterNfcActivity.this, "isGrid", "0");
                                }
                            } else if (resultFlag == 7) {
                                Toast.makeText(RegisterNfcActivity.this, "您未通过邀请码认证，请先认证", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(RegisterNfcActivity.this, RegisterOnLineSecondActivity.class);
                                intent.putExtra("register_type", 10);
                                startActivity(intent);
                            }
                        }
                    }
                    break;

            }
        } else {
            switch (callID) {
                case 504:
                    // errorCode 2 sets cardStatus "1" and opens online registration with
                    // register_type 7 and nfctype 0. If nameRegistered is set, nothing happens and
                    // the flag stays set.
                    if (errorCode == 2) {
                        if (!CallFlags.nameRegistered)
                        {
                            CallFlags.cardStatus = "1";
                            Intent intent = new Intent(RegisterNfcActivity.this, RegisterOnLineSecondActivity.class);
                            intent.putExtra("register_type", 7);
                            intent.putExtra("nfctype", 0);
                            startActivity(intent);
                        }

                    } else if (errorCode == 3) {
                        // errorCode 3 with nameRegistered set resets the flag, shows a toast and
                        // closes the screen. Otherwise the reply object supplies the userName,
                        // which is passed to RegisterNFCPassActivity as nfcname.
                        if (CallFlags.nameRegistered)
                        {
                            CallFlags.nameRegistered = false;
                            Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", Toast.LENGTH_LONG).show();
                            finish();
                        }else
                        {
                            JSONObject jsonObject = (JSONObject) object;
                            Intent intent = new Intent(RegisterNfcActivity.this, RegisterNFCPassActivity.class);
                            intent.putExtra("nfcname", jsonObject.optString("userName"));
                            startActivity(intent);
                        }
                    } else if (errorCode == 1) {
                        // errorCode 1 means the server has no data for this card; the flag is
                        // reset and the screen stays open for another tap.
                        CallFlags.nameRegistered = false;
                        Toast.makeText(RegisterNfcActivity.this, "该市民卡数据不存在", Toast.LENGTH_LONG).show();
                    } else {
                        // Any other error code shows errDesc, unless it is the empty string.
                        if (!"".equals(errDesc))
                            Toast.makeText(RegisterNfcActivity.this, errDesc, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * @function 显示设备不支持NFC的提示框
     */
    private void makeDialog() {
        // A full-screen translucent dialog that a touch outside cannot close; only OK dismisses
        // it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(RegisterNfcActivity.this).inflate(R.layout.nfc_unuserful, null);
        dialog.setContentView(view);
        Button ok_btn = (Button) view.findViewById(R.id.ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @function 提示用户开启NFC
     */
    private void makeDialogTips() {
        // Shown from initRes only while NFC_TIP_SHOW is 0 and NFC is switched off.
        final Dialog dialog = new Dialog(RegisterNfcActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContex).inflate(R.layout.nfc_open_tips, null);
        dialog.setContentView(view);
        Button ok_btn = (Button) view.findViewById(R.id.ok);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel);
        final CheckBox check_show = (CheckBox) view.findViewById(R.id.check_show);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK with the box ticked saves NFC_TIP_SHOW=1, which stops initRes from
                // showing this dialog again; Cancel never saves it.
                if (check_show.isChecked()) {
                    sp.edit().putInt("NFC_TIP_SHOW", 1).commit();
                }
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @function 程序按下返回按钮后调用
     */
    @Override
    public void onBackPressed() {
        // Applies the same exit rule as the title's left button, after the default back handling
        // and without the fast-click guard.
        super.onBackPressed();
        CallFlags.nameRegistered = false;
        List<Activity> activityList = IpApplication.getInstance().getActivityList();
        if (activityList.size() < 2||
                !RegisterTypeNewActivity.class.getName().equals(activityList.get(activityList.size()-2).getClass().getName())) {
            for (int i = 0; i < activityList.size(); i++) {
                if (BaseActivity.class.getName().equals(activityList.get(i).getClass().getName())
                        || RegisterNfcActivity.class.getName().equals(activityList.get(i).getClass().getName())) {
                    CallFlags.loginFlag = false;
                    getSharedPreferences("spName", MODE_PRIVATE).edit().putInt("loginout", 1).commit();
                    IpApplication.getInstance().stopXmppService();
                    IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                    startActivity(new Intent(this, LoginActivity.class));
                    this.finish();
                    break;
                }
            }
        }else {
            this.finish();
        }
    }

    /**
     * @function 程序的回调方法
     * @param requestCode 请求码
     * @param resultCode 是否成功标示
     * @param data Intent数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled. For request 0, the isSuccess string is passed
        // to this screen's caller with result code 0, and the screen closes.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", data.getStringExtra("isSuccess"));
                    setResult(0, intent);
                    this.finish();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intentT) {
        super.onNewIntent(intentT);
        // Tags from foreground dispatch arrive here because the pending intent uses
        // FLAG_ACTIVITY_SINGLE_TOP, which reuses this instance instead of starting a new one.
        getNFCInfo(intentT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 本页在前台时读到的卡送到本页（onNewIntent）
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // FLAG_MUTABLE lets the system add EXTRA_TAG to the pending intent. Null filters and
            // tech lists make this activity receive every tag while it is in front.
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pi, null, null);
        }
    }

    @Override
    protected void onPause() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // Dispatch has to be turned off before the activity leaves the foreground, so this
            // runs ahead of super.onPause.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }


}
