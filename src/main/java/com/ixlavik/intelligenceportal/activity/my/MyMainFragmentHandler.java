/*
 * Turns each tap on the "My" tab into navigation: msg.what carries a view id, and each case reads
 * state already cached on the owning MyMainFragment or on IpApplication to pick a screen and fill
 * its extras. Many entries are configurable modules: the module is looked up by key, and only if
 * found is MoudleWebActivity opened with its url, title and key, after which the key is logged.
 * Utility-fee cases choose between bind, single-account and list screens by how many accounts are
 * cached. Cloud-storage cases pass the application's user, device and session values to screens
 * from another library. Every message first sets MainActivity.VERIFY_BLNSHOWGRID, and no case
 * blocks or posts further work.
 */
package com.ixlavik.intelligenceportal.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterBindActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterListActivity;
import com.ixlavik.intelligenceportal.activity.my.calendar.CalendarActivity;
import com.ixlavik.intelligenceportal.activity.my.fund.NewFundMainActivity;
import com.ixlavik.intelligenceportal.activity.my.license.LicenseListActivity;
import com.ixlavik.intelligenceportal.activity.my.mobile.MobileBillActivity;
import com.ixlavik.intelligenceportal.activity.my.socialInsurance.NewSocialMainActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarAddActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarInfoActivity;
import com.ixlavik.intelligenceportal.activity.my.traffic.CarListActivity;
import com.ixlavik.intelligenceportal.activity.my.wallet.MyWalletActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.plug.PluginLauncher;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatch is keyed only on msg.what, which must be one of the R.id values below; arg1, arg2 and
 * obj are never read, and any other id falls through to default and only sets the static flag.
 */
class MyMainFragmentHandler extends Handler {

    /**
     * Strong reference to the owning fragment, kept for the handler's lifetime; every case reads
     * fields the fragment filled in before the tap, so a case sees whatever the fragment last
     * loaded.
     */
    final MyMainFragment fragment;

    MyMainFragmentHandler(MyMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        Intent intent;
        CityModuleEntity module;
        // Set before the switch, so it becomes true for every message, including ids that match no
        // case.
        MainActivity.VERIFY_BLNSHOWGRID = true;
        switch (msg.what) {
            // Module-web pattern used by several cases: a null module from getModule means nothing
            // opens and nothing is logged, so a tap on a module not configured for the current
            // city is silently ignored.
            case R.id.family_healthlayout:
                module = IpApplication.getInstance().getModule(
                        "jiajk");
                if (module != null) {
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(), MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);

                    fragment.startActivity(intent);
                    // Logging comes after startActivity and uses the module's own key, not the
                    // lookup string, so the logged key follows the module data.
                    fragment.logUse(key);
                }
                break;
            case R.id.my_cityreferra:
                module = IpApplication.getInstance().getModule(
                        "jia_sxzztcjs");
                if (module != null) {
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(),
                            MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);
                    fragment.startActivity(intent);
                    fragment.logUse(key);
                }
                break;
            case R.id.family_eleclayout:
                // No electric data loaded yet means the tap does nothing, not even a log.
                if (fragment.powerMain != null) {

                    int count = fragment.powerMain.getTotalCount();
                    // The My tab reloads its figures when it is shown again after any electric route.
                    LocationConverter.setNeedsRefresh(true);

                    // Route by bound-account count, for example 0 goes to binding, 1 straight to
                    // the payment screen, 2 or more to the account list.
                    if (count == 0) {
                        //未绑定，前往绑定页面
                        intent = new Intent(fragment.getActivity(),
                                ElectricBindActivity.class);
                        fragment.startActivity(intent);
                    } else if (count == 1) {
                        //已绑定，1个户号，则直接进入缴费首页
                        intent = new Intent(fragment.getActivity(),
                                ElectricActivity.class);
                        String zhh = fragment.powerMain.getZhh();
                        // The single account is stored as a one-element list under "elec_accounts"
                        // before the screen opens, so the payment screen and the shared account
                        // store agree on the same account.
                        List<String> accounts = new ArrayList<String>();
                        accounts.add(zhh);
                        IpApplication.getInstance().setAccounts(accounts,
                                "elec_accounts");
                        intent.putExtra("zhh", zhh);
                        fragment.startActivity(intent);
                    } else {
                        //已绑定，多个户号，则前往缴费号列表
                        intent = new Intent(fragment.getActivity(),
                                ElectricListActivity.class);
                        fragment.startActivity(intent);
                    }
                }
                break;
            case R.id.relateFinduciaryLoan:
                // Only the exact string "1" opens the web module; any other value, null included,
                // calls sendOpenMyCredit on the fragment instead.
                if (!"1".equals(fragment.finduciaryLoanState)) {
                    fragment.sendOpenMyCredit();
                } else {
                    module = IpApplication.getInstance().getModule("jia_xydk");
                    if (module != null) {
                        String key = module.getKEY();
                        String url = module.getMOUDLEURL();
                        String title = module.getVALUE();

                        intent = new Intent(fragment.getActivity(),
                                MoudleWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("key", key);
                        fragment.startActivity(intent);
                        fragment.logUse(key);
                    }
                }
                break;
            case R.id.relateFinanceProducts:

                module = IpApplication.getInstance().getModule(
                        "jia_jpt");
                if (module != null) {
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(),
                            MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);
                    fragment.startActivity(intent);
                    fragment.logUse(key);
                }
                break;
            case R.id.relateWallet://钱包
                // Unlike the module cases, usage is logged under a fixed key before the screen
                // opens, with no precondition.
                fragment.logUse("wowallet");
                fragment.startActivity(new Intent(fragment.mActivity, MyWalletActivity.class));
                break;
            case R.id.relateschedule://日程
                fragment.startActivity(new Intent(fragment.mActivity, CalendarActivity.class));
                break;
            case R.id.myCreditSesame://芝麻分
                // Checked first so an offline tap only shows a toast and never opens the web view.
                if (!NetworkUtils.isNetworkAvailable(fragment.mActivity)) {
                    Toast.makeText(fragment.mActivity, "网络无法连接，请检查网络！",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent Sesameintent = new Intent(fragment.mActivity, WebViewLoadActivity.class);
                    Sesameintent.putExtra("WEBVIEW_TITLE", "芝麻信用分");
                    // The URL comes from a fragment field loaded earlier; the title is fixed here.
                    Sesameintent.putExtra("WEBVIEW_URL", fragment.creditSesameUrl);
                    fragment.startActivity(Sesameintent);
                }
                break;
            case R.id.my_fund:// 公积金
                fragment.logUse("wogjj");
                // A non-empty cached fund balance opens the screen normally; an empty one adds
                // nodata "1" so the screen knows there is no balance to show.
                if (!IpApplication.getInstance().getFundBalance().equals("")) {
                    intent = new Intent(fragment.mActivity, NewFundMainActivity.class);
                    fragment.startActivity(intent);
                } else {
                    intent = new Intent(fragment.mActivity, NewFundMainActivity.class);
                    intent.putExtra("nodata", "1");
                    fragment.startActivity(intent);
                }

                break;
            case R.id.my_insurance:// 社保
                fragment.logUse("wosbcx");
                // Reads moduleMap directly instead of going through getModule; a missing entry
                // leaves socialstyle as "", which selects the native branch.
                module = IpApplication.moduleMap.get("wosbcx");
                String socialstyle = "";
                if (module != null) {
                    socialstyle = module.getMOUDLETYPE();
                }
                // A module type of "2" switches this entry to the module web page; any other type,
                // or no module, uses the native social insurance flow.
                if ("2".equals(socialstyle)) {
                    // module cannot be null here, because socialstyle only becomes "2" when a
                    // module was found.
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(),
                            MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);
                    fragment.startActivity(intent);
                    // On this branch usage is logged twice: once above under the fixed key and
                    // once here under the module's key.
                    fragment.logUse(key);
                } else {
                    // Per the toast, "2" means not bound. Any other value, null included, opens
                    // the social insurance screen with the account and bind state.
                    if (!"2".equals(fragment.socialBind)) {
                        intent = new Intent(fragment.mActivity, NewSocialMainActivity.class);
                        intent.putExtra("accountId", fragment.socialAccount);
                        intent.putExtra("socialBind", fragment.socialBind);
                        fragment.startActivity(intent);
                    } else {
                        Toast.makeText(fragment.mActivity, "社保暂未绑定 ！",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.my_license:// 驾照
                fragment.logUse("wojzcx");
                // Nothing opens unless the real-name state is exactly "0"; for any other state
                // only the usage log above happens.
                if ("0".equals(IpApplication.getInstance().getRealNameState())) {
                    // An empty integration value from the cached licence data opens the same list
                    // with nodata "1"; any other value, including null, opens it plainly.
                    if (!"".equals(fragment.meNewEntity.getDlicense().getIntegration())) {
                        intent = new Intent(fragment.mActivity,
                                LicenseListActivity.class);
                        fragment.startActivity(intent);
                    } else {
                        intent = new Intent(fragment.mActivity,
                                LicenseListActivity.class);
                        intent.putExtra("nodata", "1");
                        fragment.startActivity(intent);
                    }
                }
                break;
            case R.id.my_break:// 车辆违章
                fragment.logUse("woclwz");
                if ("0".equals(IpApplication.getInstance().getRealNameState())) {

                    // An empty vehicle count string sends the user to add a car; any other value
                    // opens the car list.
                    if (!"".equals(fragment.meNewEntity.getCount().getCount())) { // 查询车辆的个数
                        // Static flag on CarInfoActivity is cleared before the list opens, so the
                        // next car detail starts from the not-opened state.
                        CarInfoActivity.isOpened = false;
                        intent = new Intent(fragment.mActivity,
                                CarListActivity.class);
                        fragment.startActivity(intent);
                    } else {
                        intent = new Intent(fragment.mActivity,
                                CarAddActivity.class);
                        fragment.startActivity(intent);
                    }

                }
                break;
            case R.id.my_govservice:
                module = IpApplication.getInstance().getModule(
                        "jiazwfw");
                if (module != null) {
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(),
                            MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);
                    fragment.startActivity(intent);
                    fragment.logUse(key);
                }
                break;
            case R.id.my_librarycard:
                module = IpApplication.getInstance().getModule(
                        "jiajsz");
                if (module != null) {
                    String key = module.getKEY();
                    String url = module.getMOUDLEURL();
                    String title = module.getVALUE();

                    intent = new Intent(fragment.getActivity(),
                            MoudleWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("key", key);

                    fragment.startActivity(intent);
                    fragment.logUse(key);
                }
                break;
            case R.id.family_waterlayout:
                fragment.logUse("jiasfcx");
                // Without loaded water data the tap only logs usage.
                if ((fragment.waterAccountList != null) && (fragment.waterAccountList.getDetails() != null)) {
                    // Route by account count: exactly one opens that account's detail with its
                    // WaterInfo, more than one opens the list, and zero opens binding; each
                    // carries the family id.
                    if (fragment.waterAccountList.getDetails().size() == 1) {

                        WaterInfo infoo = fragment.waterAccountList.getDetails().get(0);
                        Intent i = new Intent(fragment.mActivity,
                                NewWaterActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        i.putExtra("familyid", fragment.waterAccountList.getFamilyId());
                        i.putExtra("info", infoo);

                        fragment.startActivity(i);
                    } else if (fragment.waterAccountList.getDetails().size() > 1) {
                        intent = new Intent(fragment.mActivity,
                                NewWaterListActivity.class);
                        intent.putExtra("familyid", fragment.waterAccountList.getFamilyId());
                        fragment.startActivity(intent);
                    } else {
                        intent = new Intent(fragment.mActivity,
                                NewWaterBindActivity.class);
                        intent.putExtra("familyid", fragment.waterAccountList.getFamilyId());
                        fragment.startActivity(intent);
                    }
                }

                break;
            case R.id.family_gaslayout:
                fragment.logUse("jiarqfcx");
                // Without loaded gas data the tap only logs usage.
                if ((fragment.gasListMain != null) && (fragment.gasListMain.getGasFeeList() != null)) {
                    // Any gas account opens the list; an empty list opens binding; there is no
                    // single-account shortcut as with water and electric.
                    if (fragment.gasListMain.getGasFeeList().size() > 0) {
                        intent = new Intent(fragment.mActivity,
                                NewGasListActivity.class);
                        intent.putExtra("familyid", fragment.gasListMain.getFamilyId());

                        fragment.startActivity(intent);
                    } else {
                        intent = new Intent(fragment.mActivity,
                                NewGasBindActivity.class);
                        intent.putExtra("familyid", fragment.gasListMain.getFamilyId());

                        fragment.startActivity(intent);
                    }
                }

                break;
            case R.id.my_mobile:
                intent = new Intent(fragment.getActivity(),
                        MobileBillActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.videomonitor_layout:
                fragment.logUse("jiaznjj");
                // The plugin is named by one string used both as its class name and its jar path.
                PluginLauncher launcher = new PluginLauncher(fragment.getActivity());
                String className = "com.ixlavik.intelligenceportal.video";
                String jarPath = className;
                // The fragment's homes data is handed to the launcher before launch so the plugin
                // starts with it.
                launcher.setJsonData(fragment.homes);
                launcher.launch(launcher, fragment.getActivity(), fragment.getFragmentManager(), "VideoMonitor",
                        "vm", jarPath, className);
                break;
            case R.id.my_networkdisk:
                fragment.logUse("wosmyx");
                // The cloud-storage screens all receive the same five extras taken from the
                // application at tap time, and all log under the same key.
                intent = new Intent(fragment.mActivity,
                        com.galnovik.android.melridex.activity.EntryActivity.class);
                IpApplication app = (IpApplication) fragment.mActivity.getApplication();
                intent.putExtra("userid", app.getUserId_2());
                intent.putExtra("deviceid", app.getDeviceId_2());
                intent.putExtra("userType", app.getRealNameState());
                intent.putExtra("sessionToken", app.getSessionToken());
                intent.putExtra("sessionRandom", app.getSessionRandom());

                fragment.mActivity.startActivity(intent);
                break;
            case R.id.yun_lin_one:
                fragment.logUse("wosmyx");
                intent = new Intent(fragment.mActivity,
                        com.galnovik.android.melridex.activity.CloudAppdataActivity.class);
                IpApplication app1 = (IpApplication) fragment.mActivity.getApplication();

                // Cases one and two open the same activity and differ only in infokey and
                // isAppdata, 0 here and 1 in the next case.
                intent.putExtra("infokey", R.id.lw_archives_content);
                intent.putExtra("userid", app1.getUserId_2());
                intent.putExtra("isAppdata", 0);
                intent.putExtra("deviceid", app1.getDeviceId_2());
                intent.putExtra("userType", app1.getRealNameState());
                intent.putExtra("sessionToken", app1.getSessionToken());
                intent.putExtra("sessionRandom", app1.getSessionRandom());
                fragment.mActivity.startActivity(intent);
                break;
            case R.id.yun_lin_two:
                fragment.logUse("wosmyx");
                intent = new Intent(fragment.mActivity,
                        com.galnovik.android.melridex.activity.CloudAppdataActivity.class);
                IpApplication app2 = (IpApplication) fragment.mActivity.getApplication();

                intent.putExtra("infokey", R.id.lw_report_contener);
                intent.putExtra("userid", app2.getUserId_2());
                intent.putExtra("isAppdata", 1);
                intent.putExtra("deviceid", app2.getDeviceId_2());
                intent.putExtra("userType", app2.getRealNameState());
                intent.putExtra("sessionToken", app2.getSessionToken());
                intent.putExtra("sessionRandom", app2.getSessionRandom());
                fragment.mActivity.startActivity(intent);
                break;
            case R.id.yun_lin_three:
                fragment.logUse("wosmyx");
                // Same session extras as the other cloud cases, without infokey or isAppdata.
                intent = new Intent(fragment.mActivity,
                        com.galnovik.android.melridex.activity.PhotoBackupActivity.class);
                IpApplication app3 = (IpApplication) fragment.mActivity.getApplication();
                intent.putExtra("userid", app3.getUserId_2());
                intent.putExtra("deviceid", app3.getDeviceId_2());
                intent.putExtra("userType", app3.getRealNameState());
                intent.putExtra("sessionToken", app3.getSessionToken());
                intent.putExtra("sessionRandom", app3.getSessionRandom());
                fragment.mActivity.startActivity(intent);
                break;
            case R.id.yun_lin_four:
                fragment.logUse("wosmyx");
                intent = new Intent(fragment.mActivity,
                        com.galnovik.android.melridex.activity.ContactsActivity.class);
                IpApplication app4 = (IpApplication) fragment.mActivity.getApplication();
                intent.putExtra("userid", app4.getUserId_2());
                intent.putExtra("deviceid", app4.getDeviceId_2());
                intent.putExtra("userType", app4.getRealNameState());
                intent.putExtra("sessionToken", app4.getSessionToken());
                intent.putExtra("sessionRandom", app4.getSessionRandom());
                fragment.mActivity.startActivity(intent);
                break;
            // Unknown ids do nothing beyond the flag set before the switch.
            default:
                break;
        }
    }
}
