/*
 * Drives a settings screen: it binds the setting rows, restores switch and font-size state from
 * preferences, and sends each row's click to another screen, a dialog or a server request. Server
 * replies arrive through onPostHandle, keyed by request code. 1024 fills the avatar and nickname,
 * and 2616 ends the sign-out. 37 checks the password typed into a login dialog, then either
 * toggles the grid switch or opens the grid password screen. The field isChangerPwd records which
 * of those two grid actions started the password check, and fontSizeIndex mirrors the stored
 * "fontSize" preference for the popup picker. onCreate must run initView before the avatar and
 * name are set and before setListener, since all three use the views it looks up.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.components.ConfirmLoginDialog;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.CacheUtils;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch on view id handles every row
 * registered in setListener.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout setting_top_panel;
    private RelativeLayout account_manage;// 个人信息设置
    private RelativeLayout share_manage;// 分享设置
    private RelativeLayout font_manage;// 字体设置
    private RelativeLayout mid_mode;// 午夜模式
    private RelativeLayout order_way;// 排序方式
    private RelativeLayout is_msg;
    private RelativeLayout grid_manage;// 网格设置
    private RelativeLayout feedback_manage;// 反馈
    private RelativeLayout FAQ_manage;// FAQ
    private RelativeLayout about_manage;// 关于

    private ImageView img_medal;
    /**
     * Alias of this activity, set in onCreate; used as the Context for preference calls and cast
     * to Activity in getSession.
     */
    Context sContext;
    private Button button_exit;

    private RelativeLayout mid_check_btn;
    private ImageView mid_check_image;
    private RelativeLayout ismsg_check_btn;
    private RelativeLayout isgrid_check_btn;
    private ImageView ismsg_check_image;
    private ImageView isgrid_check_image;

    ImageView family_item_image;
    private TextView text_renzheng;
    private TextView family_item_name;

    private RelativeLayout show_qcode;
    private RelativeLayout clear_temp;
    private RelativeLayout rel_name;
    private RelativeLayout btn_left;

    private RelativeLayout whole;

    private TextView titleName;
    private TextView text_about;

    TextView text_fontsize;
    /**
     * Current font-size choice as stored under "fontSize": "0" big, "1" mid, "2" small. initView
     * loads it and each popup option rewrites it.
     */
    String fontSizeIndex;

    TextView mTvtemp;

    private String picAddress;
    /**
     * Null until the first 1024 reply reaches setData; until then the personal-info row does
     * nothing when clicked.
     */
    private NewParseMyMain parseMyMain;
    /**
     * Created in onCreate and stopped in onDestroy; the ImageLoader in setData sends its avatar
     * request through this queue.
     */
    RequestQueue requestQueue;
    // 个人头像本地缓存地址
    String fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getCurrentUserId() + "/user.jpg";
    /**
     * Set only by the login dialog's confirm handler, from the network check made just before
     * request 37 is sent.
     */
    boolean isConnected;
    /**
     * Set by the click that opened the login dialog: false for the grid switch, true for the
     * change-password row. onPostHandle reads it when a 37 reply reports success.
     */
    private boolean isChangerPwd = false;

    /**
     * Order matters: initView looks up the views that the avatar code, loadData and setListener
     * all use. The avatar first comes from the per-user user.jpg under StoragePaths.rootDir. The
     * path in fileName is built once, from the user id current when the activity is constructed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        sContext = this;
        requestQueue = Volley.newRequestQueue(this);
        ShareSDK.initSDK(this);
        initView();

        // The head drawable is used when the file is missing or when toHeadBitmap gives null for
        // the decoded file.
        if (new File(fileName).exists()) {
            if (BitmapUtils.toHeadBitmap(BitmapFactory.decodeFile(fileName)) != null) {
                family_item_image.setImageBitmap(BitmapUtils.toHeadBitmap(BitmapFactory
                        .decodeFile(fileName)));
            } else {
                family_item_image.setBackgroundResource(R.drawable.head);
            }
        } else {
            family_item_image.setBackgroundResource(R.drawable.head);
        }

        // Shows the nickname already held in IpApplication.MY_NICKNAME; the 1024 reply later
        // replaces it and calls loadData again.
        loadData();

        setListener();
    }

    /**
     * Request 1024 goes out on every resume, not only the first, so coming back from another
     * screen re-fetches the profile that setData shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HttpRequester rqster = new HttpRequester(this, mHandler, this);
        rqster.sendEncryptedRequest(1024, new HashMap<String, String>());
    }

    /**
     * Handles every reply sent from this screen, and dismisses the progress dialog shown by
     * sendLogin first, whatever the reply. 2616 is checked before isSuccess, so sign-out happens
     * even when the exit log fails. The other codes run only on success, except a failed 37, which
     * still restores the user id.
     */
    @Override
    protected void onPostHandle(int responseCode, Object response, boolean isSuccess, int mark) {
        super.onPostHandle(responseCode, response, isSuccess, mark);
        if (null != mPopupDialog && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // The exit log's reply, whatever it says, ends the sign-out.
        if (responseCode == 2616) {
            logout();
            return;
        }
        if (isSuccess) {
            switch (responseCode) {
                case 1024:
                    setData(response);
                    break;
                case 37:
                    JSONObject jo = (JSONObject) response;

                    // 结果标识 1:成功 2:用户不存在 3:密码错误 4:查询S票失败 6:注册用户失败
                    int resultFlag = jo.optInt("resultFlag");
                    // sendLogin stored the typed username as the user id before sending. This line
                    // replaces it with the server's userId on flag 1, and with getUserIdStr() for
                    // every other flag, so the temporary value does not stay behind.
                    IpApplication.getInstance().setUserId(resultFlag == 1 ? jo.optString("userId")
                            : IpApplication.getInstance().getUserIdStr());

                    if (resultFlag == 2) {
                        Toast.makeText(this, getResources().getString(R.string.login_user_not), Toast.LENGTH_LONG).show();
                    } else if (resultFlag == 3) {
                        Toast.makeText(this, getResources().getString(R.string.login_password_not), Toast.LENGTH_LONG).show();
                    } else if (resultFlag == 4) {
                        Toast.makeText(this, getResources().getString(R.string.login_sso_fail), Toast.LENGTH_LONG).show();
                    } else if (resultFlag == 6) {
                        Toast.makeText(this, getResources().getString(R.string.login_register_fail), Toast.LENGTH_LONG).show();
                    } else if (resultFlag == 1) {
                        if (!isChangerPwd) {
                            // Called with false, as in the other switch clicks, unlike the true
                            // used in initView. "isGrid" is read back afterwards, so the branch
                            // below acts on the value this call left.
                            PrefUtils.setCheckState(sContext, isgrid_check_image, "isGrid", false);
                            String isGrid = (String) PrefUtils.getValue(getApplicationContext(), "String", "isGrid");
                            // The change-password row follows the same rule as in initView: hidden
                            // when "isGrid" is empty or "0".
                            // The server keeps the switch too (2918), so the next login's squredFlag
                            // agrees: "1" turns it off, "0" on.
                            if (PrefUtils.isEmpty(isGrid) || "0".equals(isGrid)) {
                                findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
                                sendGridSwitch("1");
                            } else {
                                findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
                                sendGridSwitch("0");
                            }
                        } else {
                            // With isChangerPwd set, the checked password leads to
                            // SetGirdPasswordActivity in modify mode ("isMod" = "1") instead of
                            // toggling the switch.
                            Intent intent = new Intent(this, SetGirdPasswordActivity.class);
                            intent.putExtra("isMod", "1");
                            startActivity(intent);
                        }
                    }
                    break;

            }
        } else {
            switch (responseCode) {
                case 37:
                    // A failed 37 request still takes back the username that sendLogin had put in
                    // as the user id.
                    IpApplication.getInstance().setUserId(IpApplication.getInstance().getUserIdStr());
                    break;
            }
        }
    }

    /**
     * Takes the 1024 reply as a NewParseMyMain and keeps it for the personal-info click. The
     * avatar loads only when pictureId is non-empty, from AppConstants.IMAGE_BASE_URL plus that
     * id, through the shared bitmap cache. The nickname is then copied to the static field and the
     * application, and redrawn by loadData.
     */
    private void setData(Object response) {
        parseMyMain = (NewParseMyMain) response;
        picAddress = parseMyMain.getMeInfo().getPictureId();
        // 头像地址不为空时，通过ImageLoader加载并显示头像

        if (null != picAddress && !"".equals(picAddress)) {

            ImageLoader imageLoader = new ImageLoader(requestQueue,
                    CacheManager.getBitmapCacheInstance());
            imageLoader.get(AppConstants.IMAGE_BASE_URL
                    + picAddress, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(
                        ImageLoader.ImageContainer imageContainer, boolean arg1) {
                    // Volley's ImageLoader calls onResponse at once with a null bitmap when the
                    // image is not already cached, so the head drawable shows until a second call
                    // brings the real bitmap.
                    if (imageContainer.getBitmap() != null) {
                        // Clears the head background that onCreate may have set, so it does not
                        // show behind the round avatar.
                        family_item_image.setBackgroundDrawable(null);
                        family_item_image.setImageBitmap(BitmapUtils.toHeadBitmap(imageContainer.getBitmap()));
                    } else {
                        family_item_image.setBackgroundDrawable(null);
                        family_item_image.setBackgroundResource(R.drawable.head);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }
            });

        }

        IpApplication.MY_NICKNAME = parseMyMain.getMeInfo().getUserName();
        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
        loadData();

    }

    /**
     * Reads only the static nickname, so it serves both onCreate and the refresh after setData
     * updates that field.
     */
    private void loadData() {
        family_item_name.setText(IpApplication.MY_NICKNAME);

    }

    /**
     * Looks up every view and restores state from preferences, so it must run before anything that
     * touches these fields. The grid change-password row starts hidden when "isGrid" is empty or
     * "0". onPostHandle shows or hides it by the same rule after a verified toggle.
     */
    private void initView() {
        button_exit = (Button) findViewById(R.id.exit_apk);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        rel_name = (RelativeLayout) findViewById(R.id.rel_name);
        account_manage = (RelativeLayout) findViewById(R.id.account_manage);
        share_manage = (RelativeLayout) findViewById(R.id.share_manage);
        font_manage = (RelativeLayout) findViewById(R.id.font_manage);
        mid_mode = (RelativeLayout) findViewById(R.id.mid_mode);
        setting_top_panel = (RelativeLayout) findViewById(R.id.setting_top_panel);
        show_qcode = (RelativeLayout) findViewById(R.id.show_qcode);
        mid_check_btn = (RelativeLayout) findViewById(R.id.mid_check_btn);
        mid_check_image = (ImageView) findViewById(R.id.mid_check_image);
        img_medal = (ImageView) findViewById(R.id.img_medal);
        order_way = (RelativeLayout) findViewById(R.id.order_way);
        is_msg = (RelativeLayout) findViewById(R.id.is_msg);
        ismsg_check_btn = (RelativeLayout) findViewById(R.id.ismsg_check_btn);
        isgrid_check_btn = (RelativeLayout) findViewById(R.id.isgrid_check_btn);
        ismsg_check_image = (ImageView) findViewById(R.id.ismsg_check_image);

        isgrid_check_image = (ImageView) findViewById(R.id.isgrid_check_image);
        family_item_image = (ImageView) findViewById(R.id.family_item_image);
        clear_temp = (RelativeLayout) findViewById(R.id.clear_temp);
        mTvtemp = (TextView) findViewById(R.id.temp_tv);
        text_renzheng = (TextView) findViewById(R.id.text_renzheng);
        family_item_name = (TextView) findViewById(R.id.family_item_name);
        text_about = (TextView) findViewById(R.id.text_about);
        // The label shows the current cache size; the clear-cache confirm recomputes it after
        // deleting.
        mTvtemp.setText(CacheUtils.getCacheSize());
        text_about.setText(R.string.setting_about_title);

        feedback_manage = (RelativeLayout) findViewById(R.id.feedback_manage);

        grid_manage = (RelativeLayout) findViewById(R.id.grid_manage);

        about_manage = (RelativeLayout) findViewById(R.id.about_manage);
        whole = (RelativeLayout) findViewById(R.id.whole);
        FAQ_manage = (RelativeLayout) findViewById(R.id.FAQ_manage);
        text_fontsize = (TextView) findViewById(R.id.text_fontsize);

        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        titleName.setText(R.string.setting_title);
        titleName.setTextColor(getResources().getColor(R.color.color_first_title));

        String isGrid = (String) PrefUtils.getValue(getApplicationContext(), "String", "isGrid");
        if (PrefUtils.isEmpty(isGrid) || "0".equals(isGrid)) {
            findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
        }
        // Called with true here, while onClick and onPostHandle call it with false on a click or a
        // verified toggle.
        PrefUtils.setCheckState(sContext, mid_check_image, "isMidNight", true);
        PrefUtils.setCheckState(sContext, ismsg_check_image, "isMsg", true);
        PrefUtils.setCheckState(sContext, isgrid_check_image, "isGrid", true);

        // An empty "fontSize" is saved as "0", so later reads find a value. For example, a first
        // run shows the big label and stores "0". A stored value other than "0", "1" or "2" leaves
        // the label at its layout text.
        String fontSize = (String) PrefUtils.getValue(sContext, "String", "fontSize");
        if (PrefUtils.isEmpty(fontSize)) {
            fontSizeIndex = "0";
            text_fontsize.setText(getResources().getString(R.string.font_big));
            PrefUtils.putValue(sContext, "fontSize", fontSizeIndex);
        } else {
            fontSizeIndex = fontSize;
            if ("0".equals(fontSizeIndex)) {
                text_fontsize.setText(getResources().getString(R.string.font_big));
            } else if ("1".equals(fontSizeIndex)) {
                text_fontsize.setText(getResources().getString(R.string.font_mid));
            } else if ("2".equals(fontSizeIndex)) {
                text_fontsize.setText(getResources().getString(R.string.font_small));
            }
        }

        // 实名状态为"2"时隐藏个人设置栏和退出Button
        if ("2".equals(IpApplication.getInstance().getRealNameState())) {
            setting_top_panel.setVisibility(View.GONE);
            button_exit.setVisibility(View.GONE);

        } else {
            setting_top_panel.setVisibility(View.VISIBLE);
            button_exit.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Registers this activity as the click handler for every row. The change-password row is found
     * by id here, since it has no field.
     */
    private void setListener() {
        // 退出
        button_exit.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        rel_name.setOnClickListener(this);// 修改用户信息
        account_manage.setOnClickListener(this);
        share_manage.setOnClickListener(this);
        font_manage.setOnClickListener(this);
        mid_mode.setOnClickListener(this);
        order_way.setOnClickListener(this);
        is_msg.setOnClickListener(this);
        clear_temp.setOnClickListener(this);
        feedback_manage.setOnClickListener(this);
        findViewById(R.id.grid_password_changer).setOnClickListener(this);
        FAQ_manage.setOnClickListener(this);
        mid_check_btn.setOnClickListener(this);
        ismsg_check_btn.setOnClickListener(this);
        isgrid_check_btn.setOnClickListener(this);
        show_qcode.setOnClickListener(this);
        about_manage.setOnClickListener(this);
    }

    /**
     * ClickGuard.isFastClick drops a click that follows another too closely, so a double tap does
     * not open two screens or dialogs.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.rel_name:

                Intent intent = new Intent(this, SettingPersonalActivity.class);
                // Opens the personal screen only after a 1024 reply has filled parseMyMain,
                // passing its id number and the real-name state.
                if (parseMyMain != null && parseMyMain.getMeInfo() != null) {
                    intent.putExtra("idnumber", parseMyMain.getMeInfo().getIdNumber());
                    intent.putExtra("usertype", IpApplication.getInstance().getRealNameState());
                    startActivity(intent);
                }
                break;
            case R.id.share_manage:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.font_manage:
                makePopupWindow();

                break;

            case R.id.clear_temp:
                // The cache directory is cleared only after the user confirms; the size label is
                // then recomputed from CacheUtils.
                ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", "确认清除缓存？", "取 消", getResources().getString(R.string.exit_ok));
                dialog.show(getSupportFragmentManager(), "");
                dialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void Onclick() {
                        String localDir = StoragePaths.getCacheDir();
                        File dirFile = new File(localDir);
                        CacheUtils.clearCache(dirFile);
                        mTvtemp.setText(CacheUtils.getCacheSize());
                    }
                });
                break;

            case R.id.FAQ_manage:
                startActivity(new Intent(this, SettingFaqActivity.class));
                break;
            case R.id.about_manage:
                startActivity(new Intent(this, SettingAboutActivity.class));
                break;
            case R.id.feedback_manage:
                startActivity(new Intent(this, SettingFeedbackActivity.class));
                break;
            case R.id.exit_apk:
                showLogout();

                break;
            // Both grid rows go through the same password dialog. isChangerPwd tells onPostHandle
            // which action to take once request 37 succeeds.
            case R.id.isgrid_check_btn:
                isChangerPwd = false;
                loginDialog();
                break;

            case R.id.grid_password_changer:

                isChangerPwd = true;
                loginDialog();
                break;
            case R.id.mid_check_btn:
                // The midnight and message switches change locally with no server request, unlike
                // the grid switch.
                PrefUtils.setCheckState(sContext, mid_check_image, "isMidNight", false);
                break;

            case R.id.ismsg_check_btn:
                PrefUtils.setCheckState(sContext, ismsg_check_image, "isMsg", false);
                break;
            case R.id.show_qcode:
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
            case R.id.is_msg:
                startActivity(new Intent(this, SettingMsgActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Prefills the dialog with the username saved under "username" in the "spName" preferences, or
     * an empty string if none is saved. On confirm, an empty or null password shows a toast, and
     * no network connection shows another. sendLogin runs only when both checks pass.
     */
    private void loginDialog() {
        SharedPreferences spf = getSharedPreferences("spName", Context.MODE_PRIVATE);
        String user = spf.getString("username", "");
        final ConfirmLoginDialog dialog = ConfirmLoginDialog.newInstance(user);
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void Onclick() {

                if (null == dialog.getPassword() || "".equals(dialog.getPassword())) {
                    Toast.makeText(SettingActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                } else {
                    isConnected = NetworkUtils.isConnected(SettingActivity.this);
                    if (isConnected) {
                        sendLogin(user, dialog.getPassword());
                    } else {
                        Toast.makeText(SettingActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Shows the shared progress dialog unless it is already showing; onPostHandle dismisses it for
     * any reply. Only the password goes in the params, hashed by MD5.getMD5ForSso. The username is
     * set as the application's user id instead, and the 37 reply then replaces it.
     */
    final void sendLogin(String usernameStr, String password) {
        if (null != mPopupDialog && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        HttpRequester rqster = new HttpRequester(this, mHandler, this);
        Map<String, String> params = new HashMap<String, String>();
        IpApplication.getInstance().setUserId(usernameStr);
        params.put("password", MD5.getMD5ForSso(password));
        rqster.sendEncryptedRequest(37, params);
    }

    /**
     * Stops the Volley queue made in onCreate, so its dispatcher threads end with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();

    }

    /**
     * Builds a full-screen, focusable picker centred on the whole layout, with only the row
     * matching fontSizeIndex marked when it opens. Picking a row marks it alone, saves its index
     * under "fontSize", updates the label and closes the popup. For example, choosing mid stores
     * "1" and shows the mid label.
     */
    private PopupWindow makePopupWindow() {
        final PopupWindow popupWindow;
        LayoutInflater inflater = LayoutInflater.from(this);
        View menu = inflater.inflate(R.layout.setting_fontsizelist, null);
        popupWindow = new PopupWindow(menu, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(menu);

        RelativeLayout big_size = (RelativeLayout) menu.findViewById(R.id.big_size);
        RelativeLayout mid_size = (RelativeLayout) menu.findViewById(R.id.mid_size);
        RelativeLayout small_size = (RelativeLayout) menu.findViewById(R.id.small_size);

        final ImageView img_choose_big = (ImageView) menu.findViewById(R.id.img_choose_big);
        final ImageView img_choose_mid = (ImageView) menu.findViewById(R.id.img_choose_mid);
        final ImageView img_choose_small = (ImageView) menu.findViewById(R.id.img_choose_small);

        String index = fontSizeIndex;

        if ("0".equals(index)) {
            img_choose_big.setVisibility(View.VISIBLE);
        } else if ("1".equals(index)) {
            img_choose_mid.setVisibility(View.VISIBLE);
        } else if ("2".equals(index)) {
            img_choose_small.setVisibility(View.VISIBLE);
        }

        big_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_choose_big.setVisibility(View.VISIBLE);
                img_choose_mid.setVisibility(View.INVISIBLE);
                img_choose_small.setVisibility(View.INVISIBLE);
                fontSizeIndex = "0";
                text_fontsize.setText(getResources().getString(R.string.font_big));
                PrefUtils.putValue(sContext, "fontSize", fontSizeIndex);
                popupWindow.dismiss();
            }
        });

        mid_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_choose_big.setVisibility(View.INVISIBLE);
                img_choose_mid.setVisibility(View.VISIBLE);
                img_choose_small.setVisibility(View.INVISIBLE);
                fontSizeIndex = "1";
                text_fontsize.setText(getResources().getString(R.string.font_mid));
                PrefUtils.putValue(sContext, "fontSize", fontSizeIndex);

                popupWindow.dismiss();
            }
        });

        small_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_choose_big.setVisibility(View.INVISIBLE);
                img_choose_mid.setVisibility(View.INVISIBLE);
                img_choose_small.setVisibility(View.VISIBLE);
                fontSizeIndex = "2";
                text_fontsize.setText(getResources().getString(R.string.font_small));
                PrefUtils.putValue(sContext, "fontSize", fontSizeIndex);
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, on older Android versions, touches outside the
        // popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(whole, Gravity.CENTER, 0, 0);

        return popupWindow;
    }

    /**
     * Written by the callback in getSession with the json string it receives; it is static, so
     * every instance shares it.
     */
    static String info;

    private void showLogout() {
        ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", "是否退出当前帐号？", "取 消", getResources().getString(R.string.exit_ok));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void Onclick() {
                // Runs only after the user confirms in the dialog; the exit log's reply signs out.
                getSession();
                // getSession runs its request on a background task, so the exit log goes out
                // without waiting for it.
                sendExitLog();

            }
        });
    }

    /**
     * Creates the SSO object with this activity and calls requestSharedKey on an AsyncTask's
     * background thread. The string callback stores its json in info, and the session-info
     * callback does nothing.
     */
    public void getSession() {
        final com.apperian.ssosdk.e.b_2 encManager = new com.apperian.ssosdk.e.b_2((Activity) sContext);
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... arg0) {
                encManager.requestSharedKey(new com.apperian.ssosdk.d.b_2() {

                    @Override
                    public void ssoDataCallbackToString(String json,
                                                        String jsonName) {
                        info = json;

                    }

                    public void ssoDataCallbackToSessionInfo(com.apperian.ssosdk.c.c_2 session) {

                    }
                });

                return null;
            }
        };

        task.execute();
    }

    /**
     * Sends 2616 with no params; onPostHandle calls logout for its reply, whether it succeeded or
     * not.
     */
    final void sendExitLog() {
        HttpRequester rqster = new HttpRequester(this, mHandler, this);
        rqster.sendEncryptedRequest(2616, new HashMap<String, String>());
    }

    /** 2918 {switchFlag}: "1" turns the grid password off, "0" on. */
    private void sendGridSwitch(String switchFlag) {
        // This class has no case for the 2918 reply in onPostHandle, so here only the
        // progress-dialog dismissal follows it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("switchFlag", switchFlag);
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(2918, params);
    }

    /** Signs out as the login screen expects (loginout 1) and opens it in place of the others. */
    private void logout() {
        // commit writes "loginout" synchronously, so the value is stored before LoginActivity
        // starts. Other activities are closed through killOtherActivities before the login screen
        // is started and this one finishes.
        CallFlags.loginFlag = false;
        getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putInt("loginout", 1).commit();
        IpApplication.getInstance().stopXmppService();
        IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

}
