/*
 * Builds the "my home" tab: it inflates the layout, shows or hides each card according to which
 * module keys are present in IpApplication.moduleMap, and, when the real-name state is "0", fires
 * a batch of HttpRequester calls whose replies are dispatched by request code in the two
 * onPostHandle overloads into the set...Data methods. In state "2" the cards are blanked by
 * setNullForNoLogin, and clicks open a guide page instead of the module. Pull-to-refresh stops
 * only after every tracked request code has reported, which postResult works out from the results
 * map. Clicks either open a module through ModuleOpener or post the view id to cardHandler, and
 * verifyHandlerMy feeds password-check outcomes back into that same handler. Module and config
 * changes arrive as EventBus events between onStart and onStop.
 */
package com.ixlavik.intelligenceportal.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.tipdialog.TipPopuWindow;
import com.ixlavik.intelligenceportal.activity.family.HelpActivity;
import com.ixlavik.intelligenceportal.activity.family.VideoHelpActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.activity.personalcenter.PersonalCenterActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingMainActivity;
import com.ixlavik.intelligenceportal.activity.sharebottom.ShareBottom;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMain;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterAccountList;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.model.my.main.FundBalanceEntity;
import com.ixlavik.intelligenceportal.model.my.main.GasListMain;
import com.ixlavik.intelligenceportal.model.my.main.MeNewEntity;
import com.ixlavik.intelligenceportal.model.my.main.NetworkDisk;
import com.ixlavik.intelligenceportal.model.my.main.Unicom;
import com.ixlavik.intelligenceportal.model.my.main.UnicomEntity;
import com.ixlavik.intelligenceportal.model.my.main.YunXiangEntity;
import com.ixlavik.intelligenceportal.model.my.score.QueryScore;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal.utils.MoneyFormatter;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.module.AdModuleLauncher;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.request.comparator.FundBalanceUtils;
import com.ixlavik.intelligenceportal.utils.request.comparator.MeInfoUtils;
import com.ixlavik.intelligenceportal.utils.request.comparator.NetworkDiskComparator;
import com.ixlavik.intelligenceportal.utils.plug.PluginLauncher;
import com.ixlavik.intelligenceportal.view.RefreshableScrollContent;
import com.ixlavik.intelligenceportal_pukou.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks and touches on its own views; onTouch only recolors text and returns false, so
 * the click listener still fires after it.
 */
public class MyMainFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so it is shared by every instance. onClick sets it on each click that passes the
     * double-click guard, and onResume reloads the data in state "0" and then clears it.
     * isFamilyInfoChanged reports it to other classes.
     */
    public static boolean isChange;
    private TextView text_name;
    private TextView text_regist;
    private TextView text_jifen;
    private TextView text_jifen_unlogin;
    private TextView text_title;
    private TextView textScheduleNum;
    private RefreshableScrollContent refreshableScrollContent;
    private RelativeLayout my_fund;
    private RelativeLayout my_insurance;
    private RelativeLayout my_license;
    private RelativeLayout my_break;
    private RelativeLayout my_mobile;
    private RelativeLayout my_govservice;
    private RelativeLayout my_librarycard;
    private RelativeLayout my_cityreferra;
    private LinearLayout layout_my_info;
    private LinearLayout my_fund_layout;
    private LinearLayout my_insurance_layout;
    private LinearLayout my_license_layout;
    private LinearLayout my_break_layout;
    private LinearLayout my_mobile_layout;
    private LinearLayout my_govservice_layout;
    private LinearLayout my_librarycard_layout;
    private LinearLayout my_disk_layout;
    private LinearLayout yun_lin_one;
    private LinearLayout yun_lin_two;
    private LinearLayout yun_lin_three;
    private LinearLayout yun_lin_four;
    private LinearLayout layout_my_fee;
    private LinearLayout layout_my_family;
    private ImageButton btn_left;
    private ImageButton btn_set;
    private ImageView my_FinduciaryLoan_arrow;

    private TextView my_fundinfo;
    private TextView my_insuranceinfo;
    private TextView my_licenseinfo;
    private TextView my_breakinfo;
    private TextView my_breakadd;
    private TextView my_mobileinfo;
    private TextView my_infocount;
    private TextView my_photocount;
    private TextView my_hospitalcount;
    private TextView my_communicatecount;
    private TextView text_medal;
    private TextView finduciaryLoanInfoPre;
    private TextView finduciaryLoanInfo;
    private TextView finduciaryLoanInfoNext;
    private TextView finduciaryLoanDate;
    private TextView finduciaryLoanAssess;
    private TextView financeProductsInfoPre;
    private TextView financeProductsInfoDate;
    private TextView financeProductsInfo;
    private TextView financeProductsInfoNext;
    private TextView myCreditSesameadd;
    private TextView myCreditSesameinfo;
    private LinearLayout linearFinduciaryLoan;
    private LinearLayout layoutFiduciary;
    private LinearLayout linearFinanceProducts;
    private LinearLayout linearCreditSesameinfo;
    private LinearLayout linearFinduciaryLoanInfo;
    private LinearLayout linearSpace;
    private RelativeLayout layoutNetworkDisk;
    private RelativeLayout layoutNetworkDiskDetail;
    private TextView textLibrarycardInfo;
    private TextView textGovServiceInfo;
    private TextView textNetworkDiskUsedInfo;
    private RelativeLayout relateWallet;
    private RelativeLayout relateschedule;
    ImageView img_photo;
    private ImageView img_nologin;
    private ImageButton btnScanner;
    private RelativeLayout relateFinduciaryLoan;
    private RelativeLayout relateFinanceProducts;
    private ImageView myCreditSesamearrow;
    private RelativeLayout myCreditSesame;

    private LinearLayout waterLayout;

    private TextView textWaterPayed;
    private TextView textWaterTitle;
    private TextView textWaterCount;
    private TextView textWaterUnit;
    private TextView textWaterAdd;
    private LinearLayout layoutWaterUnpayed;

    private boolean isDestory;

    private LinearLayout gasLayout;

    private TextView textGasPayed;
    private TextView textGasTitle;
    private TextView textGasCount;
    private TextView textGasAdd;
    private LinearLayout layoutGasUnpayed;

    private LinearLayout healthLayout;

    private TextView textHealthAdd;
    private TextView textVideoAdd;
    private TextView textVideoAdded;
    private TextView textHealthInfo;

    private LinearLayout elecLayout;

    private TextView textElecTitle;
    private TextView textElecCount;
    private LinearLayout layoutElecFeeInfo;
    private TextView textElecAdd;
    private LinearLayout videomonitor_layout;

    private TextView textElecPayed;
    /**
     * Avatar path of the form rootDir/<current user id>/user.jpg. It is built in initView and
     * rebuilt in setMeNewData, so each user id points to its own file.
     */
    String fileName = "";
    /**
     * Picture id taken from the me-info reply. It is appended to AppConstants.IMAGE_BASE_URL to
     * load the avatar over the network.
     */
    private String picAddress;

    /**
     * Held so showTipWindow can tell whether a tip is already on screen, and so the window's own
     * button can dismiss it.
     */
    private PopupWindow tipWindow;
    private PopupWindow serviceTipWindow;
    /**
     * Root of the inflated layout, passed to ShareBottom in onResume and setUserVisibleHint. It
     * stays null until onCreateView has finished.
     */
    private View wholeView;

    public static MyMainFragment newInstance() {
        MyMainFragment fragment = new MyMainFragment();
        return fragment;
    }

    /**
     * Created in onCreateView. requestHttp returns early while it is still null, which covers
     * visibility callbacks that arrive before the view exists.
     */
    private HttpRequester http;
    /**
     * The "isBind" value of the social-insurance reply (code 2904). "0" or "1" enables the
     * insurance card. "2" makes a click show the unbound toast unless the module type is "2". A
     * null value, before any reply, lets the click open the module.
     */
    String socialBind;
    String socialAccount;
    /**
     * Volley queue used only for the avatar image. It is created in initView and stopped in
     * onDestroyView.
     */
    private RequestQueue requestQueue;
    /**
     * YUN PAN
     */
    private YunXiangEntity yunXiangEntity = null;
    /**
     * Last accepted me-info reply. It is compared by MeInfoUtils.isSame in the same way, and
     * onClick ignores the license and violation cards while it is null.
     */
    MeNewEntity meNewEntity = null;
    /**
     * Last accepted fund-balance reply. FundBalanceUtils.isSame suppresses a redraw when a new
     * reply equals it.
     */
    private FundBalanceEntity fundBalanceEntity = null;
    /**
     * Mobile-account data from the code 2917 reply, rendered by setMobileData.
     */
    private Unicom unicom = null;

    /**
     * Set from getActivity() by a cast, so the fragment must be hosted by MainActivity or
     * onCreateView throws ClassCastException.
     */
    MainActivity mActivity;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout params of the layout root are not resolved
        // against container; the lint warning for that is suppressed above.
        View view = inflater.inflate(R.layout.my_main, null);
        this.refreshableScrollContent = (RefreshableScrollContent) view.findViewById(R.id.refreshable_view);
        refreshableScrollContent.setOnRefreshListener(new RefreshableScrollContent.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In state "0" a pull restarts the whole request batch, and postResult stops the
                // spinner once the tracked replies are in. In any other state there is nothing to
                // load, so the pull ends at once as a success.
                if ("0".equals(IpApplication.getInstance().getRealNameState()))
                {
                    requestHttp();
                }
                else
                {
                    refreshableScrollContent.onRefreshComplete(true);
                }
            }
        });
        // mActivity must be set before the HttpRequester is built and before initView, which
        // creates the Volley queue from it.
        mActivity = (MainActivity) getActivity();
        http = new HttpRequester(mActivity.getApplicationContext(), mHandler, mActivity);
        this.isDestory = false;
        // Views must be looked up by initView and initFamily before setListener attaches listeners
        // to them and before showLabel changes their visibility.
        initView(view);
        initFamily(view);
        setListener();
        // State "0" shows the user's nickname, enables pull-to-refresh and starts loading. State
        // "2" disables the pull and blanks the cards. Any other state leaves the views as
        // inflated.
        if ("0".equals(IpApplication.getInstance().getRealNameState()))
        {
            text_medal.setVisibility(View.VISIBLE);
            img_nologin.setVisibility(View.GONE);
            text_regist.setVisibility(View.GONE);
            text_name.setText(IpApplication.MY_NICKNAME);
            refreshableScrollContent.setEnabled(true);
            requestHttp();
        }else if ("2".equals(IpApplication.getInstance().getRealNameState()))
        {
            refreshableScrollContent.setEnabled(false);
            setNullForNoLogin();
        }
        // Runs in every state, after the state branch, so module-driven visibility wins over the
        // defaults set during initialisation.
        showLabel(IpApplication.moduleMap);
        openAdModule();
        
        // The config value must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException on anything else. The same read is repeated whenever a
        // config-change event arrives.
        if(IpApplication.configMap.containsKey("reg_user_loc_rate")){
			int cspan;
			cspan = Integer
					.parseInt(IpApplication.configMap.get("reg_user_loc_rate").getValue());
			IpApplication.getInstance().setLocationSpan(cspan);
		}
        wholeView = view;
        return view;
    }

    /**
     * Blanks the cards in every state except "0". onStart calls it each time the fragment becomes
     * visible again.
     */
    private void initMyInfo() {
        if (!"0".equals(IpApplication.getInstance().getRealNameState()))
        {
            setNullForNoLogin();
        }

    }

    /**
     * Registration here is paired with unregister in onStop, so the onEventMainThread handlers
     * only run while the fragment is started.
     */
    @Override
    public void onStart() {
        initMyInfo();
        EventBus.getDefault().register(this);
        System.out.println("--onStart--");
        super.onStart();
    }

    /**
     * Looks up the header, info, wallet, disk, credit and finance views, then sets the title, the
     * avatar, the empty disk counters and the mobile card's initial visibility.
     */
    private void initView(View view) {
        img_photo = (ImageView) view.findViewById(R.id.img_photo);
        text_name=(TextView) view.findViewById(R.id.text_name);
        text_regist=(TextView) view.findViewById(R.id.text_regist);
        text_jifen=(TextView) view.findViewById(R.id.text_jifen);
        text_jifen_unlogin=(TextView) view.findViewById(R.id.text_jifen_unlogin);
        textScheduleNum = (TextView) view.findViewById(R.id.text_schedule_num);
        layout_my_info=(LinearLayout) view.findViewById(R.id.layout_my_info);
        layout_my_fee=(LinearLayout) view.findViewById(R.id.layout_my_fee);
        layout_my_family=(LinearLayout) view.findViewById(R.id.layout_my_family);
        text_medal=(TextView) view.findViewById(R.id.text_medal);
        img_nologin=(ImageView) view.findViewById(R.id.img_nologin);
        btnScanner=(ImageButton) view.findViewById(R.id.image_qrcodescanner);
        text_title=(TextView) view.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btn_left=(ImageButton) view.findViewById(R.id.btn_left);
        btn_set=(ImageButton) view.findViewById(R.id.btn_set);
        my_fund=(RelativeLayout) view.findViewById(R.id.my_fund);
        my_insurance=(RelativeLayout) view.findViewById(R.id.my_insurance);
        my_license=(RelativeLayout) view.findViewById(R.id.my_license);
        my_break=(RelativeLayout) view.findViewById(R.id.my_break);
        my_mobile=(RelativeLayout) view.findViewById(R.id.my_mobile);
        my_fundinfo=(TextView) view.findViewById(R.id.my_fundinfo);
        my_insuranceinfo=(TextView) view.findViewById(R.id.my_insuranceinfo);
        my_licenseinfo=(TextView) view.findViewById(R.id.my_licenseinfo);
        my_breakinfo=(TextView) view.findViewById(R.id.my_breakinfo);
        my_breakadd=(TextView) view.findViewById(R.id.my_breakadd);
        my_mobileinfo=(TextView) view.findViewById(R.id.my_mobileinfo);
        relateschedule=(RelativeLayout) view.findViewById(R.id.relateschedule);
        my_infocount=(TextView) view.findViewById(R.id.my_infocount);
        my_photocount=(TextView) view.findViewById(R.id.my_photocount);
        my_hospitalcount=(TextView) view.findViewById(R.id.my_hospitalcount);
        my_communicatecount=(TextView) view.findViewById(R.id.my_communicatecount);
        layoutNetworkDisk = (RelativeLayout) view.findViewById(R.id.my_networkdisk);
        layoutNetworkDiskDetail = (RelativeLayout) view.findViewById(R.id.my_networkdisklayout);
        textNetworkDiskUsedInfo = (TextView) view.findViewById(R.id.my_networkdiskusedinfo);
        my_fund_layout = (LinearLayout) view.findViewById(R.id.my_fund_layout);
        my_insurance_layout = (LinearLayout) view.findViewById(R.id.my_insurance_layout);
        my_license_layout = (LinearLayout) view.findViewById(R.id.my_license_layout);
        my_break_layout = (LinearLayout) view.findViewById(R.id.my_break_layout);
        my_disk_layout = (LinearLayout) view.findViewById(R.id.my_disk_layout);
        my_mobile_layout = (LinearLayout) view.findViewById(R.id.my_mobile_layout);
        yun_lin_one=(LinearLayout) view.findViewById(R.id.yun_lin_one);
        yun_lin_two=(LinearLayout) view.findViewById(R.id.yun_lin_two);
        yun_lin_three=(LinearLayout) view.findViewById(R.id.yun_lin_three);
        yun_lin_four=(LinearLayout) view.findViewById(R.id.yun_lin_four);

        relateWallet=(RelativeLayout) view.findViewById(R.id.relateWallet);

        my_govservice_layout = (LinearLayout) view.findViewById(R.id.my_govservice_layout);
        my_govservice=(RelativeLayout) view.findViewById(R.id.my_govservice);
        textGovServiceInfo = (TextView) view.findViewById(R.id.my_govserviceinfo);

        my_librarycard_layout = (LinearLayout) view.findViewById(R.id.my_librarycard_layout);
        my_librarycard = (RelativeLayout) view.findViewById(R.id.my_librarycard);
        textLibrarycardInfo = (TextView) view.findViewById(R.id.my_librarycardinfo);

        myCreditSesame = (RelativeLayout) view.findViewById(R.id.myCreditSesame);
        linearCreditSesameinfo = (LinearLayout) view.findViewById(R.id.linearCreditSesameinfo);
        myCreditSesamearrow = (ImageView) view.findViewById(R.id.myCreditSesamearrow);
        myCreditSesameinfo = (TextView) view.findViewById(R.id.myCreditSesameinfo);
        myCreditSesameadd = (TextView) view.findViewById(R.id.myCreditSesameadd);
        linearFinduciaryLoan = (LinearLayout) view.findViewById(R.id.linearFinduciaryLoan);
        relateFinduciaryLoan = (RelativeLayout) view.findViewById(R.id.relateFinduciaryLoan);
        linearFinduciaryLoanInfo = (LinearLayout) view.findViewById(R.id.linearFinduciaryLoanInfo);
        finduciaryLoanInfoPre = (TextView) view.findViewById(R.id.finduciaryLoanInfoPre);
        finduciaryLoanInfo = (TextView) view.findViewById(R.id.finduciaryLoanInfo);
        finduciaryLoanInfoNext = (TextView) view.findViewById(R.id.finduciaryLoanInfoNext);
        finduciaryLoanDate = (TextView) view.findViewById(R.id.finduciaryLoanDate);
        finduciaryLoanAssess = (TextView) view.findViewById(R.id.finduciaryLoanAssess);
        my_FinduciaryLoan_arrow = (ImageView) view.findViewById(R.id.my_FinduciaryLoan_arrow);
        linearSpace = (LinearLayout) view.findViewById(R.id.linearSpace);
        // The loan state starts as "0" until a credit query (code 2967) or an open-credit reply
        // (code 2968) replaces it.
        finduciaryLoanState = "0";
        layoutFiduciary = (LinearLayout) view.findViewById(R.id.layoutFiduciary);
        linearFinanceProducts = (LinearLayout) view.findViewById(R.id.linearFinanceProducts);
        relateFinanceProducts = (RelativeLayout) view.findViewById(R.id.relateFinanceProducts);
        financeProductsInfoPre = (TextView) view.findViewById(R.id.financeProductsInfoPre);
        financeProductsInfo = (TextView) view.findViewById(R.id.financeProductsInfo);
        financeProductsInfoNext = (TextView) view.findViewById(R.id.financeProductsInfoNext);
        financeProductsInfoDate = (TextView) view.findViewById(R.id.financeProductsInfoDate);
        my_cityreferra = (RelativeLayout) view.findViewById(R.id.my_cityreferra);
        // A new queue is made per created view, and onDestroyView stops it again.
        requestQueue = Volley.newRequestQueue(mActivity);

        text_title.setText("我的家园");
        text_title.setTextColor(getResources().getColor(
                R.color.color_first_title));
        // 头像设置
        fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getCurrentUserId() + "/user.jpg";
        // A local avatar file wins over the defaults. If BitmapFactory cannot decode it (null
        // result), the default head is shown instead; otherwise the file is decoded a second time
        // and cropped round by BitmapUtils.toRoundBitmap.
        if (new File(fileName).exists()) {

            if (BitmapFactory.decodeFile(fileName)==null) {
                img_photo.setBackgroundResource(R.drawable.head_new);
            } else {
                img_photo.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapFactory.decodeFile(fileName)));
            }

        } else {
            // Both the "0" and "2" branches set the same default head. Other states keep whatever
            // image the layout supplies.
            if ("0".equals(IpApplication.getInstance().getRealNameState())){
                img_photo.setBackgroundDrawable(null);
                img_photo.setBackgroundResource(R.drawable.head_new);
            }else if ("2".equals(IpApplication.getInstance().getRealNameState())){
                img_photo.setBackgroundDrawable(null);
                img_photo.setBackgroundResource(R.drawable.head_new);
            }
        }
        // The left button is hidden in every state except "2".
        if (!"2".equals(IpApplication.getInstance().getRealNameState())){
            btn_left.setVisibility(View.GONE);
        }
        // Passing null clears the four disk counters until a disk reply with status "0" arrives.
        setYunPanData(null);
        // This first choice can be overridden later: showLabel sets the mobile card from the
        // "wosjzd" key when the fee section has any key, and setMeNewData does the same from
        // getModule("wosjzd").
        if ("1".equals(IpApplication.getInstance().getHasLianTong())){
            my_mobile_layout.setVisibility(View.VISIBLE);
        }else {
            my_mobile_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the fee and family cards and attaches the click listener to their five layouts here
     * rather than in setListener.
     */
    private void initFamily(View view) {
        waterLayout = (LinearLayout) view.findViewById(R.id.family_waterlayout);
        gasLayout = (LinearLayout) view.findViewById(R.id.family_gaslayout);
        healthLayout = (LinearLayout) view.findViewById(R.id.family_healthlayout);
        videomonitor_layout = (LinearLayout) view.findViewById(R.id.videomonitor_layout);
        elecLayout = (LinearLayout) view.findViewById(R.id.family_eleclayout);
        waterLayout.setOnClickListener(this);
        gasLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        videomonitor_layout.setOnClickListener(this);
        elecLayout.setOnClickListener(this);
        textWaterPayed = (TextView) view.findViewById(R.id.family_waterpayed);
        textWaterTitle = (TextView) view.findViewById(R.id.family_watertitle);
        textWaterCount = (TextView) view.findViewById(R.id.family_watercount);
        textWaterUnit = (TextView) view.findViewById(R.id.family_waterunit);
        textWaterAdd = (TextView) view.findViewById(R.id.family_wateradd);
        layoutWaterUnpayed = (LinearLayout) view.findViewById(R.id.family_waterunpayed);
        textGasPayed = (TextView) view.findViewById(R.id.family_gaspayed);
        textGasTitle = (TextView) view.findViewById(R.id.family_gastitle);
        textGasCount = (TextView) view.findViewById(R.id.family_gascount);
        textGasAdd = (TextView) view.findViewById(R.id.family_gasadd);
        layoutGasUnpayed = (LinearLayout) view.findViewById(R.id.family_gasunpayed);
        textHealthAdd = (TextView) view.findViewById(R.id.family_healthadd);
        textVideoAdd = (TextView) view.findViewById(R.id.family_videoadd);
        textVideoAdded = (TextView) view.findViewById(R.id.family_videoadded);
        textHealthInfo = (TextView) view.findViewById(R.id.family_healthinfo);
        textElecTitle = (TextView) view.findViewById(R.id.family_electitle);
        textElecCount = (TextView) view.findViewById(R.id.family_eleccount);
        layoutElecFeeInfo = (LinearLayout) view.findViewById(R.id.family_elecfeeinfo);
        textElecAdd = (TextView) view.findViewById(R.id.family_elecadd);
    }

    /**
     * Sends every listed view's clicks to onClick. The name and register texts also get onTouch,
     * which only changes their pressed color.
     */
    private void setListener() {
        my_fund.setOnClickListener(this);
        my_insurance.setOnClickListener(this);
        img_photo.setOnClickListener(this);
        my_license.setOnClickListener(this);
        my_break.setOnClickListener(this);
        my_mobile.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_set.setOnClickListener(this);

        my_govservice.setOnClickListener(this);
        my_librarycard.setOnClickListener(this);
        layoutNetworkDisk.setOnClickListener(this);
        relateschedule.setOnClickListener(this);
        yun_lin_one.setOnClickListener(this);
        yun_lin_two.setOnClickListener(this);
        yun_lin_three.setOnClickListener(this);
        yun_lin_four.setOnClickListener(this);

        text_name.setOnClickListener(this);
        text_regist.setOnClickListener(this);
        text_name.setOnTouchListener(this);
        text_regist.setOnTouchListener(this);
        btnScanner.setOnClickListener(this);
        text_jifen.setOnClickListener(this);
        relateWallet.setOnClickListener(this);
        myCreditSesame.setOnClickListener(this);
        relateFinduciaryLoan.setOnClickListener(this);
        relateFinanceProducts.setOnClickListener(this);
        my_cityreferra.setOnClickListener(this);
    }

    /**
     * Only state "0" loads data, and only once http exists. The credit card is disabled until the
     * credit reply (code 2966) re-enables it. results is replaced so entries from an earlier
     * refresh cannot complete this one. Twelve send calls follow; requestTipData may add zero, one
     * or two tip requests depending on the modules.
     */
    final void requestHttp() {

        if ("0".equals(IpApplication.getInstance().getRealNameState())) {
            if (http == null) {
                return;
            }
            if (myCreditSesame != null) {
                myCreditSesame.setEnabled(false);
            }
            results = new HashMap<>();
            sendCreditSesame();
            sendQuerySocialNewPay();
            sendQueryYunXiang();
            sendMeNew();
            sendFundBalance();
            sendLianTong();
            sendPower();
            sendGasRequest();
            sendWaterRequest();
            requestTipData();
            sendQueryMyCredit();
            sendQueryJptInfo();
        }

    }

    /**
     * Only acts in state "2" with a non-empty key. If the module exists and isNeedGuard returns
     * true, it opens HelpActivity with the module id and its VALUE as title, and returns true;
     * otherwise it returns false and nothing opens.
     */
    private boolean showGuidePage(String key) {
        if ("2".equals(IpApplication.getInstance().getRealNameState())){
            if (!"".equals(key)) {
                CityModuleEntity entity = IpApplication.getInstance()
                        .getModule(key);
                if (entity != null) {
                    if (entity.isNeedGuard()) {
                        Intent intent = new Intent(getActivity(),
                                HelpActivity.class);
                        String vlue = entity.getVALUE();
                        intent.putExtra("moduleid", entity.getMODULEID());
                        intent.putExtra("title", vlue);
                        startActivity(intent);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // A second tap inside the ClickGuard window is dropped before anything else runs.
        if(ClickGuard.isFastDoubleClick())
            return;
        // Installed before any module opens, so a password check started by this click reports
        // back to verifyHandlerMy with the card's view id.
        IpApplication.getInstance().setVerifyHandler(verifyHandlerMy);
        isChange = true;
        // The avatar and the scanner act in every state. Execution then continues into the
        // state-specific switches below, which have no case for either id.
        switch (v.getId()) {

            case R.id.img_photo:
                startActivity(new Intent(mActivity, PersonalCenterActivity.class));
                break;

            case R.id.image_qrcodescanner:// 二维码扫描
                MainActivity.getInstance().startQrCodeScan();
                break;
            default:
                break;
        }
        if(IpApplication.getInstance().getRealNameState().equals("2")){
            Intent intent1 = new Intent(getActivity(),
                    HelpActivity.class);
            String key="";

            // Cards tagged with a CityModuleEntity (government service and library card, tagged in
            // showLabel) take their key from the tag. The switch below sets the key for the
            // others.
            Object tag = v.getTag();
            if(tag!=null&&tag instanceof CityModuleEntity){
                CityModuleEntity entity = (CityModuleEntity)tag;
                key = entity.getKEY();
                String vlue = entity.getVALUE();
            }

            switch (v.getId()) {

                // Visitor login: finishes the host activity, stores loginout=1 in the "spName"
                // preferences, stops the XMPP service, calls killOtherActivities with the
                // LoginActivity instance and starts LoginActivity. The return skips the guide
                // page.
                case R.id.text_name://未登录立即登录
                    logUse("login");
                    CallFlags.loginFlag = false;
                    getActivity().finish();
                    getActivity().getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putInt("loginout", 1).commit();
                    IpApplication.getInstance().stopXmppService();
                    IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;

                case R.id.family_waterlayout://水费查询
                    logUse("jiasfcx");
                    key = "jiasfcx";
                    break;
                case R.id.family_gaslayout://燃气费查询
                    logUse("jiarqfcx");
                    key = "jiarqfcx";
                    break;
                case R.id.family_healthlayout://健康医疗
                    logUse("jiajk");
                    key = "jiajk";
                    break;

                // Settings, registration and video help open directly for visitors and return
                // before showGuidePage.
                case R.id.btn_set://设置
                    logUse("setting");
                    Intent intent3 = new Intent(mActivity,SettingMainActivity.class);
                    startActivity(intent3);
                    return;

                case R.id.my_cityreferra:
                    logUse("jia_sxzztcjs");
                    key = "jia_sxzztcjs";
                    break;

                case R.id.relateFinduciaryLoan://信用贷款
                    logUse("jia_xydk");
                    key = "jia_xydk";
                    break;
                case R.id.relateFinanceProducts:
                    logUse("jia_jpt");
                    key = "jia_jpt";
                    break;

                case R.id.text_regist://注册
                    logUse("regist");
                    Intent intent2 = new Intent(mActivity, RegisterTypeNewActivity.class);
                    startActivity(intent2);
                    return;

                case R.id.relateWallet://我的钱包
                    logUse("wowallet");
                    key = "wowallet";
                    break;

                case R.id.relateschedule://智能日历
                    logUse("wosmrl");
                    key = "wosmrl";
                    break;

                case R.id.myCreditSesame://芝麻信用
                    logUse("jia_zmxy");
                    key = "jia_zmxy";
                    break;

                case R.id.my_fund://公积金
                    logUse("wogjj");
                    key = "wogjj";
                    break;
                case R.id.my_insurance://社保
                    logUse("wosbcx");
                    key = "wosbcx";
                    break;
                case R.id.my_license://交管
                    logUse("wojzcx");
                    key = "wojzcx";
                    break;
                case R.id.my_break://车辆违章
                    logUse("woclwz");
                    key = "woclwz";
                    break;
                case R.id.family_eleclayout://电费查询
                    logUse("jiadfcx");
                    key = "jiadfcx";
                    break;
                case R.id.my_mobile:
                    logUse("wosjzd");
                    key = "wosjzd";
                    break;
                case R.id.videomonitor_layout:
                    logUse("jiaznjj");
                    Intent intent4 = new Intent(getActivity(), VideoHelpActivity.class);
                    startActivity(intent4);
                    return;
                // All five disk views map to the same module key.
                case R.id.my_networkdisk:
                case R.id.yun_lin_one:
                case R.id.yun_lin_two:
                case R.id.yun_lin_three:
                case R.id.yun_lin_four:
                    logUse("wosmyx");
                    key = "wosmyx";
                    break;
                default:
                    break;
            }
            // For a visitor, a module card only reacts if its module needs a guard. Otherwise the
            // click does nothing beyond the logUse call.
            showGuidePage(key);
        }else {
            // This branch covers every state other than "2", not only "0". The license and
            // violation cards need me-info data, so they do nothing until a code 2915 reply has
            // been accepted.
            if ((v.getId() == R.id.my_license || v.getId() == R.id.my_break)
                    && meNewEntity == null) {
                return;
            }
            // Health and video need the homes list from setFamilyData; curHome is its first entry.
            if (v.getId() == R.id.family_healthlayout || v.getId() == R.id.videomonitor_layout) {
                if (homes == null || homes.size() == 0) {
                    return;
                } else {
                    curHome = homes.get(0);
                }
            }

            if (v.getId() == R.id.btn_set){
                logUse("setting");
                Intent intent=new Intent(mActivity,SettingMainActivity.class);
                startActivity(intent);
                return;
            }
            // openModule takes the card's view id. That id is what a later password-check result
            // carries back as msg.what for cardHandler to route. The boolean argument differs per
            // card as written here.
            switch (v.getId()) {
                case R.id.text_name:
                    Intent intent = new Intent(mActivity,PersonalCenterActivity.class);
                    startActivity(intent);
                    break;
                // Water and gas open only after their list replies arrived with non-null lists.
                case R.id.family_waterlayout:
                    if (waterAccountList != null
                            && waterAccountList.getDetails() != null) {
                        ModuleOpener.getInstance(mActivity).openModule(false, "jiasfcx", R.id.family_waterlayout);
                    }
                    break;
                case R.id.family_gaslayout:
                    if (gasListMain != null
                            && gasListMain.getGasFeeList() != null) {
                        ModuleOpener.getInstance(mActivity).openModule(false, "jiarqfcx", R.id.family_gaslayout);
                    }

                    break;
                case R.id.family_healthlayout:
                    ModuleOpener.getInstance(mActivity).openModule(false, "jiajk", R.id.family_healthlayout);
                    break;
                case R.id.my_cityreferra:
                    ModuleOpener.getInstance(mActivity).openModule(true, "jia_sxzztcjs", R.id.my_cityreferra);
                    break;
                case R.id.relateFinduciaryLoan:
                    // Cards without a module route in ModuleOpener are posted by view id to
                    // cardHandler.
                    cardHandler.sendEmptyMessage(R.id.relateFinduciaryLoan);
                    break;
                case R.id.relateFinanceProducts:
                    cardHandler.sendEmptyMessage(R.id.relateFinanceProducts);
                    break;

                case R.id.text_jifen://我的积分
                    // Request code 0 makes onActivityResult re-send the score query when
                    // GainGoalActivity returns RESULT_OK.
                    startActivityForResult(new Intent(getActivity(), GainGoalActivity.class), 0);
                    break;

                case R.id.relateWallet:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wowallet", R.id.relateWallet);
                    break;
                case R.id.relateschedule:
                    ModuleOpener.getInstance(mActivity).openModule(false, "wosmrl", R.id.relateschedule);
                    break;
                case R.id.myCreditSesame:
                    cardHandler.sendEmptyMessage(R.id.myCreditSesame);
                    break;
                case R.id.my_fund:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wogjj", R.id.my_fund);
                    break;
                case R.id.my_insurance:
                    logUse("wosbcx");
                    // Module type "2" opens the insurance module regardless of binding. Otherwise
                    // a bind value of "2" shows a toast. Any other value, including null before
                    // the 2904 reply, opens the module.
                    CityModuleEntity entity1 = IpApplication.moduleMap.get("wosbcx");
                    if("2".equals(entity1 != null ? entity1.getMOUDLETYPE() : "")){
                        ModuleOpener.getInstance(mActivity).openModule(true, "wosbcx", R.id.my_insurance);
                    }else {
                        if(!"2".equals(socialBind)) {
                            ModuleOpener.getInstance(mActivity).openModule(true, "wosbcx", R.id.my_insurance);
                        } else {
                            Toast.makeText(mActivity, "社保暂未绑定 ！", Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                case R.id.my_license:
                    logUse("wojzcx");
                    ModuleOpener.getInstance(mActivity).openModule(false, "wojzcx", R.id.my_license);
                    break;
                case R.id.my_break:
                    logUse("woclwz");
                    // Re-checks state "0", so in any other non-visitor state the violation card
                    // does nothing.
                    if("0".equals(IpApplication.getInstance().getRealNameState())) {
                        ModuleOpener.getInstance(mActivity).openModule(false, "woclwz", R.id.my_break);

                    }
                    break;
                case R.id.my_govservice:
                    // Government service and library card are routed only when their module is
                    // configured.
                    if (IpApplication.getInstance().getModule("jiazwfw") != null) {
                        cardHandler.sendEmptyMessage(R.id.my_govservice);
                    }
                    break;
                case R.id.my_librarycard:

                    if (IpApplication.getInstance().getModule("jiajsz") != null) {
                        cardHandler.sendEmptyMessage(R.id.my_librarycard);
                    }
                    break;
                case R.id.family_eleclayout:
                    // Electricity is routed only after a code 2927 reply has set powerMain.
                    if (this.powerMain != null) {
                        cardHandler.sendEmptyMessage(R.id.family_eleclayout);
                    }
                    break;
                case R.id.my_mobile:
                    cardHandler.sendEmptyMessage(R.id.my_mobile);
                    break;
                case R.id.videomonitor_layout:
                    logUse("jiaznjj");
                    // The launcher receives the homes list from the me-info reply before launching
                    // the VideoMonitor plugin.
                    PluginLauncher launcherP = new PluginLauncher(getActivity());
                    launcherP.setHomes(homes);
                    launcherP.launch(launcherP, getActivity(), getFragmentManager(), "VideoMonitor", "vm", "com.ixlavik.intelligenceportal.video", "com.ixlavik.intelligenceportal.video");
                    break;
                case R.id.my_networkdisk:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wosmyx", R.id.my_networkdisk);
                    break;
                case R.id.yun_lin_one:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wosmyx", R.id.yun_lin_one);
                    break;
                case R.id.yun_lin_two:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wosmyx", R.id.yun_lin_two);
                    break;
                case R.id.yun_lin_three:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wosmyx", R.id.yun_lin_three);
                    break;
                case R.id.yun_lin_four:
                    ModuleOpener.getInstance(mActivity).openModule(true, "wosmyx", R.id.yun_lin_four);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * 下拉刷新时需要等待结果的请求
     */
    private int[] requests = new int[]{2904, 2914, 2915, 2916, 2917, 2927, 2943, 509};
    /**
     * 保存请求返回结果
     */
    private HashMap<Integer, Boolean> results = new HashMap<>();

    /**
     * These two keys both select the module for a tip request and match the "key" field of the tip
     * reply in setTipData.
     */
    private static final String KEY_JIAZWFW = "jiazwfw";
    private static final String KEY_JIAJSZ = "jiajsz";
    /**
     * Routes a card by its view id (MyMainFragmentHandler): the cards whose screen ModuleOpener's
     * key routing does not reach (credit, loan, finance, tips, mobile, electricity), and every card
     * whose password check has passed (PasswordVerifyActivity reports the card's view id as
     * msg.what), such as the wallet and the disk shortcuts.
     */
    private final Handler cardHandler = new MyMainFragmentHandler(this);

    /**
     * Receives password-check results. msg.obj is a map whose "verifystate" string is parsed to an
     * int, and msg.what is the view id of the card that asked. State 0 forwards the id to
     * cardHandler. State 1 forwards it only after the user confirms the warning dialog. State 2
     * shows the failure dialog. State 3 and any other value do nothing.
     */
    private Handler verifyHandlerMy = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            // Integer.parseInt throws if verifystate is missing or not numeric. For example "1"
            // becomes 1 and selects the confirmation dialog.
            int state = Integer.parseInt((String) map.get("verifystate"));
            final String key = (String) map.get("key");
            final int viewId = msg.what;

            if (state == 0) // 安全
            {
                cardHandler.sendEmptyMessage(viewId);
            } else if (state == 1) // 可能风险
            {
                new AlertDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage(getString(R.string.verify_warn))
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cardHandler.sendEmptyMessage(viewId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (state == 2) // 验证失败
            {
                new AlertDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage(getString(R.string.verify_fail))
                        .setCancelable(true)
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (state == 3) // 未安装
            {
            }
        }

    };

    /**
     * Tracks pull-to-refresh completion. The tracked codes are 2904, 2914, 2915, 2916, 2917, 2927,
     * 2943 and 509, sent by sendQuerySocialNewPay, sendQueryYunXiang, sendMeNew, sendFundBalance,
     * sendLianTong, sendPower, sendGasRequest and sendWaterRequest. Replies to any other code,
     * such as tips (2959), credit (2966 to 2969) or score (4114), never hold up or fail a refresh.
     */
    private void postResult(int requestType, boolean result) {
        // 如果发起检测的请求不是我的家园的，则不处理
        if (!isInRequest(requestType))
            return;
        // 如果不在刷新，则不保存结果（即每次请求只保存最新一次刷新的结果）
        if (!this.refreshableScrollContent.isRefreshing()) {
            // Replies to loads started outside a pull (onCreateView, onResume, setUserVisibleHint)
            // clear the map, so they cannot count toward a later refresh.
            results.clear();
            return;
        }

        System.out.println("---refresh----requesttype---" + requestType + "result:" + result);
        results.put(requestType, result);

        // 如果有其中有请求失败，则我的家园提示失败
        if (!result) {
            // isInRequest has already confirmed the code is tracked, so this loop always matches.
            // Any tracked failure empties the map and ends the refresh with a failure at once.
            for (int i = 0; i < requests.length; i++) {
                if (requests[i] == requestType) {
                    results.clear();
                    refreshableScrollContent.onRefreshComplete(false);
                    return;
                }
            }
        }
        // Example: once all eight codes have reported true, the spinner stops with success. If
        // sendPower's 2927 reply fails first, the refresh ends with a failure before the rest
        // arrive.
        if (isPostFinished()) {
            refreshableScrollContent.onRefreshComplete(true);
        }

    }

    /**
     * Linear scan with no early exit over the tracked codes; returns true if any entry equals
     * requestType.
     */
    private boolean isInRequest(int requestType) {
        boolean result = false;
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] == requestType)
                result = true;
        }
        return result;
    }

    /**
     * 判断是否所有的请求都完成
     *
     * @return
     */
    private boolean isPostFinished() {
        boolean result = false;
        for (int i = 0; i < requests.length; i++) {
            if (!results.containsKey(requests[i])) {
                return result;
            }
        }
        result = true;
        return result;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onPostHandle(int requestType, Object object, boolean isSuccess, int status) {
        super.onPostHandle(requestType, object, isSuccess, status);

        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            postResult(requestType, true);
            switch (requestType) {
                case 509:
                    setWaterData(object);
                    break;
                case 2904:
                    // The insurance tip line follows the module's NEEDTIP flag, which showLabel
                    // also applies.
                    CityModuleEntity entity = IpApplication.moduleMap.get("wosbcx");
                    if("1".equals(entity != null ? entity.getNEEDTIP() : ""))
                    {
                        my_insuranceinfo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        my_insuranceinfo.setVisibility(View.GONE);
                    }
                    JSONObject objectBC = (JSONObject) object;
                    this.socialBind = objectBC.optString("isBind");
                    this.socialAccount = objectBC.optString("accountId");
                    if("0".equals(socialBind) || "1".equals(socialBind))
                    {
                        my_insurance.setEnabled(true);
                    }
                    if("0".equals(socialBind))
                    {
                        // "info" holds the marker "####", which is replaced by "date", and the
                        // span colors exactly the inserted text. Example: info "up to #### months"
                        // and date "12" give "up to 12 months"; temps[0] is "up to " (6
                        // characters), so the span covers positions 6 to 8. If the marker is
                        // missing, temps[0] is the whole text and the span end runs past the text
                        // length, which setSpan rejects with an exception.
                        String tip=objectBC.optString("info");
                        String num=objectBC.optString("date");

                        String []temps=tip.split("####");

                        SpannableString spannableString = new SpannableString(tip.replaceAll("####", num));
                        ForegroundColorSpan nowSpan = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
                        spannableString.setSpan(nowSpan, temps[0].length(),temps[0].length()+num.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        my_insuranceinfo.setText(spannableString);
                    }
                    break;
                case 2914:
                    setYunXiangData(object);
                    break;
                case 2915: // 我的新接口
                    setMeNewData(object);
                    break;
                case 2916:
                    setFundBalanceData(object);
                    break;
                case 2917:
                    setLianTongData(object);
                    break;
                case 2927://电费
                    setElecData(object);
                    break;
                case 2943:
                    setGasData(object);
                    break;
                case 2959:
                    setTipData(object);
                    break;
                case 4114:
                    if (object != null) {
                        // The score reply overwrites the score text that setMeNewData may have
                        // written.
                        showScroe("积分: " + ((QueryScore) object).getTotalScore());
                    }
                    break;
                default:
                    break;
            }
        } else {
            postResult(requestType, false);
        }
    }

    /**
     * Asks for tip text for both the government-service and library-card modules. Each call sends
     * nothing when its module is absent or needs no tip.
     */
    public void requestTipData() {
        requestTipData(KEY_JIAZWFW);
        requestTipData(KEY_JIAJSZ);
    }

    /**
     * Only a configured module with isNeedTipDetail set sends a request; the request carries the
     * module's TIPDETAIL string.
     */
    public void requestTipData(String key) {
        CityModuleEntity entity = IpApplication.getInstance().getModule(key);
        if (entity != null && entity.isNeedTipDetail()) {
            String functionDetail = entity.getTIPDETAIL();
            requestTipWithFuncdetail(functionDetail);
        }
    }

    /**
     * Each tip reply carries its own key, so replies to the two tip requests can arrive in either
     * order. Keys other than the two constants are ignored.
     */
    public void setTipData(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        String key = jsonObject.optString("key");
        String tip = jsonObject.optString("tip");
        if (KEY_JIAZWFW.equals(key)) {
            textGovServiceInfo.setText(LocationConverter.formatTip(getActivity(), tip));
        } else if (KEY_JIAJSZ.equals(key)) {
            textLibrarycardInfo.setText(LocationConverter.formatTip(getActivity(), tip));
        }

    }

    WaterAccountList waterAccountList;

    /**
     * The account numbers of every water detail are stored under "water_accounts", and getTotalFee
     * then reads the total from that same key. A non-numeric, non-empty total is shown bare, with
     * no title or unit. A numeric total is shown as arrears in yuan. An empty total hides the
     * line. With no details, the add prompt is shown instead. getDetails must not be null here.
     */
    public void setWaterData(Object object) {
        if (object != null) {
            waterAccountList = (WaterAccountList) object;
            List tempList = waterAccountList.getDetails();
            List<String> account_list = new ArrayList<String>();
            for (int i = 0; i < tempList.size(); i++) {
                WaterInfo temp = (WaterInfo) tempList.get(i);
                account_list.add(temp.getAccount());
            }
            IpApplication.getInstance().setAccounts(account_list, "water_accounts");

            if (tempList.size() > 0) {
                waterAccountList.getDetails().get(0);
                textWaterAdd.setVisibility(View.GONE);
                textWaterPayed.setVisibility(View.GONE);
                String arrearage = IpApplication.getInstance().getTotalFee(getActivity(), "water_accounts");
                if (!LocationConverter.isNumeric(arrearage) && !"".equals(arrearage)) {
                    textWaterTitle.setText("");
                    textWaterCount.setText(arrearage);
                    textWaterUnit.setText("");
                    layoutWaterUnpayed.setVisibility(View.VISIBLE);
                } else if (arrearage != null && !"".equals(arrearage)) {
                    textWaterTitle.setText("欠费");
                    textWaterCount.setText(arrearage);
                    textWaterUnit.setText("元");
                    layoutWaterUnpayed.setVisibility(View.VISIBLE);
                } else {
                    layoutWaterUnpayed.setVisibility(View.GONE);
                }
            } else {
                textWaterAdd.setVisibility(View.VISIBLE);
                textWaterPayed.setVisibility(View.GONE);
                layoutWaterUnpayed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first gas entry decides the display. If its arrearage is null, or the stored
     * "gas_accounts" total is empty, the unpaid line is hidden; otherwise the total is shown as
     * arrears. No accounts are stored here, unlike setWaterData. An empty list shows the add
     * prompt.
     */
    public void setGasData(Object object) {
        if (object != null) {
            gasListMain = (GasListMain) object;
            if (gasListMain.getGasFeeList().size() > 0) {
                FeeEntity feeEntity = (FeeEntity) gasListMain.getGasFeeList().get(0);
                textGasAdd.setVisibility(View.GONE);
                textGasPayed.setVisibility(View.GONE);
                String arrearage = IpApplication.getInstance().getTotalFee(getActivity(), "gas_accounts");
                if (feeEntity.getArrearage() == null || "".equals(arrearage)) {
                    layoutGasUnpayed.setVisibility(View.GONE);
                } else {
                    textGasTitle.setText("欠费");
                    textGasCount.setText(arrearage);
                    layoutGasUnpayed.setVisibility(View.VISIBLE);
                }

            } else {
                textGasAdd.setVisibility(View.VISIBLE);
                textGasPayed.setVisibility(View.GONE);
                layoutGasUnpayed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by setElecData; onClick routes the electricity card only while it is non-null.
     */
    PowerMain powerMain;
    /**
     * Set by setGasData; onClick opens the gas module only when its fee list is non-null.
     */
    GasListMain gasListMain;

    /**
     * A total count above zero shows the stored "elec_accounts" total as arrears, or hides the
     * line when that total is null or empty, and hides the add prompt. A count of zero or less
     * shows the add prompt instead.
     */
    public void setElecData(Object object) {
        if (object != null) {
            powerMain = (PowerMain) object;
            int totalcount = powerMain.getTotalCount();
            powerMain.getZhh();
            powerMain.getDfny();
            powerMain.getDf();
            powerMain.getPowerFee();
            if (totalcount > 0) {
                String arrearage = IpApplication.getInstance().getTotalFee(getActivity(), "elec_accounts");
                if (arrearage == null || "".equals(arrearage)) {
                    layoutElecFeeInfo.setVisibility(View.GONE);
                } else {
                    textElecTitle.setText("欠费");
                    textElecCount.setText(arrearage);
                    layoutElecFeeInfo.setVisibility(View.VISIBLE);

                }
                textElecAdd.setVisibility(View.GONE);
            } else {
                textElecAdd.setVisibility(View.VISIBLE);
                layoutElecFeeInfo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Keeps the Unicom part of the reply in the unicom field and renders it; a null reply changes
     * nothing.
     */
    public void setLianTongData(Object object) {
        if (object != null) {
            UnicomEntity unicomEntity = (UnicomEntity) object;
            this.unicom = unicomEntity.getUnicom();
            setMobileData(this.unicom);
        }
    }

    /**
     * An identical reply returns early without touching the view. A new reply is stored first;
     * then status "0" fills the disk card and any other status clears it.
     */
    public void setYunXiangData(Object object) {
        if (object != null) {
            YunXiangEntity newYunXiang = (YunXiangEntity) object;
            if (NetworkDiskComparator.isSameNetworkDisk(yunXiangEntity, newYunXiang)) {
                return;
            }
            yunXiangEntity = newYunXiang;
            if ("0".equals(yunXiangEntity.getNetworkDisk().getStatus())) {
                setYunPanData(yunXiangEntity.getNetworkDisk());
            } else {
                setYunPanData(null);
            }

        }
    }

    /**
     * The balance is stored in IpApplication and read back from there before display; an empty
     * balance hides the line. Example: a formatted total "100.00" gives "余额 100.00元" (10
     * characters): characters 0 to 2 are gray, 2 to 9 (the space and the number) take the
     * highlight color, and the last character is gray.
     */
    public void setFundBalanceData(Object object) {
        if (object != null) {
            FundBalanceEntity newFundBalance = (FundBalanceEntity) object;
            if (FundBalanceUtils.isSame(newFundBalance, fundBalanceEntity)) {
                return;
            }
            fundBalanceEntity = newFundBalance;

            IpApplication.getInstance().setFundBalance(fundBalanceEntity.getFundBalance());
            if (IpApplication.getInstance().getFundBalance().equals("")) {
                my_fundinfo.setVisibility(View.GONE);
            } else {
                my_fundinfo.setVisibility(View.VISIBLE);
                String total = MoneyFormatter.getInstance().format(IpApplication.getInstance().getFundBalance());
                String fund = "余额 " + total + "元";
                SpannableStringBuilder style = new SpannableStringBuilder(fund);
                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style.setSpan(grayColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan grayColorSpan1 = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
                style.setSpan(grayColorSpan1, 2, fund.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan grayColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style.setSpan(grayColorSpan2, fund.length() - 1, fund.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                my_fundinfo.setText(style);
            }
        }
    }

    /**
     * Redraws only for a reply that differs from the stored one and has me-info. The header is
     * updated only when the reply's user name equals the current nickname or the nickname is
     * empty. A null nickname becomes the text "null" here, which matches neither.
     */
    public void setMeNewData(Object object) {
        if (object != null) {
            MeNewEntity newMeInfo = (MeNewEntity) object;
            if (MeInfoUtils.isSame(meNewEntity, newMeInfo)) {
                return;
            }
            meNewEntity = newMeInfo;
            if (meNewEntity != null && meNewEntity.getMeInfo() != null) {
                if (("" + IpApplication.MY_NICKNAME).equals(meNewEntity
                        .getMeInfo().getUserName())
                        || ("" + IpApplication.MY_NICKNAME).equals("")) {
                    // The avatar path depends on the current user id, so each user has a separate
                    // file under StoragePaths.rootDir.
                    fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getCurrentUserId() + "/user.jpg";
                    text_medal.setVisibility(View.VISIBLE);
                    img_nologin.setVisibility(View.GONE);
                    text_regist.setVisibility(View.GONE);
                    if (meNewEntity.getMeInfo() != null) {
                        IpApplication.MY_NICKNAME = meNewEntity.getMeInfo().getUserName();
                        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
                        text_name.setText(meNewEntity.getMeInfo().getUserName());
                    }
                    String scheduleNumStr = meNewEntity.getCalendarCount();
                    if (TextUtils.isEmpty(scheduleNumStr) || "0".equals(scheduleNumStr)) {
                        textScheduleNum.setVisibility(View.GONE);
                    } else {
                        textScheduleNum.setVisibility(View.VISIBLE);
                        textScheduleNum.setText(scheduleNumStr);
                    }
                    // Example: a score of "12" gives "剩余分值 12分" (8 characters). 0 to 4 is gray, 4
                    // to 7 (space plus "12") is highlighted, and 7 to 8 is gray. An empty score
                    // hides the line.
                    if (meNewEntity.getDlicense().getIntegration().equals("")) {
                        my_licenseinfo.setVisibility(View.GONE);
                    } else {
                        my_licenseinfo.setVisibility(View.VISIBLE);
                        String license = "剩余分值 " + meNewEntity.getDlicense().getIntegration() + "分";
                        SpannableStringBuilder style1 = new SpannableStringBuilder(
                                license);
                        ForegroundColorSpan grayColorSpan11 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                        style1.setSpan(grayColorSpan11, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan grayColorSpan22 = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
                        style1.setSpan(grayColorSpan22, 4, license.length() - 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan grayColorSpan33 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                        style1.setSpan(grayColorSpan33, license.length() - 1,
                                license.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        my_licenseinfo.setText(style1);
                    }
                    // Example: a count of "3" gives "未处理违章 3次" (8 characters), spanned 0 to 5
                    // gray, 5 to 7 highlighted, 7 to 8 gray. An empty count shows the add prompt
                    // instead.
                    if (meNewEntity.getCount().getCount().equals("")) {
                        my_breakinfo.setVisibility(View.GONE);
                        my_breakadd.setVisibility(View.VISIBLE);
                    } else {
                        my_breakadd.setVisibility(View.GONE);
                        my_breakinfo.setVisibility(View.VISIBLE);
                        String break1 = "未处理违章 " + meNewEntity.getCount().getCount()
                                + "次";
                        SpannableStringBuilder style2 = new SpannableStringBuilder(break1);
                        ForegroundColorSpan grayColorSpan111 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                        style2.setSpan(grayColorSpan111, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan grayColorSpan222 = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
                        style2.setSpan(grayColorSpan222, 5, break1.length() - 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan grayColorSpan333 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                        style2.setSpan(grayColorSpan333, break1.length() - 1,
                                break1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        my_breakinfo.setText(style2);
                    }
                    picAddress = meNewEntity.getMeInfo().getPictureId();
                    String serNum = meNewEntity.getMeInfo().getCitizenCard();
                    // Only the last 12 characters of the citizen card number are stored. Example:
                    // a 16-character number keeps substring(4). An empty number, or one shorter
                    // than 12, stores "".
                    if ("".equals(serNum) || serNum.length() < 12) {
                        IpApplication.getInstance().setNFCCardNum("");
                    } else {
                        String finalserNum = serNum.substring(serNum
                                .length() - 12);
                        IpApplication.getInstance().setNFCCardNum(finalserNum);
                    }
                    IpApplication.getInstance().setIdNumber(meNewEntity.getMeInfo().getIdNumber());
                    // The avatar is fetched through a Volley ImageLoader backed by CacheManager's
                    // bitmap cache; the result goes to MyMainFragmentPhotoListener, which is given
                    // this fragment.
                    if (picAddress != null && !"".equals(picAddress)) {
                        ImageLoader imageLoader = new ImageLoader(requestQueue, CacheManager.getBitmapCacheInstance());
                        imageLoader.get(AppConstants.IMAGE_BASE_URL + picAddress, new MyMainFragmentPhotoListener(this));
                    }

                    // The mobile card's visibility now follows the "wosjzd" module, replacing the
                    // getHasLianTong choice made in initView.
                    if (IpApplication.getInstance().getModule("wosjzd") != null) {

                        my_mobile_layout.setVisibility(View.VISIBLE);

                    } else {
                        my_mobile_layout.setVisibility(View.GONE);
                    }

                    String score = "积分: " + meNewEntity.getTotalScore();
                    showScroe(score);

                    // setFamilyData runs last and fills homes, which the health and video cards
                    // need before onClick will act on them.
                    setFamilyData(meNewEntity);
                }
            }
        }
    }

    /**
     * Filled by setFamilyData from me-info. onClick ignores the health and video cards while it is
     * null or empty.
     */
    List<HomeEntity> homes;
    private HomeEntity curHome;

    /**
     * A greenrobot EventBus handler, delivered on the main thread, that runs whenever the module
     * store changes. Card visibility is re-derived from the new map, visitors get their blanked
     * values back, and any pending advertised module is launched.
     */
    public void onEventMainThread(DataManager.ModuleStore.ModuleChangedEvent event) {
        // 修改按钮状态
        showLabel(IpApplication.moduleMap);
        if("2".equals(IpApplication.getInstance().getRealNameState())){
            setNullForNoLogin();
        }
        openAdModule();
    }

    /**
     * The key is cleared before launching, so each advertised module opens once even though this
     * runs from onCreateView and on every module change.
     */
    private void openAdModule() {
        String adModuleKey = IpApplication.getInstance().getAdModuleKey();
        System.out.println("---openAdModule0-------"+adModuleKey);

        if(adModuleKey!=null&&!adModuleKey.equals("")){
            IpApplication.getInstance().setAdModuleKey("");
            System.out.println("---openAdModule1-------"+adModuleKey);
            AdModuleLauncher.launchModule(mActivity, adModuleKey);
        }
    }

    /**
     * Config changes re-blank the cards for visitors and re-apply "reg_user_loc_rate" as the
     * location span, under the same integer precondition as in onCreateView.
     */
    public void onEventMainThread(DataManager.ConfigStore.ConfigChangedEvent event) {
        System.out.println("---sysconfigchanged---");
        if("2".equals(IpApplication.getInstance().getRealNameState())){
            setNullForNoLogin();
        }
        DataManager.getInstance();
		// 修改地图定位数据
		if (IpApplication.configMap
				.containsKey("reg_user_loc_rate")) {
			int cspan;
			cspan = Integer
					.parseInt(IpApplication.configMap.get("reg_user_loc_rate").getValue());
            IpApplication.getInstance().setLocationSpan(cspan);
		}
    }

    /**
     * This can be called before onCreateView. requestHttp then returns because http is null,
     * setNullForNoLogin and showVistorUnLogin return on their null-view checks, and the share bar
     * is skipped because mActivity or wholeView is null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&"0".equals(IpApplication.getInstance().getRealNameState())) {
            requestHttp();
        }
        else if (isVisibleToUser&&"2".equals(IpApplication.getInstance().getRealNameState())) {
            setNullForNoLogin();
            showVistorUnLogin();
        }
        if (isVisibleToUser && mActivity != null && wholeView != null) {
            ShareBottom.getInstance(mActivity).ShareApp(wholeView,
                    "jia",
                    wholeView.findViewById(R.id.main));
        }
    }

    private void setPowerData() {

    }

    /**
     * Only the first home is shown. A monitor status of 0 shows the add prompt; otherwise the
     * device count is displayed. Example: status 2 gives "已绑定2个设备" (7 characters): 0 to 3 gray, 3
     * to 4 orange, 4 to 7 gray.
     */
    private void setFamilyData(MeNewEntity entity) {
        homes = entity.getHomes();
        if (homes == null || homes.size() == 0) {
            return;
        } else {
            if (homes.get(0).getMonitorStatus() == 0) {
                textVideoAdd.setVisibility(View.VISIBLE);
                textVideoAdded.setVisibility(View.GONE);
            } else {
                textVideoAdd.setVisibility(View.GONE);
                textVideoAdded.setVisibility(View.VISIBLE);
                String text = "已绑定" + homes.get(0).getMonitorStatus() + "个设备";
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style.setSpan(grayColorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(fontColorSpan, 3, text.length() - 3,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan grayColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style.setSpan(grayColorSpan2, text.length() - 3, text.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textVideoAdded.setText(style);
            }
            HomeEntity ent = homes.get(0);

        }
    }

    /**
     * Returns quietly when called before initView has run (text_medal still null), and any
     * exception while updating views is swallowed. It ends by re-running showLabel, which shows
     * again any section the module keys still allow, including the two cards hidden just above.
     */
    final void setNullForNoLogin() {
        if(text_medal==null){
            return;
        }
        try {
            text_medal.setVisibility(View.GONE);
            text_name.setText("登录");
            img_nologin.setVisibility(View.VISIBLE);
            text_regist.setVisibility(View.VISIBLE);
            textScheduleNum.setVisibility(View.GONE);
            text_jifen.setVisibility(View.GONE);
            text_jifen_unlogin.setVisibility(View.VISIBLE);
            my_fundinfo.setVisibility(View.GONE);
            my_insuranceinfo.setVisibility(View.GONE);
            my_licenseinfo.setVisibility(View.GONE);
            my_breakinfo.setVisibility(View.GONE);
            my_breakadd.setVisibility(View.GONE);
            my_infocount.setVisibility(View.INVISIBLE);
            my_hospitalcount.setVisibility(View.INVISIBLE);
            my_photocount.setVisibility(View.INVISIBLE);
            my_govservice_layout.setVisibility(View.GONE);
            my_librarycard_layout.setVisibility(View.GONE);

            textElecAdd.setVisibility(View.GONE);
            layoutElecFeeInfo.setVisibility(View.GONE);
            my_communicatecount.setVisibility(View.INVISIBLE);
            my_mobile_layout.setVisibility(View.GONE);
            showLabel(IpApplication.moduleMap);
            if (myCreditSesamearrow != null && myCreditSesame != null) {
                myCreditSesamearrow.setVisibility(View.VISIBLE);
                myCreditSesame.setEnabled(true);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Lets other classes ask whether a card was clicked since the last onResume reload.
     */
    public static boolean isFamilyInfoChanged() {
        return isChange;
    }

    /**
     * Either flag (LocationConverter.needsRefresh or isChange) triggers a reload in state "0" and
     * is then cleared in every state. The score query runs on every resume in state "0",
     * separately from the batch. Other states reset the loan card. The share bar is rebuilt from
     * wholeView.
     */
    @Override
    public void onResume() {

        if (LocationConverter.needsRefresh()) {
            if (!"0".equals(IpApplication.getInstance().getRealNameState())) {

            } else {
                requestHttp();
            }
            LocationConverter.setNeedsRefresh(false);
        }
        if (isChange) {
            if (!"0".equals(IpApplication.getInstance().getRealNameState())) {

            } else {
                requestHttp();
            }
            isChange = false;
        }
        if ("0".equals(IpApplication.getInstance().getRealNameState()))
        {
            sendScore();
        }
        super.onResume();
        if(!"0".equals(IpApplication.getInstance().getRealNameState())){
            showVistorUnLogin();
        }
        ShareBottom.getInstance(mActivity).ShareApp(wholeView,
                "jia",
                wholeView.findViewById(R.id.main));
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Each section is hidden when none of its keys is present; otherwise each card follows its own
     * key. Example: a map with only "jiadfcx" shows the fee section with electricity alone. The
     * credit, loan, finance, government and library cards are only evaluated inside the info
     * branch, so a map whose only key is "jia_zmxy" hides the info section and leaves the credit
     * card's own visibility unchanged.
     */
    private void showLabel(Map<String, CityModuleEntity> map) {

        if (!map.containsKey("wosmrl")) {
            relateschedule.setVisibility(View.GONE);
        } else {
            relateschedule.setVisibility(View.VISIBLE);
        }
        if (!map.containsKey("wowallet")) {
            relateWallet.setVisibility(View.GONE);
        } else {
            relateWallet.setVisibility(View.VISIBLE);
        }
        if (!map.containsKey("jiasfcx") && !map.containsKey("jiadfcx")
                && !map.containsKey("jiarqfcx") && !map.containsKey("wosjzd")) {
            layout_my_fee.setVisibility(View.GONE);
        } else {
            layout_my_fee.setVisibility(View.VISIBLE);

            if (map.containsKey("jiasfcx")) {
                waterLayout.setVisibility(View.VISIBLE);
            } else {
                waterLayout.setVisibility(View.GONE);
            }
            if (map.containsKey("jiadfcx")) {
                elecLayout.setVisibility(View.VISIBLE);
            } else {
                elecLayout.setVisibility(View.GONE);
            }
            if (map.containsKey("jiarqfcx")) {
                gasLayout.setVisibility(View.VISIBLE);
            } else {
                gasLayout.setVisibility(View.GONE);
            }
            if (map.containsKey("wosjzd")) {
                my_mobile_layout.setVisibility(View.VISIBLE);

            } else {
                my_mobile_layout.setVisibility(View.GONE);
            }
        }
        if (!map.containsKey("jiajk") && !map.containsKey("jiaznjj") ) {
            layout_my_family.setVisibility(View.GONE);
        } else {
            layout_my_family.setVisibility(View.VISIBLE);
            if (map.containsKey("jiajk")) {
                healthLayout.setVisibility(View.VISIBLE);
            } else {
                healthLayout.setVisibility(View.GONE);
            }
            if (map.containsKey("jiaznjj")) {
                videomonitor_layout.setVisibility(View.VISIBLE);
            } else {
                videomonitor_layout.setVisibility(View.GONE);
            }

        }
        if (!map.containsKey("wogjj") && !map.containsKey("wosbcx")
                && !map.containsKey("wojzcx") && !map.containsKey("woclwz")
                && !map.containsKey("jiazwfw") && !map.containsKey("jiajsz")) {
            layout_my_info.setVisibility(View.GONE);
        } else {
            layout_my_info.setVisibility(View.VISIBLE);
            if (map.containsKey("wogjj")) {
                my_fund_layout.setVisibility(View.VISIBLE);
            } else {
                my_fund_layout.setVisibility(View.GONE);
            }
            if (map.containsKey("wosbcx")) {
                my_insurance_layout.setVisibility(View.VISIBLE);
                CityModuleEntity entity = IpApplication.moduleMap.get("wosbcx");
                if("1".equals(entity != null ? entity.getNEEDTIP() : ""))
                {
                    my_insuranceinfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    my_insuranceinfo.setVisibility(View.GONE);
                }
            } else {
                my_insurance_layout.setVisibility(View.GONE);
            }
            if (map.containsKey("wojzcx")) {
                my_license_layout.setVisibility(View.VISIBLE);
            } else {
                my_license_layout.setVisibility(View.GONE);
            }
            if (map.containsKey("woclwz")) {
                my_break_layout.setVisibility(View.VISIBLE);
            } else {
                my_break_layout.setVisibility(View.GONE);
            }
            if (map.containsKey("jia_zmxy")) {
                myCreditSesame.setVisibility(View.VISIBLE);
            } else {
                myCreditSesame.setVisibility(View.GONE);
            }
            if (map.containsKey("jia_xydk")) {
                linearFinduciaryLoan.setVisibility(View.VISIBLE);
            } else {
                linearFinduciaryLoan.setVisibility(View.GONE);
            }
            if (map.containsKey("jia_jpt")) {
                linearFinanceProducts.setVisibility(View.VISIBLE);
            } else {
                linearFinanceProducts.setVisibility(View.GONE);

            }
            if (map.containsKey("jia_xydk") || map.containsKey("jia_jpt")) {
                layoutFiduciary.setVisibility(View.VISIBLE);
            } else {
                layoutFiduciary.setVisibility(View.GONE);

            }
            // The card is tagged with its module entity, which onClick reads for visitors. Its old
            // tip text is cleared before a new tip is requested.
            if (map.containsKey("jiazwfw")) {
                my_govservice_layout.setVisibility(View.VISIBLE);
                my_govservice.setTag(IpApplication.getInstance().getModule("jiazwfw"));
                textGovServiceInfo.setText("");
                requestTipData("jiazwfw");
            } else {
                my_govservice_layout.setVisibility(View.GONE);
            }
            if (map.containsKey("jiajsz")) {
                my_librarycard_layout.setVisibility(View.VISIBLE);
                my_librarycard.setTag(IpApplication.getInstance().getModule("jiajsz"));
                textLibrarycardInfo.setText("");
                requestTipData("jiajsz");
            } else {
                my_librarycard_layout.setVisibility(View.GONE);
            }
        }
        if (!map.containsKey("jiaqxz")){
        }else
        {
        }
        if (map.containsKey("wosmyx"))
        {
            my_disk_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            my_disk_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Tips are requested only in state "0", as an encrypted request with code 2959; the reply
     * reaches setTipData through onPostHandle.
     */
    private void requestTipWithFuncdetail(String functiondetail) {
        if ("0".equals(IpApplication.getInstance().getRealNameState())) {
            Map<String, Object> mapWithToken = new HashMap<String, Object>();
            mapWithToken.put("funcdetail", functiondetail);
            http.sendEncryptedRequest(2959,
                    mapWithToken);
            System.out.println("----requestTipWithFunctiondetail--"
                    + functiondetail);
        }
    }

    /**
     * Status "0" shows the balance; any other status, or a null unicom, clears the text. Example:
     * balance "50" gives "余额50元" (5 characters), spanned 0 to 2 gray, 2 to 4 highlighted, 4 to 5
     * gray.
     */
    private void setMobileData(Unicom unicom) {
        if (unicom != null) {
            String status = unicom.getStatus();
            String balance = unicom.getBalance();
            if ("0".equals(status)) {
                String mobile = "余额" + balance + "元";
                SpannableStringBuilder style1 = new SpannableStringBuilder(
                        mobile);
                ForegroundColorSpan grayColorSpan11 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style1.setSpan(grayColorSpan11, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan grayColorSpan22 = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
                style1.setSpan(grayColorSpan22, 2, mobile.length() - 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan grayColorSpan33 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style1.setSpan(grayColorSpan33, mobile.length() - 1,
                        mobile.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                my_mobileinfo.setText(style1);
            } else {
                my_mobileinfo.setText("");
            }
        } else {
            my_mobileinfo.setText("");
        }
    }

    /**
     * The spans assume each size ends with a two-character unit. Example: used "1.5GB" and total
     * "10GB" give "1.5GB/10GB", with the slash at 5; 0 to 3 and 6 to 8 are highlighted, 3 to 5 and
     * 8 to 10 are gray. A used part shorter than two characters makes the first span end negative,
     * which setSpan rejects. The null path clears only the counters and keeps the detail layout
     * visible.
     */
    private void setYunPanData(NetworkDisk disk) {
        if (disk == null) {
            layoutNetworkDiskDetail.setVisibility(View.VISIBLE);
            my_infocount.setText("");
            my_hospitalcount.setText("");
            my_photocount.setText("");
            my_communicatecount.setText("");
        } else {
            layoutNetworkDiskDetail.setVisibility(View.VISIBLE);
            String used = disk.getUsedSize() + "/" + disk.getSize();
            int i1 = used.indexOf("/");
            SpannableString spannableString = new SpannableString(used);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
            spannableString.setSpan(spanColor, 0, i1 - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan gray = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
            spannableString.setSpan(gray, i1 - 2, i1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan spanColor2 = new ForegroundColorSpan(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
            spannableString.setSpan(spanColor2, i1 + 1, used.length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan gray2 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
            spannableString.setSpan(gray2, used.length() - 2, used.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textNetworkDiskUsedInfo.setText(spannableString);
            my_infocount.setText(disk.getCreditFile());
            my_hospitalcount.setText(disk.getMedicalReport());
            my_photocount.setText(disk.getCloudAlbum());
            my_communicatecount.setText(disk.getContacts());
        }
    }

    /**
     * Unregisters the EventBus subscription made in onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        System.out.println("--onStop--");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isDestory = true;
    }

    /**
     * Stops the avatar queue before the view goes away, so no new image loads are dispatched for
     * it.
     */
    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroyView();
    }

    /**
     * Gives the name and register texts a pressed color on ACTION_DOWN and restores their normal
     * color on ACTION_UP. The name only reacts in state "2", where it acts as the login link.
     * Returning false leaves the event for the click listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.text_name:
                if ("2".equals(IpApplication.getInstance().getRealNameState()))
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            text_name.setTextColor(0xffAE2827);
                            break;
                        case MotionEvent.ACTION_UP:
                            text_name.setTextColor(getResources().getColor(R.color.index_new_color));
                            break;

                        default:
                            break;
                    }
                break;
            case R.id.text_regist:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        text_regist.setTextColor(0xffAE2827);
                        break;
                    case MotionEvent.ACTION_UP:
                        text_regist.setTextColor(getResources().getColor(R.color.bind_orange));
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Sends the stored id number, which setMeNewData updates. The first batch after start-up
     * therefore uses whatever IpApplication held before that reply.
     */
    private void sendQuerySocialNewPay() {
        Map<String, Object> mapWithToken = new HashMap<>();
        mapWithToken.put("idNumber", IpApplication.getInstance().getIdNumber());
        http.sendRequest(2904, mapWithToken, true);
    }

    private void sendQueryYunXiang() {
        HashMap<String, Object> mapWithToken = new HashMap<String, Object>();
        http.sendRequest(2914, mapWithToken, true);
    }

    private void sendFundBalance() {
        HashMap<String, Object> mapWithToken = new HashMap<>();
        http.sendRequest(2916, mapWithToken, true);
    }

    private void sendLianTong() {
        HashMap<String, Object> mapWithToken = new HashMap<>();
        http.sendRequest(2917, mapWithToken, true);
    }

    private void sendWaterRequest() {
        HashMap<String, Object> mapWithToken = new HashMap<>();
        http.sendRequest(509, mapWithToken, true);
    }

    private void sendGasRequest() {
        HashMap<String, Object> mapWithToken = new HashMap<>();
        http.sendRequest(2943, mapWithToken, true);
    }

    private void sendPower() {
        HashMap<String, Object> mapWithToken = new HashMap<String, Object>();
        http.sendRequest(2927, mapWithToken, true);
    }

    private void sendMeNew() {
        HashMap<String, Object> mapWithToken = new HashMap<>();
        http.sendRequest(2915, mapWithToken, true);
    }

    /**
     * Only RESULT_OK for request code 0, the score screen started from onClick, re-queries the
     * score.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        sendScore();
                        break;
                }
                break;
        }
    }

    /**
     * The code 4114 reply is shown through showScroe; this code is not tracked by the refresh.
     */
    private void sendScore() {
        HashMap<String, Object> mapWithToken = new HashMap<String, Object>();
        http.sendRequest(4114, mapWithToken, true);
    }

    /**
     * The score becomes clickable only when "share_active_switch" exists with value "0"; a missing
     * key leaves it disabled.
     */
    private void showScroe(String score) {
        text_jifen.setText(score);
        text_jifen.setVisibility(View.VISIBLE);
        text_jifen_unlogin.setVisibility(View.GONE);
        if (IpApplication.configMap.containsKey("share_active_switch") && "0".equals(IpApplication.configMap.get("share_active_switch").getValue())) {
            text_jifen.setEnabled(true);
        } else {
            text_jifen.setEnabled(false);
        }
    }

    /**
     * Holds statusMessage from a credit reply (code 2966) whose statusCode is "0".
     */
    String creditSesameUrl;
    /**
     * Loan state: "0" from initView, then the "state" field of the credit query (2967) or
     * open-credit (2968) reply.
     */
    String finduciaryLoanState;
    /**
     * The "customerStatus" field of the finance reply (code 2969).
     */
    private String financeProductsState;

    /**
     * Sends the id number and the current nickname, and only in state "0".
     */
    private void sendCreditSesame() {
        if ("0".equals(IpApplication.getInstance().getRealNameState())) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("idNumber", IpApplication.getInstance().getIdNumber());
            map.put("name", IpApplication.MY_NICKNAME);
            http.sendRequest(2966, map, true);
        }
    }

    /**
     * Delegates first to the four-argument overload, so codes in its switch are handled there.
     * This overload then handles the credit, loan, open-credit and finance replies (2966 to 2969),
     * which carry an error message on failure.
     */
    @Override
    protected void onPostHandle(int requestType, Object object, boolean isSuccess, int status, String msg) {
        onPostHandle(requestType, object, isSuccess, status);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            postResult(requestType, true);
            if (requestType == 2966) {
                JSONObject jsonObject = (JSONObject) object;
                String code = jsonObject.optString("statusCode");
                String message = jsonObject.optString("statusMessage");

                // Credit status "0" enables the card with its add prompt. "1" shows the message
                // and disables the card. Any other code disables it and shows a toast.
                if ("0".equals(code)) {
                    creditSesameUrl = message;
                    myCreditSesame.setEnabled(true);
                    myCreditSesamearrow.setVisibility(View.VISIBLE);
                    linearCreditSesameinfo.setVisibility(View.GONE);
                    myCreditSesameadd.setVisibility(View.VISIBLE);
                } else if ("1".equals(code)) {
                    myCreditSesameinfo.setText(message);
                    myCreditSesame.setEnabled(false);
                    myCreditSesamearrow.setVisibility(View.GONE);
                    linearCreditSesameinfo.setVisibility(View.VISIBLE);
                    myCreditSesameadd.setVisibility(View.GONE);
                } else {
                    myCreditSesame.setEnabled(false);
                    myCreditSesamearrow.setVisibility(View.VISIBLE);
                    linearCreditSesameinfo.setVisibility(View.GONE);
                    myCreditSesameadd.setVisibility(View.GONE);
                    Toast.makeText(mActivity, "芝麻信息服务请求不成功", Toast.LENGTH_LONG).show();

                }
            } else if (requestType == 2967) {
                JSONObject jsonObject = (JSONObject) object;
                finduciaryLoanState = jsonObject.optString("state");
                String credit = jsonObject.optString("credit");

                // Loan state "1" shows an estimate in units of 10,000 yuan. The row is clickable
                // only if the "jia_xydk" module exists with a non-empty URL. Any other state shows
                // the assessment prompt and keeps the row enabled.
                if ("1".equals(finduciaryLoanState)) {
                    finduciaryLoanAssess.setVisibility(View.GONE);
                    linearFinduciaryLoanInfo.setVisibility(View.VISIBLE);
                    finduciaryLoanInfoNext.setVisibility(View.VISIBLE);
                    finduciaryLoanInfoPre.setText("预估");
                    finduciaryLoanInfo.setText(credit);
                    finduciaryLoanInfoNext.setText("万元");
                    CityModuleEntity entitys = IpApplication.getInstance().getModule("jia_xydk");
                    if (entitys != null) {
                        String moudleurl = entitys.getMOUDLEURL();
                        if (moudleurl == null || "".equals(moudleurl)) {
                            relateFinduciaryLoan.setEnabled(false);
                            my_FinduciaryLoan_arrow.setVisibility(View.GONE);
                            linearSpace.setVisibility(View.VISIBLE);
                        } else {
                            relateFinduciaryLoan.setEnabled(true);
                            my_FinduciaryLoan_arrow.setVisibility(View.VISIBLE);
                            linearSpace.setVisibility(View.GONE);
                        }
                    } else {
                        relateFinduciaryLoan.setEnabled(false);
                        my_FinduciaryLoan_arrow.setVisibility(View.GONE);
                        linearSpace.setVisibility(View.VISIBLE);
                    }

                } else {
                    relateFinduciaryLoan.setEnabled(true);
                    finduciaryLoanAssess.setVisibility(View.VISIBLE);
                    linearFinduciaryLoanInfo.setVisibility(View.GONE);
                    finduciaryLoanInfoNext.setVisibility(View.GONE);

                }

            } else if (requestType == 2968) {
                JSONObject jsonObject = (JSONObject) object;
                finduciaryLoanState = jsonObject.optString("state");
                // A successful open re-queries the loan (code 2967), so the estimate replaces the
                // prompt; a failed open only shows a tip.
                if ("1".equals(finduciaryLoanState)) {
                    showTipWindow(mActivity.getResources().getString(R.string.openmycredit_success));
                    sendQueryMyCredit();

                } else {
                    showTipWindow(mActivity.getResources().getString(R.string.openmycredit_fail));
                }

            } else if (requestType == 2969) {
                JSONObject jsonObject = (JSONObject) object;
                String todayProfit = jsonObject.optString("todayProfit");
                financeProductsState = jsonObject.optString("customerStatus");
                // With no profit for today, the card shows the maximum rate (maxRate "4.5" becomes
                // "4.5%"). Otherwise it shows the total profit, plus a maturity line when
                // billsMaturityDate is non-empty.
                if ("".equals(todayProfit)) {
                    financeProductsInfoNext.setVisibility(View.GONE);
                    financeProductsInfoDate.setVisibility(View.GONE);
                    financeProductsInfoPre.setText("最高收益");
                    financeProductsInfo.setText(jsonObject.optString("maxRate") + "%");
                } else {
                    financeProductsInfoNext.setVisibility(View.VISIBLE);
                    financeProductsInfoDate.setVisibility(View.VISIBLE);
                    financeProductsInfoPre.setText("累计收益");
                    financeProductsInfo.setText(jsonObject.optString("totalProfit"));
                    String billsMaturityDate = jsonObject.optString("billsMaturityDate");
                    if (billsMaturityDate == null || "".equals(billsMaturityDate)) {
                        financeProductsInfoDate.setVisibility(View.GONE);
                    } else {
                        financeProductsInfoDate.setVisibility(View.VISIBLE);
                        financeProductsInfoDate.setText("到期日：" + billsMaturityDate);
                    }
                }
            }
        } else {
            postResult(requestType, false);
            // requestHttp disabled the credit card. On failure it is re-enabled only if an earlier
            // "0" reply left the add prompt showing, and any server message is shown as a toast.
            if (requestType == 2966) {
                if (myCreditSesameadd.getVisibility() == View.VISIBLE) {
                    myCreditSesame.setEnabled(true);
                } else {
                    myCreditSesame.setEnabled(false);
                }

                if (msg != null && !"".equals(msg)) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }

            } else if (requestType == 2967) {
                // A failed loan query shows the estimate with "--" and disables the row.
                relateFinduciaryLoan.setEnabled(false);
                my_FinduciaryLoan_arrow.setVisibility(View.GONE);
                linearSpace.setVisibility(View.VISIBLE);
                finduciaryLoanAssess.setVisibility(View.GONE);
                linearFinduciaryLoanInfo.setVisibility(View.VISIBLE);
                finduciaryLoanInfoNext.setVisibility(View.VISIBLE);
                finduciaryLoanInfoPre.setText("预估");
                finduciaryLoanInfo.setText("--");
                finduciaryLoanInfoNext.setText("万元");
            } else if (requestType == 2968) {
                showTipWindow("网络异常");
            } else if (requestType == 2969) {
                // A failed finance query hides all four finance texts.
                financeProductsInfoNext.setVisibility(View.GONE);
                financeProductsInfoDate.setVisibility(View.GONE);
                financeProductsInfoPre.setVisibility(View.GONE);
                financeProductsInfo.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Loan query (code 2967) keyed by the stored id number; called from requestHttp and again
     * after a successful open.
     */
    private void sendQueryMyCredit() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("idNumber", IpApplication.getInstance().getIdNumber());
        http.sendRequest(2967, map, true);
    }

    /**
     * Package-visible, so other classes in this package can start the open-credit request (code
     * 2968), whose reply shows a tip window.
     */
    final void sendOpenMyCredit() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("idNumber", IpApplication.getInstance().getIdNumber());
        http.sendRequest(2968, map, false);
    }

    private void sendQueryJptInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("idNumber", IpApplication.getInstance().getIdNumber());
        http.sendRequest(2969, map, true);
    }

    /**
     * A new tip window is built and centered on the activity's main view only when none is
     * showing; otherwise the message is dropped.
     */
    private void showTipWindow(String message) {
        if (tipWindow == null || !tipWindow.isShowing()) {
            tipWindow = TipPopuWindow.getInstance().TipOnePopuWindow(mActivity, message, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipWindow.dismiss();
                }
            });
            tipWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Each view is null-checked first because setUserVisibleHint and onResume can call this before
     * or after the view exists. It resets the loan card to the arrow alone, with no estimate or
     * assessment text.
     */
    private void showVistorUnLogin() {
        if(finduciaryLoanAssess==null||linearFinduciaryLoanInfo==null||finduciaryLoanInfoNext==null||my_FinduciaryLoan_arrow==null||linearSpace==null)
        {
            return;
        }
        try {
            finduciaryLoanAssess.setVisibility(View.GONE);
            linearFinduciaryLoanInfo.setVisibility(View.GONE);
            finduciaryLoanInfoNext.setVisibility(View.GONE);
            my_FinduciaryLoan_arrow.setVisibility(View.VISIBLE);
            linearSpace.setVisibility(View.GONE);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
