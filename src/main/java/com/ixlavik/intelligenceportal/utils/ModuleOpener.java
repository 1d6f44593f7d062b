/*
 * Routes a module key to the screen, plugin or web page that serves it, using one opener bound to
 * a BaseActivity. openModule(String, ...) first asks AdModuleLauncher for permission. It then
 * opens a web page for keys whose DataManager entry has type "2", and otherwise walks a long chain
 * of key comparisons. Some keys send an HttpRequester request instead of opening a page; the reply
 * task codes are the ones handleResponse switches on, and for 2915 the page also depends on the
 * moduleKey stored by the latest openModule call. The My-tab route enters through
 * openModule(boolean, ...), which may first pass through PasswordVerifyActivity before
 * openVerifiedModule runs.
 */
package com.ixlavik.intelligenceportal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.city.CityPublicBikeActivity;
import com.ixlavik.intelligenceportal.activity.city.ConvenientTipActivity;
import com.ixlavik.intelligenceportal.activity.city.EmergencyTreatmentActivity;
import com.ixlavik.intelligenceportal.activity.city.IdQueryActivity;
import com.ixlavik.intelligenceportal.activity.city.QuerySameNameActivity;
import com.ixlavik.intelligenceportal.activity.city.blood.BloodRecordMainActivity;
import com.ixlavik.intelligenceportal.activity.city.citymedicine.MedicineMainActivity;
import com.ixlavik.intelligenceportal.activity.city.cloudcab.CloudCabActivity;
import com.ixlavik.intelligenceportal.activity.city.communicatematrix.NewCommMatrixMainActivity;
import com.ixlavik.intelligenceportal.activity.family.sinaweather.SinaWeatherActivity;
import com.ixlavik.intelligenceportal.activity.city.docreport.DocReportMainActivity;
import com.ixlavik.intelligenceportal.activity.city.docreport.DocReportTipActivity;
import com.ixlavik.intelligenceportal.activity.city.flight.FlightMainActivity;
import com.ixlavik.intelligenceportal.activity.city.hotconcern.HotConcernActivity;
import com.ixlavik.intelligenceportal.activity.city.hotline.HotLineAcitvity;
import com.ixlavik.intelligenceportal.activity.city.newgynj.GynjTabActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationConfirmActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationWaitingActivity;
import com.ixlavik.intelligenceportal.activity.city.school.SchoolSearchActivity;
import com.ixlavik.intelligenceportal.activity.city.subway.SubwayActivity;
import com.ixlavik.intelligenceportal.activity.city.train.TrainQueryActivity;
import com.ixlavik.intelligenceportal.activity.city.weather.WeatherActivity;
import com.ixlavik.intelligenceportal.activity.family.HelpActivity;
import com.ixlavik.intelligenceportal.activity.family.newcommunity.NewCommunityActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterListActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.my.calendar.CalendarActivity;
import com.ixlavik.intelligenceportal.activity.my.fund.NewFundMainActivity;
import com.ixlavik.intelligenceportal.activity.my.license.LicenseListActivity;
import com.ixlavik.intelligenceportal.activity.my.mobile.MobileBillActivity;
import com.ixlavik.intelligenceportal.activity.my.socialInsurance.NewSocialMainActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarAddActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarInfoActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarListActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.PronunciationActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.WebActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingMainActivity;
import com.ixlavik.intelligenceportal.activity.tool.swipe.SwipeMainActivity;
import com.ixlavik.intelligenceportal.components.UnCompletedDialog;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMain;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterAccountList;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.model.my.main.GasListMain;
import com.ixlavik.intelligenceportal.model.my.main.MeNewEntity;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.module.AdModuleLauncher;
import com.ixlavik.intelligenceportal.utils.plug.PluginLauncher;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.galnovik.android.melridex.activity.EntryActivity;
import com.dalravia.realtimeroadstatus.RealtimeRoadstatusLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description：指定Activity的模块启动统一管理器
 */
public final class ModuleOpener {
    /**
     * Holds the most recent opener built by create. Each create call replaces it, and nothing in
     * this class reads it back.
     */
    private static ModuleOpener instance = null;

    /**
     * Built from this opener and handed to HttpRequester in the constructor, so replies to
     * requests sent here come back to this object. Field initializers run before the constructor
     * body, which means responseHandler is already set when the requester is created.
     */
    @SuppressLint("HandlerLeak")
    private final Handler responseHandler = new ResponseHandler(this);
    /**
     * Overwritten on every openModule(String, ...) call. It becomes null when the call comes
     * through openVerifiedModule.
     */
    private PronunciationActivity.onPronunciationFragmentListener fragmentListener;

    /**
     * Always constructs a new opener, stores it in instance and returns it. Each opener owns its
     * own requester and response handler, so a reply goes to the opener that sent the request, not
     * to a later one.
     */
    public static ModuleOpener create(BaseActivity activity) {
        return instance = new ModuleOpener(activity);
    }

    /** The opener for a tab's activity (the My tab's cards). */
    public static ModuleOpener getInstance(Activity activity) {
        // Not a cached lookup: like create, it builds a new opener on each call. The cast fails
        // with ClassCastException if the activity is not a BaseActivity.
        return create((BaseActivity) activity);
    }

    /**
     * A My-tab card: a card that needs verification first asks for the login password
     * (PasswordVerifyActivity reports to the verify handler the tab registered, which then calls
     * openVerifiedModule); any other card opens its module at once.
     */
    public final void openModule(boolean needVerify, String moduleKey, int viewId) {
        // With verification, the card's view id and module key travel as the extras "verifyId" and
        // "key". This call returns without opening the module itself.
        if (needVerify) {
            Intent intent = new Intent(activity, PasswordVerifyActivity.class);
            intent.putExtra("verifyId", viewId);
            intent.putExtra("key", moduleKey);
            activity.startActivity(intent);
        } else {
            // Without verification, it goes straight to the same path used after a passed check.
            // Both routes therefore end in openModule with the source tag "my".
            openVerifiedModule(false, moduleKey);
        }
    }

    /** Opens a module whose verification, if any, has passed. */
    public final void openVerifiedModule(boolean needVerify, String moduleKey) {
        // Passes no caller handler and no fragment listener, so moduleHandler and fragmentListener
        // are reset to null. The boolean result is dropped, so a denied permission or an
        // unsupported key opens nothing and reports nothing to the caller.
        openModule(moduleKey, null, "my", null);
    }

    /**
     * Sends every network request made by this class. Its replies are posted to responseHandler,
     * not returned to the caller.
     */
    private final HttpRequester requester;
    /**
     * Package-private. It serves as the context for every Intent, Toast and dialog this opener
     * creates, and supplies the fragment manager for dialogs and plugin launches.
     */
    BaseActivity activity;
    /**
     * The key from the latest openModule call. It is stored before the permission check, so even a
     * denied key overwrites it. The 2915 reply reads it when the reply is handled; another
     * openModule call in between changes which page that reply opens.
     */
    private String moduleKey;
    private final boolean ready;
    /**
     * Private, so openers are obtained only through create or getInstance.
     */
    private ModuleOpener(BaseActivity activity) {
        this.ready = true;
        this.activity = activity;
        // The requester gets the application context for its own work, and also gets the activity
        // and the response handler.
        requester = new HttpRequester(activity.getApplicationContext(), responseHandler, activity);
    }
    /**
     * Assigned only after the permission check and the web-module check. A denied key or a type
     * "2" web module therefore leaves the previous tag in place.
     */
    String sourceTag;
    /**
     * The caller's handler from the latest openModule call. It is null when the call came through
     * openVerifiedModule.
     */
    private Handler moduleHandler;

    /**
     * The last parsed 2943 reply. Each new reply of that code replaces it.
     */
    private GasListMain gasList;
    private WaterAccountList waterAccount;
    /**
     * 打开开通帮助页或者暂未开通提示<br/><br/> <p/>
     *
     * @param moduleId 需要开通的模块key
     * @return 实名状态为"0"时返回false，否则打开帮助页或建设中提示并返回true
     */
    private boolean openHelpOrUnderConstruction(String moduleId) {
        // Callers continue to their own module only when this returns false. For example, "wogjj"
        // with real-name state "0" returns false and the caller opens the fund page. In any other
        // state it opens HelpActivity with moduleid "1" and returns true.
        String title, moduleIdStr;
        boolean result = true;
        // Only the exact state "0" skips the help or notice step. Every other state, including an
        // empty string, takes the else branch and leads to a true result.
        if (IpApplication.getInstance().getRealNameState()
                .equals("0")) {
            result = false;
        } else {
            // Both start empty. If moduleIdStr is still empty after the comparisons, the key has
            // no help page and gets the notice dialog instead.
            moduleIdStr = "";
            title = "";
            // The first matching key wins. "jiasfcx" and "jiarqfcx" share help id "8" but get
            // different titles, and the second "wosmrl" test is never reached because the earlier
            // one matches first.
            if (moduleId.equals("wogjj")) {
                moduleIdStr = "1";
                title = "公积金";
            } else if (moduleId.equals("wosbcx")) {
                moduleIdStr = "2";
                title = "社保查询";
            } else if (moduleId.equals("woclwz")) {
                moduleIdStr = "4";
                title = "车辆查询";
            } else if (moduleId.equals("wojzcx")) {
                moduleIdStr = "3";
                title = "驾照查询";
            } else if (moduleId.equals("wosmrl")) {
                moduleIdStr = "14";
                title = "日程";
            } else if (moduleId.equals("wosmyx")) {
                moduleIdStr = "5";
                title = "云箱";
            } else if (moduleId.equals("jiajk")) {
                moduleIdStr = "11";
                title = "健康";
            } else if (moduleId.equals("jiasfcx")) {
                moduleIdStr = "8";
                title = "水费查询";
            } else if (moduleId.equals("jiarqfcx")) {
                moduleIdStr = "8";
                title = "燃气费查询";
            } else if (moduleId.equals("jiaqxz")) {
                moduleIdStr = "13";
                title = "家庭气象站";
            } else if (moduleId.equals("wosmrl")) {
                moduleIdStr = "14";
                title = "日程";
            } else if (moduleId.equals("yyghnew")) {
                moduleIdStr = "28";
                title = "预约挂号";
            } else if (moduleId.equals("jiadfcx")) {
                moduleIdStr = "7";
                title = "电费查询";
            }

            // A known key opens HelpActivity, with the help id and title passed as the extras
            // "moduleid" and "title".
            if (!moduleIdStr.equals("")) {
                Intent intent = new Intent(activity, HelpActivity.class);
                intent.putExtra("moduleid", moduleIdStr);
                intent.putExtra("title", title);
                activity.startActivity(intent);
            } else {
                AdModuleLauncher.getInstance();
                // Keys with no help id show a message from AdModuleLauncher for that key. An empty
                // message is replaced by the fixed text before UnCompletedDialog shows it.
                String module = AdModuleLauncher.getUnavailableMessage(moduleId);
                if ("".equals(module)) {
                    module = "建设中";
                }
                UnCompletedDialog.newInstance(module).show(
                        activity.getSupportFragmentManager(),
                        "UnCompletedDialog");
            }
        }
        // True means a help page or a notice was shown, and the caller must not open its module.
        return result;
    }

    /**
     * Does nothing unless validateResponseResult is true. A task code without a case is ignored.
     * Each case only starts activities on this.activity or shows a toast.
     */
    protected final void handleResponse(int taskcode, Object httpResponse, boolean validateResponseResult) {
        if (validateResponseResult) {
            switch (taskcode) {
                case 2904: {
                    JSONObject json = (JSONObject) httpResponse;
                    String socialBind = json.optString("isBind");
                    // With org.json, optString returns "" for a missing key. A reply without
                    // "isBind" therefore opens the social page with an empty socialBind. Only the
                    // exact value "2" shows the not-bound toast instead.
                    if (!"2".equals(socialBind)) {
                        Intent intent = new Intent(activity, NewSocialMainActivity.class);
                        String accountId = json.optString("accountId");
                        intent.putExtra("accountId", accountId);
                        intent.putExtra("socialBind", socialBind);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "社保暂未绑定 ！", Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                // One reply code serves four modules ("woclwz", "wojzcx", "jiajk", "jiaqxz"), so the
                // page opened depends on moduleKey at the time the reply is handled. A null response
                // opens nothing.
                case 2915:
                    if (httpResponse != null) {
                        MeNewEntity meInfo = (MeNewEntity) httpResponse;
                        try {
                            // Reads the first home only inside a try. A null or empty homes list
                            // prints a stack trace, and handling carries on with the module checks
                            // below. The value read is not kept.
                            meInfo.getHomes().get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ("woclwz".equals(moduleKey)) {
                            // An empty car count string opens the add-car page. Any other value,
                            // even "0", clears the static CarInfoActivity.isOpened flag and opens
                            // the car list.
                            if ("".equals(meInfo.getCount().getCount())) {
                                Intent intent = new Intent(activity, CarAddActivity.class);
                                activity.startActivity(intent);
                            } else {
                                CarInfoActivity.isOpened = false;
                                Intent intent = new Intent(activity, CarListActivity.class);
                                activity.startActivity(intent);
                            }
                        } else if ("wojzcx".equals(moduleKey)) {
                            // Both branches open the licence list. An empty integration value adds
                            // the extra "nodata" = "1".
                            if ("".equals(meInfo.getDlicense().getIntegration())) {
                                Intent intent = new Intent(activity, LicenseListActivity.class);
                                intent.putExtra("nodata", "1");
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, LicenseListActivity.class);
                                activity.startActivity(intent);
                            }
                        } else if ("jiajk".equals(moduleKey)) {
                            // The health page ignores the reply body and takes URL, title and key
                            // from the module entity IpApplication holds for "jiajk". A missing
                            // entity opens nothing.
                            CityModuleEntity model = IpApplication.getInstance().getModule("jiajk");
                            if (model != null) {
                                String key = model.getKEY();
                                String url = model.getMOUDLEURL();
                                String value = model.getVALUE();
                                Intent intent = new Intent(activity, MoudleWebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", value);
                                intent.putExtra("key", key);
                                activity.startActivity(intent);
                            }
                        } else if ("jiaqxz".equals(moduleKey) && meInfo.getHomes() != null
                                && !meInfo.getHomes().isEmpty()) {
                            Intent intent = new Intent(activity, SinaWeatherActivity.class);
                            intent.putExtra("familyId", meInfo.getHomes().get(0).getHome().getFamilyId());
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case 2927: {
                    PowerMain powerMain = (PowerMain) httpResponse;
                    if (powerMain != null) {
                        // The total count picks the page: 0 opens the bind page; 1 opens
                        // ElectricActivity with the reply's zhh value; any other count, such as 3
                        // or a negative number, opens the account list. A null reply opens
                        // nothing.
                        int count = powerMain.getTotalCount();
                        if (count == 0) {
                            Intent intent = new Intent(activity, ElectricBindActivity.class);
                            activity.startActivity(intent);
                        } else if (count == 1) {
                            Intent intent = new Intent(activity, ElectricActivity.class);
                            intent.putExtra("zhh", powerMain.getZhh());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ElectricListActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                    break;
                }
                case 2917: {
                    // Opens the mobile bill page whatever the reply contains, as long as the reply
                    // passed validation.
                    Intent intent = new Intent(activity, MobileBillActivity.class);
                    activity.startActivity(intent);
                    break;
                }
                // Several accounts open the water account list, one opens that account, and none
                // opens the binding page. Null details open nothing. The parsed result is kept in
                // waterAccount.
                case 509: {
                    if (httpResponse != null) {
                        waterAccount = (WaterAccountList) httpResponse;
                        if (waterAccount != null) {
                            if (waterAccount.getDetails() != null) {
                                // For example, 3 details open the list, 1 opens that account with
                                // its WaterInfo as the "info" extra, and 0 opens the bind page.
                                // Each page receives the family id as "familyid".
                                if (waterAccount.getDetails().size() > 1) {
                                    Intent nintent = new Intent(activity, NewWaterListActivity.class);
                                    nintent.putExtra("familyid", waterAccount.getFamilyId());
                                    activity.startActivity(nintent);
                                } else {
                                    if (waterAccount.getDetails().size() == 1) {
                                        WaterInfo waterInfo = waterAccount.getDetails().get(0);
                                        Intent intent_water = new Intent(activity, NewWaterActivity.class);
                                        intent_water.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        intent_water.putExtra("familyid", waterAccount.getFamilyId());
                                        intent_water.putExtra("info", waterInfo);
                                        activity.startActivity(intent_water);
                                    } else {
                                        Intent nintent = new Intent(activity, NewWaterBindActivity.class);
                                        nintent.putExtra("familyid", waterAccount.getFamilyId());
                                        activity.startActivity(nintent);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 2943: {
                    if (httpResponse != null) {
                        // Unlike water, any non-empty gas fee list, even with one entry, opens the
                        // list page, and an empty list opens the bind page. A null list opens
                        // nothing. Both pages receive the family id as "familyid".
                        gasList = (GasListMain) httpResponse;
                        if (gasList != null) {
                            if (gasList.getGasFeeList() != null) {
                                if (gasList.getGasFeeList().size() > 0) {
                                    Intent nintent = new Intent(activity, NewGasListActivity.class);
                                    nintent.putExtra("familyid", gasList.getFamilyId());
                                    activity.startActivity(nintent);
                                } else {
                                    Intent nintent = new Intent(activity, NewGasBindActivity.class);
                                    nintent.putExtra("familyid", gasList.getFamilyId());
                                    activity.startActivity(nintent);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * @param moduleKey 模块key
     * @param moduleHandler 调用方的Handler
     * @param sourceTag 来源标记
     * @description 该方法的目的是根据模块的ID，转入模块具体页面
     */
    public final boolean openModule(String moduleKey,
                                    Handler moduleHandler, String sourceTag,PronunciationActivity.onPronunciationFragmentListener fragmentListener) {
        // The listener, key and handler are stored before the permission check, so they change
        // even when the call ends early.
        this.fragmentListener = fragmentListener;
        RealtimeRoadstatusLib realtimeRoadstatusLib;
        this.moduleKey = moduleKey;
        this.moduleHandler = moduleHandler;
        AdModuleLauncher.getInstance();
        // 1.----- 检查模块访问权限
        if (!AdModuleLauncher.hasPermission(moduleKey)) {
            // ---没有权限----
            System.out.println("----没有模块访问权限-----" + moduleKey);
            return true;
        }
        // Usage is logged for every permitted key, including web modules and keys that later turn
        // out to be unsupported.
        activity.logUse(moduleKey);
        System.out.println("----opemHtmlModule------" + moduleKey);
        // 2----打开h5模块
        boolean flag = false;
        // A key found in the DataManager module map with type "2" opens MoudleWebActivity with
        // that entry's URL, title and key, then returns true. Appending "" turns the type into a
        // string whatever type the getter returns. Entries of other types, and keys not in the
        // map, fall through to the chain below.
        if (DataManager.getInstance().getModules() != null
                && DataManager.getInstance().getModules().getModuleMap().containsKey(moduleKey)) {
            CityModuleEntity dto = DataManager.getInstance().getModules().getModuleMap().get(moduleKey);
            String type = dto.getMOUDLETYPE() + "";
            if ("2".equals(type)) {
                String url = dto.getMOUDLEURL();
                String key = dto.getKEY();
                String value = dto.getVALUE();
                Intent intent = new Intent(activity, MoudleWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", value);
                intent.putExtra("key", key);
                activity.startActivity(intent);
                flag = true;
            }
        }
        if (flag) {
            return true;
        }
        this.sourceTag = sourceTag;

        // "login" and "logout" run the same steps. The home refresh flag is cleared, "loginout" =
        // 1 is written synchronously with commit, the service is stopped, other activities are
        // finished except the LoginActivity instance, and LoginActivity is opened.
        if ("login".equals(moduleKey)) {
            // --------登录----------
            AppConstants.TAB_HOME_REFRESH = false;
            activity.getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putInt("loginout", 1).commit();
            IpApplication.getInstance().stopXmppService();
            IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else if ("logout".equals(moduleKey)) {
            // ---------注销-----------
            AppConstants.TAB_HOME_REFRESH = false;
            activity.getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putInt("loginout", 1).commit();
            IpApplication.getInstance().stopXmppService();
            IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else if ("regist".equals(moduleKey)) {
            //--------注册-------
            Intent intent = new Intent(activity, RegisterTypeNewActivity.class);
            activity.startActivity(intent);
        } else if ("setting".equals(moduleKey)) {
            // --------设置-----------
            Intent intent = new Intent(activity, SettingMainActivity.class);
            activity.startActivity(intent);
        } else if ("myfamily".equals(moduleKey)) {
            // --我的家庭-------
            MainTabState.getInstance().setSelectedTab("myfamily");
            Intent intent=new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(intent);
        } else if ("citychannel".equals(moduleKey)) {
            // --城市服务
            MainTabState.getInstance().setSelectedTab("citychannel");
            Intent intent=new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(intent);
        } else if ("wogjj".equals(moduleKey)) {
            // --------我的家庭-我的公积金--------------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                // The fund page opens in both cases; an empty fund balance adds "nodata" = "1".
                // This only runs when the real-name state is "0".
                if (!IpApplication.getInstance().getFundBalance().equals("")) {
                    Intent intent = new Intent(activity,NewFundMainActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity,NewFundMainActivity.class);
                    intent.putExtra("nodata", "1");
                    activity.startActivity(intent);
                }
            }
        } else if ("wojzcx".equals(moduleKey)) {
            // ------我的家庭-驾驶证查询----------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                // "wojzcx" and "woclwz" open nothing here. The 2915 reply picks the licence or car
                // page from moduleKey.
                requestMeInfo();
            }
        } else if ("woclwz".equals(moduleKey)) {
            // ---------我的家庭-车辆违章-------------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                requestMeInfo();
            }
        } else if ("wosbcx".equals(moduleKey)) {
            // ---------我的定制-社保查询-------------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                Map<String, String> params = new HashMap<String, String>();
                // The request carries only the user's id number. The reply decides between the
                // social page and the not-bound toast.
                params.put("idNumber", IpApplication.getInstance().getIdNumber());
                requester.sendRequest(2904, params, false);
            }
        } else if ("wosmrl".equals(moduleKey)) {
            // -------我的定制-日历--------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                Intent intent = new Intent(activity, CalendarActivity.class);
                activity.startActivity(intent);
            }
        } else if ("wosmyx".equals(moduleKey)) {
            // ----我的定制-云箱-------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                // The cloud box entry receives the user id, device id, real-name state and both
                // session values from the application object.
                Intent intent = new Intent(activity, EntryActivity.class);
                IpApplication application = (IpApplication) activity.getApplication();
                intent.putExtra("userid", application.getUserId_2());
                intent.putExtra("deviceid", application.getDeviceId_2());
                intent.putExtra("userType", application.getRealNameState());
                intent.putExtra("sessionToken", application.getSessionToken());
                intent.putExtra("sessionRandom", application.getSessionRandom());
                activity.startActivity(intent);
            }
        // -----------家庭-水费查询---------------
        } else if ("jiasfcx".equals(moduleKey)) {
            if (!openHelpOrUnderConstruction(moduleKey)) {
                Map<String, String> params = new HashMap<String, String>();
                // The water request carries no parameters. The page is chosen by the size of the
                // account list in the 509 reply.
                requester.sendRequest(509, params, false);
            }
        // -----------家庭-电费查询---------------
        } else if ("jiadfcx".equals(moduleKey)) {
            // Only real-name state "0" sends the 2927 request. Any other state opens the help
            // page or notice and returns true.
            if (!openHelpOrUnderConstruction(moduleKey)) {
                Map<String, String> params = new HashMap<String, String>();
                requester.sendRequest(2927, params, false);
            }
        // ---------家庭-燃气费查询-------------
        } else if ("jiarqfcx".equals(moduleKey)) {
            if (!openHelpOrUnderConstruction(moduleKey)) {
                Map<String, String> params = new HashMap<String, String>();
                // The gas request carries no parameters. The 2943 reply chooses between the fee
                // list and the bind page.
                requester.sendRequest(2943, params, false);
            }
        // -----家庭-气象站---------
        } else if ("jiaqxz".equals(moduleKey)) {
            // ---家庭气象站：用户家庭的气象站---------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                requestMeInfo();
            }
        } else if ("jiasqfw".equals(moduleKey)) {
            // ---社区服务---------
            activity.startActivity(new Intent(activity, NewCommunityActivity.class));
        } else if ("jiaykq".equals(moduleKey)) {
            // -------易开启-----------
        } else if ("jiaznjj".equals(moduleKey)) {
            // -----桌面智能终端-------------

        } else if ("jiasfcx".equals(moduleKey)) {
            // --------家庭-水费查询-----------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                requestMeInfo();
            }
        } else if ("jiajk".equals(moduleKey)) {
            // -------家庭-健康-----------
            if (!openHelpOrUnderConstruction(moduleKey)) {
                requestMeInfo();
            }
            // @description 以下为城市服务模块
        } else if ("cstq".equals(moduleKey)) {
            // --------城市-天气--------------
            Intent intent = new Intent(activity, WeatherActivity.class);
            activity.startActivity(intent);
        } else if ("cs3ddh".equals(moduleKey)) {
            // ---------3d导航-------------
            PluginLauncher pluginLauncher = new PluginLauncher(activity);
            // "cs3ddh" and "cs_rbh" launch the same plugin with identical arguments.
            pluginLauncher.launchPlugin(pluginLauncher, activity, activity.getSupportFragmentManager(), "Portal3dNav_Apkplug", "pd", "com.softwareexpo3d", "com.softwareexpo3d");
        } else if ("cshbcx".equals(moduleKey)) {
            // ---航班查询--------------
            Intent intent = new Intent(activity, FlightMainActivity.class);
            activity.startActivity(intent);
        } else if ("cshc".equals(moduleKey)) {
            // ---火车--------
            Intent intent = new Intent(activity, TrainQueryActivity.class);
            activity.startActivity(intent);
        } else if ("csxqcx".equals(moduleKey)) {
            // ------学区查询---------
            Intent intent = new Intent(activity, SchoolSearchActivity.class);
            activity.startActivity(intent);
        } else if ("csdt".equals(moduleKey)) { // 地铁查询
            Intent intent = new Intent(activity, SubwayActivity.class);
            activity.startActivity(intent);
        } else if ("cszxc".equals(moduleKey)) { // 自行车
            Intent intent = new Intent(activity, CityPublicBikeActivity.class);
            activity.startActivity(intent);
        } else if ("csbmrx".equals(moduleKey)) { // 便民热线
            Intent intent = new Intent(activity, HotLineAcitvity.class);
            activity.startActivity(intent);
        } else if ("csbmts".equals(moduleKey)) { // 便民提示
            Intent intent = new Intent(activity, ConvenientTipActivity.class);
            activity.startActivity(intent);
        } else if ("csrdgz".equals(moduleKey)) { // 热点关注
            Intent intent = new Intent(activity, HotConcernActivity.class);
            activity.startActivity(intent);
        } else if ("cstmcx".equals(moduleKey)) { // 同名查询
            Intent intent = new Intent(activity, QuerySameNameActivity.class);
            activity.startActivity(intent);
        } else if ("csxxue".equals(moduleKey)) { // 献血
            Intent intent = new Intent(activity, BloodRecordMainActivity.class);
            activity.startActivity(intent);
        } else if ("cssslk".equals(moduleKey)) { // 实时路况
            // A new RealtimeRoadstatusLib is created and started on each call. The result is not
            // kept beyond this branch.
            realtimeRoadstatusLib = new RealtimeRoadstatusLib(activity);
            realtimeRoadstatusLib.start();
        } else if ("cs_gjcx".equals(moduleKey)) { // 公交查询
            Intent intent = new Intent();
            // The target activity is named by class name inside this app's package, because
            // ComponentName(Context, String) takes the package from the context. The user id, user
            // name and phone number go along as extras.
            ComponentName comp = new ComponentName(activity, "com.morantech.traffic.app.activity.TrafficSearchActivity");
            intent.setComponent(comp);
            intent.putExtra("userId", IpApplication.getInstance().getUserId_2());
            intent.putExtra("userName", IpApplication.getInstance().getUserName());
            intent.putExtra("serialNo", IpApplication.getInstance().getTelPhone());
            activity.startActivity(intent);
            // The visit is recorded after startActivity returns. Only this branch records a visit
            // through EventRecorder.
            EventRecorder.getInstance().recordModuleVisit(activity, "cs_gjcx");
        } else if ("cs_rbh".equals(moduleKey)) {
            PluginLauncher pluginLauncher = new PluginLauncher(activity);
            pluginLauncher.launchPlugin(pluginLauncher, activity, activity.getSupportFragmentManager(), "Portal3dNav_Apkplug", "pd", "com.softwareexpo3d", "com.softwareexpo3d");
        } else if ("cs120".equals(moduleKey)) {
            Intent intent = new Intent(activity, EmergencyTreatmentActivity.class);
            activity.startActivity(intent);
        } else if ("csxjbg".equals(moduleKey)) {
            // 首次进入或标记为"0"时先显示提示页，否则进入报告主页
            String isNext = (String) PrefUtils.getValue(activity, "String", "isNext");
            // On the first visit the stored value is empty, so "0" is saved and the tip page
            // opens. On later visits "0" still opens the tip page. Only a different stored value
            // opens the report main page.
            if (TextUtils.isEmpty(isNext)) {
                PrefUtils.putValue(activity, "isNext", "0");
                Intent intent = new Intent(activity, DocReportTipActivity.class);
                activity.startActivity(intent);
            } else {
                if ("0".equals(isNext)) {
                    Intent intent = new Intent(activity, DocReportTipActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, DocReportMainActivity.class);
                    activity.startActivity(intent);
                }
            }

        } else if ("csyxgh".equals(moduleKey) || "yyghnew".equals(moduleKey)) { // 预约挂号
            // The two keys share one branch. State "0" with config "is_yygh_ok" equal to "1" opens
            // the confirm page when "yygh_alert_content" exists, and the waiting page otherwise. A
            // missing or different flag also opens the waiting page.
            if ("0".equals(IpApplication.getInstance().getRealNameState())) {
                if (IpApplication.configMap.containsKey("is_yygh_ok")
                        && "1".equals(IpApplication.configMap.get("is_yygh_ok").getValue())) {
                    if (IpApplication.configMap.containsKey("yygh_alert_content")) {
                        String message = IpApplication.configMap.get("yygh_alert_content").getValue();
                        Intent intent = new Intent(activity, ReservationConfirmActivity.class);
                        intent.putExtra("alertmsg", message);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ReservationWaitingActivity.class);
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, ReservationWaitingActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                // Any state other than "0" opens help id "28". The title comes from the "yyghnew"
                // module entry when present, otherwise the fixed default.
                Intent intent = new Intent(activity, HelpActivity.class);

                String title = "预约挂号";
                if (IpApplication.moduleMap.containsKey("yyghnew")) {
                    title = IpApplication.moduleMap.get("yyghnew").getVALUE();
                }
                intent.putExtra("moduleid", "28");
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }

        } else if ("csnysty".equals(moduleKey)) {
            // 暂不处理
        } else if ("csybyp".equals(moduleKey)) { // 医保用品
            Intent intent = new Intent(activity, MedicineMainActivity.class);
            activity.startActivity(intent);
        } else if ("csyg".equals(moduleKey)) { // 云柜
            // The cloud cabinet needs real-name state "0". Any other state only shows a toast.
            if ("0".equals(IpApplication.getInstance().getRealNameState())) {
                Intent intent = new Intent(activity, CloudCabActivity.class);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "请先登录或者注册", Toast.LENGTH_LONG).show();
            }
        } else if ("csgynj".equals(moduleKey)) {
            activity.startActivity(new Intent(activity, GynjTabActivity.class));

        } else if ("csiytx".equals(moduleKey)) {
            PluginLauncher pluginLauncher = new PluginLauncher(activity);
            pluginLauncher.launchPlugin(pluginLauncher, activity, activity.getSupportFragmentManager(), "NJL", "njl", "com.jshx.mynj", "com.jshx.mynj");
        } else if ("gjshao".equals(moduleKey)) { // 扫码
            // Scanning goes through the MainActivity instance returned by
            // MainActivity.getInstance(), not through this.activity.
            MainActivity.getInstance().startQrCodeScan();
        } else if ("gjpai".equals(moduleKey)) { // 拍一拍
            String module = "拍一拍";
            // Always shows the notice dialog with a fixed module name and opens nothing else.
            UnCompletedDialog.newInstance(module).show(
                    activity.getSupportFragmentManager(),
                    "UnCompletedDialog");
        } else if ("gjsha".equals(moduleKey)) {
            Intent intent = new Intent(activity, SwipeMainActivity.class);
            activity.startActivity(intent);
        } else if ("cssfzcx".equals(moduleKey)) {//身份证查询
            Intent intent = new Intent(activity, IdQueryActivity.class);
            activity.startActivity(intent);
        } else if ("yoggtjz".equals(moduleKey)) {// 沟通矩阵
            Intent intent = new Intent(activity, NewCommMatrixMainActivity.class);
            activity.startActivity(intent);
        } else if ("yogjpb".equals(moduleKey)) {// 奖牌榜
            Intent intent = new Intent(activity, WebActivity.class);
            // The three web entries below share one pattern: the URL comes from the named
            // configMap key, or stays empty when that key is missing, and the title is fixed.
            String url = "";
            if (IpApplication.getInstance().configMap.containsKey("jpburl")) {
                url = IpApplication.getInstance().configMap.get("jpburl").getValue();
            }
            intent.putExtra("url", url);
            intent.putExtra("title", "奖牌榜");
            activity.startActivity(intent);
        } else if ("yogjsrc".equals(moduleKey)) {// 日程
            Intent intent = new Intent(activity, WebActivity.class);
            String url = "";
            if (IpApplication.getInstance().configMap.containsKey("jsrcurl")) {
                url = IpApplication.getInstance().configMap.get("jsrcurl").getValue();
            }
            intent.putExtra("url", url);
            intent.putExtra("title", "竞赛日程");
            activity.startActivity(intent);
        } else if ("yogmocxx".equals(moduleKey)) {// 保障信息
            Intent intent = new Intent(activity, WebActivity.class);
            String url = "";
            if (IpApplication.getInstance().configMap.containsKey("mocxxurl")) {
                url = IpApplication.getInstance().configMap.get("mocxxurl").getValue();
            }
            intent.putExtra("url", url);
            intent.putExtra("title", "保障信息");
            activity.startActivity(intent);
        } else if ("yogqacxx".equals(moduleKey)) {
            // Returns false, the same result as an unsupported key, so the caller can handle these
            // keys itself.
            return false;
        } else if ("yogqagw".equals(moduleKey)) {
            // Uses the static launchPluginActivity with a new PluginLauncher and a full activity
            // class name, unlike the launchPlugin calls above.
            PluginLauncher.launchPluginActivity(new PluginLauncher(activity), activity,
                    activity.getSupportFragmentManager(), "YOGProj",
                    "com.gfound.oyplatform.app.ProjOnline", "com.gfound.oyplatform.app");
        } else if ("yogqasx".equals(moduleKey)) {
            // Here only state "2" is refused with a toast. Every other state, including "0",
            // launches the plugin.
            if ("2".equals(IpApplication.getInstance().getRealNameState())) {
                Toast.makeText(activity, "请先登录或者注册", Toast.LENGTH_SHORT).show();
            } else {
                PluginLauncher.launchPluginActivity(new PluginLauncher(activity), activity,
                        activity.getSupportFragmentManager(), "Bodybuilding",
                        "com.ixlavik.bodybuilding.activity.login.IntentActivity",
                        "com.ixlavik.bodybuilding");
            }
        } else if ("yogwhhd".equals(moduleKey)) {
            return false;
        } else if ("yogcgjk".equals(moduleKey)) {// 监控
            // The launcher is created before the state check but used only in the else branch.
            PluginLauncher pl = new PluginLauncher(activity);
            //取当前登录用户状态
            if ("2".equals(IpApplication.getInstance().getRealNameState())) {
                Intent intent = new Intent(activity, HelpActivity.class);
                String title = "主干道监控";
                if (IpApplication.moduleMap.containsKey("yogcgjk")) {
                    title = IpApplication.moduleMap.get("yogcgjk").getVALUE();
                }
                intent.putExtra("moduleid", "48");
                intent.putExtra("title", title);
                activity.startActivity(intent);
            } else {
                pl.launchPlugin(pl, activity, activity.getSupportFragmentManager(), "SiteMonitor",
                        "sm", "com.cstor.test.MainActivity", PluginLauncher.SITE_MONITOR_PACKAGE);
            }
        } else if ("csbmtsweb".equals(moduleKey)) { // 便民提示
            Intent intent = new Intent(activity, WebActivity.class);
            String url = "";
            // The URL comes from "bmts_url" in configMap, or stays empty when that key is missing.
            // The title is fixed.
            if (IpApplication.getInstance().configMap.containsKey("bmts_url")) {
                url = IpApplication.getInstance().configMap.get("bmts_url").getValue();
            }
            intent.putExtra("url", url);
            intent.putExtra("title", "南京资讯");
            activity.startActivity(intent);
        } else {
            // Unknown keys print a message and return false. Matched branches with an empty body,
            // such as "jiaykq", still reach the final return true.
            System.out.println("-unsupported-moduleid-->>-" + moduleKey);
            return false;
        }

        // True is returned for every matched key, including branches that only sent a request,
        // where the page opens later in handleResponse.
        return true;
    }

    private void requestMeInfo() {
        // 请求个人信息，结果在 2915 的回调中处理
        Map<String, String> params = new HashMap<String, String>();
        // Sent with no parameters. All four callers share the same 2915 reply path.
        requester.sendRequest(2915, params, false);
    }

}
