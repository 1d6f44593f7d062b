/*
 * Shows the family services page: water, gas, TV and health tiles under a title bar whose left and
 * right buttons lead to login and settings. onCreateView inflates the layout, binds the views and
 * creates an HttpRequester tied to the host activity. onResume calls refresh, which sends request
 * 4 unless the real-name state is "2". The reply reaches onPostHandle, which stores homes and
 * fills the health tile from the first home. Tile clicks in onClick read the same homes list, so
 * in states other than "2" they do nothing until a reply has arrived.
 */
package com.ixlavik.intelligenceportal.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterListActivity;
import com.ixlavik.intelligenceportal.activity.family.homecare.HealthHelpActivity;
import com.ixlavik.intelligenceportal.activity.family.homecare.HomeMemberActivity;
import com.ixlavik.intelligenceportal.activity.family.tv.TvCtrlerBoxActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingMainActivity;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.model.family.HomeListEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, set in onCreateView; used as the Context for intents, for logUse and for its
     * shared popup dialog.
     */
    BaseActivity baseActivity;

    private LinearLayout waterLayout;
    private LinearLayout gasLayout;
    private LinearLayout healthLayout;

    private TextView textTitle;
    private ImageButton butLeft;
    private ImageButton butRight;

    private TextView textWaterPayed;
    private TextView textWaterTitle;
    private TextView textWaterCount;
    private TextView textWaterAdd;
    private LinearLayout layoutWaterUnpayed;

    private TextView textGasPayed;
    private TextView textGasTitle;
    private TextView textGasCount;
    private TextView textGasAdd;
    private LinearLayout layoutGasUnpayed;

    private TextView textHealthAdd;
    private TextView textHealthInfo;

    /**
     * Homes from the last successful reply, null until one arrives; only element 0 is ever read,
     * by setFamilyData and by onClick.
     */
    private List<HomeEntity> homes;
    /**
     * Created in onCreateView with mHandler, so replies come back through onPostHandle;
     * sendHomeRequest does nothing while it is null.
     */
    private HttpRequester http;

    public static FamilyFragment newInstance() {
        return new FamilyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.family_layout_new, null);
        // The title id comes from the com.dalravia.realtimeroadstatus R class, not this app's R, so
        // family_layout_new must contain that id.
        textTitle = (TextView) view.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        butLeft = (ImageButton) view.findViewById(R.id.btn_left);
        butRight = (ImageButton) view.findViewById(R.id.btn_set);
        textTitle.setText(R.string.family_title);
        textTitle.setTextColor(getResources().getColor(R.color.color_first_title));
        // A view keeps only one click listener, so the anonymous listeners set just below replace
        // these two and onClick never receives either button.
        butLeft.setOnClickListener(this);
        butRight.setOnClickListener(this);
        //返回按钮未实名认证广义登录
        butLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener reads baseActivity at click time, by which point it has been
                // assigned further down; finishing the host means back does not return to it from
                // LoginActivity.
                Intent intent = new Intent(baseActivity, LoginActivity.class);
                startActivity(intent);
                baseActivity.finish();

            }
        });
        //设置按钮（实名认证登录）
        butRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(baseActivity, SettingMainActivity.class);
                baseActivity.startActivity(intent);
            }
        });

        // Must be set before initFamily and before any reply arrives, since onPostHandle,
        // setFamilyData and onClick all use this field.
        baseActivity = (BaseActivity) getActivity();
        http = new HttpRequester(baseActivity, mHandler);

        initFamily(view);

        return view;
    }

    private void initFamily(View view) {
        waterLayout = (LinearLayout) view
                .findViewById(R.id.family_waterlayout);
        gasLayout = (LinearLayout) view.findViewById(R.id.family_gaslayout);
        healthLayout = (LinearLayout) view
                .findViewById(R.id.family_healthlayout);

        waterLayout.setOnClickListener(this);
        gasLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        view.findViewById(R.id.family_tvlayout).setOnClickListener(this);

        textWaterPayed = (TextView) view.findViewById(R.id.family_waterpayed);
        textWaterTitle = (TextView) view.findViewById(R.id.family_watertitle);
        textWaterCount = (TextView) view.findViewById(R.id.family_watercount);
        textWaterAdd = (TextView) view.findViewById(R.id.family_wateradd);
        layoutWaterUnpayed = (LinearLayout) view
                .findViewById(R.id.family_waterunpayed);

        textGasPayed = (TextView) view.findViewById(R.id.family_gaspayed);
        textGasTitle = (TextView) view.findViewById(R.id.family_gastitle);
        textGasCount = (TextView) view.findViewById(R.id.family_gascount);
        textGasAdd = (TextView) view.findViewById(R.id.family_gasadd);
        layoutGasUnpayed = (LinearLayout) view
                .findViewById(R.id.family_gasunpayed);

        textHealthAdd = (TextView) view.findViewById(R.id.family_healthadd);
        textHealthInfo = (TextView) view.findViewById(R.id.family_healthinfo);
        // State "0" or "1" hides the login button and shows settings; any other state leaves both
        // buttons as the layout defines them.
        String realNameState = IpApplication.getInstance().getRealNameState();
        if (realNameState.equals("0") || realNameState.equals("1")) {
            butLeft.setVisibility(View.GONE);
            butRight.setVisibility(View.VISIBLE);
        } else if (realNameState.equals("2")) {

        }

    }

    private void sendHomeRequest() {
        if (http != null) {
            // The home list request carries an empty parameter map.
            Map<String, String> param = new HashMap<String, String>();
            if (!IpApplication.getInstance().getRealNameState().equals("2")) {//只有实名才能去请求
                http.sendRequest(4, param, true);
            }
        }
    }

    @Override
    public void onResume() {

        // Data is loaded on the first resume of this page and reloaded when
        // LocationConverter.needsRefresh() says so. Otherwise the last loaded homes are kept.
        if (homes == null || LocationConverter.needsRefresh()) {
            refresh();
        }
        super.onResume();
    }

    /**
     * 刷新回调
     *
     */
    @Override
    public void refresh() {

        // The request is only sent here; its result arrives later through onPostHandle, not as a
        // return value.
        sendHomeRequest();
        super.refresh();
    }

    @Override
    protected void onPostHandle(int taskId, Object obj, boolean success,
                                int errorCode) {
        super.onPostHandle(taskId, obj, success, errorCode);
        // The host's popup dialog is closed on every reply, successful or not, before any data is
        // used.
        if (baseActivity.mPopupDialog != null && baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.dismiss();
        }
        if (success) {
            // Every successful task id, not just 4, is treated as a home list, so obj must be a
            // HomeListEntity for any request this fragment sends.
            switch (taskId) {
                case 4:
                    setFamilyData(obj);
                    break;
                default:
                    setFamilyData(obj);
                    break;
            }
        }
    }

    private void setFamilyData(Object obj) {
        HomeListEntity entity = (HomeListEntity) obj;
        homes = entity.getHomes();
        // Clearing the flag here, even when the list is empty, stops onResume from reloading while
        // homes is non-null until something sets the flag again.
        LocationConverter.setNeedsRefresh(false);
        if (homes != null && homes.size() != 0) {

            // Only the first home drives the health tile: zero watchers shows the add prompt, any
            // other count shows the count text.
            if (homes.get(0).getGraybeardWatchers() == 0) {
                textHealthAdd.setVisibility(View.VISIBLE);
                textHealthInfo.setVisibility(View.GONE);
            } else {
                textHealthAdd.setVisibility(View.GONE);
                textHealthInfo.setVisibility(View.VISIBLE);

                String source = "已关注"
                        + homes.get(0).getGraybeardWatchers() + "人";
                // Worked example: 3 watchers gives "已关注3人", length 5; my_gray covers 0-3 ("已关注"),
                // family_oriange covers 3-4 (the digit) and my_gray covers 4-5 ("人"). With 12
                // watchers the length is 6 and the orange digits span 3-5.
                SpannableStringBuilder style = new SpannableStringBuilder(source);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.family_oriange));
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.my_gray));

                style.setSpan(blackSpan, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(greenSpan, 3, source.length() - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_gray)),
                        source.length() - 1, source.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                textHealthInfo.setText(style);
            }

            homes.get(0);

        }
    }
    /**
     * In state "2" each tile opens HelpActivity with its moduleid and title. In other states water
     * and gas open their account lists (which go on to the account or binding), the TV tile the
     * remote, and health opens a page chosen by the watcher count.
     */
    @Override
    public void onClick(View arg0) {

        if(IpApplication.getInstance().getRealNameState().equals("2"))
        {//未实名
            // In state "2" no home data is needed, since sendHomeRequest never asks for it; the
            // tile id alone picks the module shown by HelpActivity.
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            String moduleid;
            String title;
            switch (arg0.getId()) {
                case R.id.family_waterlayout:
                    moduleid = "6";
                    title = "水费查询";
                    break;
                case R.id.family_gaslayout:
                    moduleid = "8";
                    title = "燃气费查询";
                    break;
                case R.id.family_healthlayout:

                    moduleid = "11";
                    title = "健康";
                    break;
                // The TV tile and any other id open nothing in this state.
                default:
                    return;
            }
            intent.putExtra("moduleid", moduleid);
            intent.putExtra("title", title);
            startActivity(intent);

        }else {
            // Clicks before the first reply, or after a reply with no homes, are ignored.
            if (homes == null || homes.size() == 0) {
                return;
            }
            HomeEntity home = homes.get(0);
            String realNameState=IpApplication.getInstance().getRealNameState();
            switch (arg0.getId()) {
                case R.id.family_waterlayout: {
                    // Usage tags are logged before the water and gas lists open.
                    baseActivity.logUse("jiasfcx");
                    Intent intent = new Intent(baseActivity, NewWaterListActivity.class);
                    // Water, gas and HomeMemberActivity receive the id under "familyid", while the
                    // TV remote and HealthHelpActivity receive it under "familyId"; each key must
                    // match what its receiver reads.
                    intent.putExtra("familyid", home.getHome().getFamilyId());
                    startActivity(intent);
                    break;
                }
                case R.id.family_gaslayout: {
                    baseActivity.logUse("jiarqfcx");
                    Intent intent = new Intent(baseActivity, NewGasListActivity.class);
                    intent.putExtra("familyid", home.getHome().getFamilyId());
                    startActivity(intent);
                    break;
                }
                case R.id.family_tvlayout: {
                    Intent intent = new Intent(baseActivity, TvCtrlerBoxActivity.class);
                    intent.putExtra("familyId", home.getHome().getFamilyId());
                    startActivity(intent);
                    break;
                }
                case R.id.family_healthlayout:

                    // Same watcher test as the health tile in setFamilyData, so the page opened
                    // matches what the tile shows.
                    if (home.getGraybeardWatchers() > 0) {
                        Intent intent = new Intent(baseActivity,
                                HomeMemberActivity.class);
                        intent.putExtra("familyid", home.getHome().getFamilyId());
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(baseActivity,
                                HealthHelpActivity.class);
                        intent.putExtra("familyId", home.getHome().getFamilyId());
                        startActivity(intent);

                    }
                    break;
            }
        }
    }
}
