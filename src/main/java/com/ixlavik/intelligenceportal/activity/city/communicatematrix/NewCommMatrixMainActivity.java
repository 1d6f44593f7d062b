/*
 * Shows a three-level drill-down over organisations, the sites under an organisation and the
 * persons under a site, plus a keyword person search, with each level held in its own LinearLayout
 * that slides in and out. Row taps and the search box send HttpRequester calls, and their results
 * come back through onPostHandle, which picks a show method by request id to fill the matching
 * list or its no-data tip. inInterface tracks the level on screen and animationAction the last
 * slide taken, and backAction reads both to choose the reverse slide. isRunAnimation blocks taps,
 * back and search while a slide runs, and the animation end listeners clear it and hide the panel
 * that left. isClick and isSearch decide whether, and how, tapping a no-data tip repeats the
 * request.
 */
package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.CatalogueAdapter;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.PersonAdapter;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.SiteAdapter;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueList;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonList;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>沟通矩阵主页面</p>
 */
public class NewCommMatrixMainActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /********************** 公共组件 ************************/
    // 返回
    private RelativeLayout btn_left;

    // 标题
    private TextView text_title;

    // 搜索框
    private EditText edit_search;

    // 搜索按钮
    private Button btn_search;

    // 定义列表数据集合
    private List<CatalogueEntity> listCatalogueEntity;
    /**
     * Replaced by showStadiumData with the list from each site response, so it can become null
     * when a response carries none.
     */
    private List<SiteEntity> listSiteEntity;
    /**
     * Filled both by the site person list and by the keyword search, because both results go
     * through showPersonData.
     */
    private List<PersonEntity> listPersonEntity;

    /**
     * Set when a person row is tapped, just before the detail screen opens.
     */
    private PersonEntity curPersonEntity;
    /**
     * Set on a site tap, and read again when the person no-data tip retries the site's person
     * list.
     */
    private SiteEntity curSiteEntity;
    /**
     * Set only when an organisation row with a non-empty, non-"0" person count is tapped; it
     * supplies the site retry id and both header texts.
     */
    private CatalogueEntity curCatalogueEntity;

    // 是否可以点击
    private boolean isClick;

    // 是否为搜索状态
    private boolean isSearch;

    /********************** 单位列表 ************************/
    // 列表
    private ListView listMain;

    // 无数据提示
    private RelativeLayout no_tip_main;
    /**
     * Text of the organisation tip switches between the retry string after a failure and the
     * no-retry string after an empty result.
     */
    private TextView text_tip_main;

    /********************** 场所列表 ************************/
    // 列表
    private ListView listStadium;

    // 无数据提示
    private RelativeLayout no_tip_stadium;
    /**
     * Same retry or no-retry text rule as the organisation tip, applied to the site list.
     */
    private TextView text_tip_stadium;

    // 提示头
    private TextView text_stadium_info;

    /********************** 人员列表 ************************/
    // 列表
    private ListView listPerson;

    // 无数据提示
    private RelativeLayout no_tip_person;
    /**
     * Shared by site person lists and search results, since both land in the same person panel.
     */
    private TextView text_tip_person;

    // 提示头
    private TextView text_person_info;

    /********************** 动画组件 ************************/
    // 布局
    LinearLayout linearMain;
    /**
     * The three panels overlap, and applyRotation shows, hides and animates them to switch levels.
     */
    LinearLayout linearStadium;
    LinearLayout linearPerson;

    // 适配器
    private CatalogueAdapter mainAdapter;
    /**
     * Each adapter is rebuilt from the fresh list on every successful response instead of being
     * updated in place.
     */
    private SiteAdapter stadiumAdapter;
    private PersonAdapter personAdapter;

    // 走的什么动画
    int animationAction;

    // 在哪个界面
    private int inInterface;

    // 正在执行动画
    boolean isRunAnimation;

    // 开始动画
    private Animation mLeftLeave; // 离开左侧屏幕动画
    /**
     * The four animations are single instances reused for every slide, so their listeners read
     * inInterface at the moment they end instead of knowing which slide started them.
     */
    private Animation mLeftEnter; // 进入左侧屏幕动画
    private Animation mRightEnter; // 进入右侧屏幕动画
    private Animation mRightLeave; // 离开右侧屏幕动画

    // 从主页进场所
    private static final int FromMainToStadium = 0;
    // 从场所超人员
    private static final int FromStadiumToPerson = 1;
    // 从人员退场所
    private static final int FromPersonToStadium = 2;
    // 从场所退主页
    private static final int FromStadiumToMain = 3;
    // 从主页进人员
    private static final int FromMainToPerson = 4;
    // 从人员退主页
    private static final int FromPersonToMain = 5;

    // 在主页
    private final static int InMain = 6;
    // 在场所
    private final static int InStadium = 7;
    // 在人员
    private final static int InPerson = 8;

    /**
     * The order matters: views are bound before the first request is sent, because the response
     * handler writes into the lists and tips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commmatrixmainnew);
        /***************** 初始化状态 ******************/
        isClick = false;
        // Every interaction starts out enabled, and the retry tips stay inert until a failure sets
        // isClick.
        isRunAnimation = false;
        isSearch = false;
        // animationAction starts as InMain, which matches none of the transition codes; it takes a
        // transition code only once a slide begins.
        animationAction = InMain;
        inInterface = InMain;

        /** 初始化数据集合 */
        listCatalogueEntity = new ArrayList<CatalogueEntity>();
        // The lists start empty rather than null, so a failure before any data arrives still finds
        // size 0 and shows the retry tip.
        listSiteEntity = new ArrayList<SiteEntity>();
        listPersonEntity = new ArrayList<PersonEntity>();

        // 初始化资源
        initRes();
        // 初始化动画
        setAnimation();
        // 获取列表信息
        sendGetCatalogue();
    }

    /**
     * <p>Description:初始化资源 </p>
     */
    private void initRes() {
        // 公用部分
        btn_left = (RelativeLayout) findViewById(R.id.btn_left); // 返回
        text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title); // 标题
        edit_search = (EditText) findViewById(R.id.edit_search); // 搜索框
        btn_search = (Button) findViewById(R.id.btn_search); // 搜索按钮

        text_tip_main = (TextView) findViewById(R.id.text_tip_main);
        text_tip_stadium = (TextView) findViewById(R.id.text_tip_stadium);
        text_tip_person = (TextView) findViewById(R.id.text_tip_person);

        // 单位列表部分
        linearMain = (LinearLayout) findViewById(R.id.linearmain);
        listMain = (ListView) findViewById(R.id.listmain);

        // 场所列表部分
        linearStadium = (LinearLayout) findViewById(R.id.linearstadium);
        listStadium = (ListView) findViewById(R.id.liststadium);
        text_stadium_info = (TextView) findViewById(R.id.text_stadium_info);

        // 人员列表部分
        linearPerson = (LinearLayout) findViewById(R.id.linearperson);
        listPerson = (ListView) findViewById(R.id.listperson);
        text_person_info = (TextView) findViewById(R.id.text_person_info);

        // 无数据提示
        no_tip_main = (RelativeLayout) findViewById(R.id.no_tip_main);
        no_tip_stadium = (RelativeLayout) findViewById(R.id.no_tip_stadium);
        no_tip_person = (RelativeLayout) findViewById(R.id.no_tip_person);

        // 给公共组件赋值、实现事件绑定
        text_title.setText("沟通矩阵"); // 标题
        // Both buttons, the tips and the lists are all routed to this activity's onClick or
        // onItemClick.
        btn_left.setOnClickListener(this); // 返回键
        btn_search.setOnClickListener(this); // 搜索按钮

        // 无数据提示
        no_tip_main.setOnClickListener(this);
        // Tips are always clickable, but onClick repeats the request only while isClick is true.
        no_tip_stadium.setOnClickListener(this);
        no_tip_person.setOnClickListener(this);

        // 列表
        listMain.setOnItemClickListener(this);
        // One handler serves all three lists and tells them apart by the parent view id.
        listStadium.setOnItemClickListener(this);
        listPerson.setOnItemClickListener(this);

        // 设置文本框的键监听
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter arrives as a down event and an up event; both are consumed, and only the
                // up starts a search, so one key press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // During a slide Enter is swallowed entirely, so it neither searches nor
                    // reaches the text field.
                    if (event.getAction() != KeyEvent.ACTION_UP || isRunAnimation) {
                        return true;
                    }
                    // 回车键收回键盘
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed before the slide so it does not cover the person
                    // panel.
                    manager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchAnimation();
                    return true;
                }
                // Any key other than Enter falls through, so normal typing still reaches the
                // EditText.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tap is dropped while a slide runs, so a level change cannot start halfway through
        // another.
        if (isRunAnimation) {
            return;
        }
        switch (v.getId()) {
            // 返回键
            case R.id.btn_left:
                backAction();
                break;
            // 搜索按钮
            case R.id.btn_search:
                searchAnimation();
                break;
            case R.id.no_tip_main:
                // isClick is true only after a failed request, so an empty but successful result
                // is not asked for again.
                if (isClick) {
                    sendGetCatalogue();
                }
                break;
            case R.id.no_tip_stadium:
                if (isClick) {
                    // Repeats the site request for the organisation tapped last.
                    sendGetSiteList(curCatalogueEntity.getId());
                }
                break;
            case R.id.no_tip_person:
                if (isClick) {
                    // isSearch picks the source: the keyword search when the person panel came
                    // from a search, otherwise the selected site's person list.
                    if (isSearch) {
                        sendSearchPerson();
                    } else {
                        sendgetPersonList(curSiteEntity.getId());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row taps are also ignored mid-slide, which keeps the cur entities in step with the panel
        // on screen.
        if (isRunAnimation) {
            return;
        }
        switch (parent.getId()) {
            // 单位列表
            case R.id.listmain:
                // 如果该单位下有场所
                if (listCatalogueEntity.get(position).getPersonCount() != null
                        && !"".equals(listCatalogueEntity.get(position)
                        .getPersonCount())
                        && !"0".equals(listCatalogueEntity.get(position)
                        .getPersonCount())) {

                    // 获取当前场所单位信息
                    curCatalogueEntity = listCatalogueEntity.get(position);
                    // 获取场所列表
                    sendGetSiteList(listCatalogueEntity.get(position).getId());
                    // The request goes out before the slide starts, so its response may arrive
                    // while the panel is still moving in.
                    text_stadium_info.setText(curCatalogueEntity.getName());

                    // 执行动画
                    animationAction = FromMainToStadium;
                    inInterface = InStadium;
                    applyRotation(FromMainToStadium);
                }
                break;
            // 人员列表
            case R.id.liststadium:
                // 获取当前场所
                curSiteEntity = listSiteEntity.get(position);
                // 获取人员列表
                sendgetPersonList(listSiteEntity.get(position).getId());
                text_person_info.setVisibility(View.VISIBLE);
                // The header reads as the organisation name, a slash, then the site name, and
                // search hides it again.
                text_person_info.setText(curCatalogueEntity.getName() + "/"
                        + curSiteEntity.getSitename());

                // 进行动画
                animationAction = FromStadiumToPerson;
                inInterface = InPerson;
                applyRotation(FromStadiumToPerson);
                break;

            // 人员详情
            case R.id.listperson:

                // 获取当前人员信息
                curPersonEntity = listPersonEntity.get(position);
                // Opens the detail screen with the tapped entity under the "PersonEntity" extra;
                // no slide runs, so the panel state is unchanged.
                Intent commMatrixDetailIntent = new Intent(
                        NewCommMatrixMainActivity.this,
                        CommMatrixDetailActivity.class);
                commMatrixDetailIntent.putExtra("PersonEntity",
                        listPersonEntity.get(position));
                startActivity(commMatrixDetailIntent);
                break;
            default:
                break;
        }
    }

    /*************************************************************************************/
    /*********************** 网络请求：获取对应数据 ********************************************/
    /*************************************************************************************/

    /**
     * <p>Description:获取机构列表信息 </p>
     */
    private void sendGetCatalogue() {
        // Asks for the full organisation list with no parameters; onPostHandle receives the result
        // as request 2626.
        Map<String, String> params = new HashMap<String, String>();
        HttpRequester requester = new HttpRequester(this, mHandler, this);
        requester.sendRequest(2626, params, true);
    }

    /**
     * <p>Description:获取单位下场所列表信息</p>
     */
    private void sendGetSiteList(String orgId) {
        Map<String, String> params = new HashMap<String, String>();
        // The site list for one organisation is keyed by its id under "orgId".
        params.put("orgId", orgId);
        HttpRequester requester = new HttpRequester(this, mHandler, this);
        requester.sendRequest(2627, params, true);
    }

    /**
     * <p>Description:获取场所下人员信息</p>
     */
    private void sendgetPersonList(String siteId) {
        Map<String, String> params = new HashMap<String, String>();
        // The person list for one site is keyed by its id under "siteId".
        params.put("siteId", siteId);
        HttpRequester requester = new HttpRequester(this, mHandler, this);
        requester.sendRequest(2628, params, true);
    }

    /**
     * <p>Description:搜索人员信息</p>
     */
    private void sendSearchPerson() {
        // This request shows the popup dialog itself, and onPostHandle dismisses it when any
        // response arrives.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The field text is sent as typed; searchAnimation only rejects an empty string, so a
        // query of just spaces is still sent.
        params.put("key", edit_search.getText().toString());
        HttpRequester requester = new HttpRequester(this, mHandler, this);
        // Unlike the three list requests, the search goes through the encrypted send path.
        requester.sendEncryptedRequest(2630, params);
    }

    /*************************************************************************************/
    /*********************** 接口返回动作处理 ******************************************/
    /*************************************************************************************/

    @Override
    protected void onPostHandle(int requestId, Object responseObj,
                                boolean success, int responseCode, String failMessage) {
        // The base class runs first, and then the loading dialog is closed whatever the outcome.
        super.onPostHandle(requestId, responseObj, success, responseCode,
                failMessage);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (success) {
            // The request id picks both the show method and the response type it will cast to.
            switch (requestId) {
                case 2626: // 沟通矩阵-首页-列表
                    showMainData(responseObj);
                    break;
                case 2627: // 沟通矩阵-单位-列表
                    showStadiumData(responseObj);
                    break;
                case 2628: // 沟通矩阵-场所-人员列表
                    // A site person list that loads clears isSearch, so later retries follow the
                    // site path.
                    isSearch = false;
                    showPersonData(responseObj);
                    break;
                case 2630: // 沟通矩阵-搜索-人员列表
                    isSearch = false;
                    showPersonData(responseObj);
                    break;
            }
        } else {
            // On failure the retry tip appears only when the level's list is empty; if it still
            // holds earlier rows, those stay on screen and the failure shows nothing.
            switch (requestId) {
                case 2626:
                    if (listCatalogueEntity == null
                            || listCatalogueEntity.size() == 0) {
                        isClick = true;
                        text_tip_main.setText(getResources().getString(
                                R.string.nodata_click));
                        no_tip_main.setVisibility(View.VISIBLE);
                        listMain.setVisibility(View.GONE);
                    }
                    break;
                case 2627:
                    if (listSiteEntity == null || listSiteEntity.size() == 0) {
                        isClick = true;
                        text_tip_stadium.setText(getResources().getString(
                                R.string.nodata_click));
                        no_tip_stadium.setVisibility(View.VISIBLE);
                        listStadium.setVisibility(View.GONE);
                    }
                    break;
                case 2628:
                    isSearch = false;
                    if (listPersonEntity == null
                            || listPersonEntity.size() == 0) {
                        isClick = true;
                        text_tip_person.setText(getResources().getString(
                                R.string.nodata_click));
                        no_tip_person.setVisibility(View.VISIBLE);
                        listPerson.setVisibility(View.GONE);
                    }
                    break;
                case 2630: // 沟通矩阵-搜索-人员列表
                    // isSearch stays set on failure, so the retry tip repeats the search.
                    if (listPersonEntity == null
                            || listPersonEntity.size() == 0) {
                        isClick = true;
                        text_tip_person.setText(getResources().getString(
                                R.string.nodata_click));
                        no_tip_person.setVisibility(View.VISIBLE);
                        listPerson.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Ids other than the four above fall through to a long toast of the failure
                    // message, unless that message is empty.
                    if (!"".equals(failMessage)) {
                        Toast.makeText(NewCommMatrixMainActivity.this,
                                failMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * <p>Description:展示主页信息 </p>
     */
    private void showMainData(Object responseObj) {
        // The cast relies on onPostHandle calling this only for request 2626.
        CatalogueList catalogueList = (CatalogueList) responseObj;
        listCatalogueEntity = catalogueList.getOrgs();
        if (listCatalogueEntity == null || listCatalogueEntity.size() == 0) {
            // 如果没有数据
            isClick = false;
            text_tip_main.setText(getResources().getString(
                    R.string.nodata_noclick));
            no_tip_main.setVisibility(View.VISIBLE);
            listMain.setVisibility(View.GONE);
        } else {
            no_tip_main.setVisibility(View.GONE);
            listMain.setVisibility(View.VISIBLE);
            // 设置数据
            mainAdapter = new CatalogueAdapter(NewCommMatrixMainActivity.this,
                    listCatalogueEntity);
            listMain.setAdapter(mainAdapter);
        }
    }

    /**
     * <p>Description:展示场所信息</p>
     */
    private void showStadiumData(Object responseObj) {
        // The cast relies on onPostHandle calling this only for request 2627.
        SiteList siteList = (SiteList) responseObj;
        listSiteEntity = siteList.getSites();
        if (listSiteEntity == null || listSiteEntity.size() == 0) {
            // 如果没有数据
            isClick = false;
            text_tip_stadium.setText(getResources().getString(
                    R.string.nodata_noclick));
            no_tip_stadium.setVisibility(View.VISIBLE);
            listStadium.setVisibility(View.GONE);
        } else {
            no_tip_stadium.setVisibility(View.GONE);
            listStadium.setVisibility(View.VISIBLE);
            // 设置数据
            stadiumAdapter = new SiteAdapter(NewCommMatrixMainActivity.this,
                    listSiteEntity);
            listStadium.setAdapter(stadiumAdapter);
        }
    }

    /**
     * <p>Description:展示人员信息</p>
     */
    private void showPersonData(Object responseObj) {
        // The cast relies on onPostHandle calling this only for requests 2628 and 2630.
        PersonList personList = (PersonList) responseObj;
        listPersonEntity = personList.getPersons();
        if (listPersonEntity == null || listPersonEntity.size() == 0) {
            // 如果没有数据
            isClick = false;
            text_tip_person.setText(getResources().getString(
                    R.string.nodata_noclick));
            no_tip_person.setVisibility(View.VISIBLE);
            listPerson.setVisibility(View.GONE);
        } else {
            no_tip_person.setVisibility(View.GONE);
            listPerson.setVisibility(View.VISIBLE);
            // 设置数据
            personAdapter = new PersonAdapter(NewCommMatrixMainActivity.this,
                    listPersonEntity);
            listPerson.setAdapter(personAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rules as the on-screen back button and does
        // nothing while a slide runs.
        if (isRunAnimation) {
            return;
        }
        backAction();
    }

    /*************************************************************************************/
    /*********************** 动画初始化与响应事件 ****************************************/
    /*************************************************************************************/
    /**
     * <p>Description:设置动画</p>
     */
    private void setAnimation() {
        // 从哪个页面进入的加载不同的动画
        mLeftLeave = AnimationUtils.loadAnimation(this,
                R.anim.anim_leave_left1);
        // mLeftLeave and mRightEnter serve forward slides, while mRightLeave and mLeftEnter serve
        // backward slides.
        mLeftEnter = AnimationUtils.loadAnimation(this,
                R.anim.anim_enter_left1);
        mRightEnter = AnimationUtils.loadAnimation(this,
                R.anim.anim_enter_right1);
        mRightLeave = AnimationUtils.loadAnimation(this,
                R.anim.anim_leave_right1);

        // 监听动画
        mLeftLeave.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Each slide starts one leave and one enter animation, and both end handlers post this
            // reset, so isRunAnimation clears when the first of the pair ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                // The reset is posted to the main looper rather than done inline, so it runs after
                // this end callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isRunAnimation = false;
                    }
                });
            }
        });
        mLeftEnter.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Used on every backward slide; the level reached picks the panel to hide: InPerson
            // hides the organisation panel, InStadium hides the person panel, and InMain hides the
            // site panel.
            @Override
            public void onAnimationEnd(Animation animation) {
                // For example, a slide from persons back to sites sets InStadium, so the person
                // panel that just slid out is hidden here.
                if (inInterface == InPerson) {
                    linearMain.setVisibility(View.GONE);
                } else if (inInterface == InStadium) {
                    linearPerson.setVisibility(View.GONE);
                } else {
                    linearStadium.setVisibility(View.GONE);
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isRunAnimation = false;
                    }
                });
            }
        });
        mRightEnter.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Used on every forward slide, with the same mapping from inInterface to the hidden
            // panel as the left enter listener.
            @Override
            public void onAnimationEnd(Animation animation) {

                if (inInterface == InPerson) {
                    linearMain.setVisibility(View.GONE);
                } else if (inInterface == InStadium) {
                    linearPerson.setVisibility(View.GONE);
                } else {
                    linearStadium.setVisibility(View.GONE);
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isRunAnimation = false;
                    }
                });
            }
        });
        mRightLeave.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // This listener hides nothing; it only releases the animation gate.
            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isRunAnimation = false;
                    }
                });
            }
        });
    }

    /**
     * <p>Description:信息动画实现 </p>
     */
    private void applyRotation(int action) {
        // The guard keeps any second slide from starting while one runs.
        if (isRunAnimation) {
            return;
        }
        // The flag is set before any animation starts, and the enter and leave end listeners clear
        // it.
        isRunAnimation = true;
        // Each case records the new level, hides the third panel that takes no part, starts the
        // leave animation on the outgoing panel, and makes the incoming panel visible before its
        // enter animation.
        switch (action) {

            // 从主界面到场所
            case FromMainToStadium:
                inInterface = InStadium;
                linearPerson.setVisibility(View.GONE);
                linearMain.startAnimation(mLeftLeave);
                // The incoming panel must be visible before its animation starts, or the slide
                // would run on a view that is not drawn.
                linearStadium.setVisibility(View.VISIBLE);
                linearStadium.startAnimation(mRightEnter);
                break;

            case FromMainToPerson:
                inInterface = InPerson;
                linearStadium.setVisibility(View.GONE);
                linearMain.startAnimation(mLeftLeave);
                linearPerson.setVisibility(View.VISIBLE);
                linearPerson.startAnimation(mRightEnter);
                break;

            case FromPersonToStadium:
                inInterface = InStadium;
                linearMain.setVisibility(View.GONE);
                linearPerson.startAnimation(mRightLeave);
                linearStadium.setVisibility(View.VISIBLE);
                linearStadium.startAnimation(mLeftEnter);
                break;

            case FromPersonToMain:
                inInterface = InMain;
                linearStadium.setVisibility(View.GONE);
                linearPerson.startAnimation(mRightLeave);
                linearMain.setVisibility(View.VISIBLE);
                linearMain.startAnimation(mLeftEnter);
                break;

            // 场所到人员
            case FromStadiumToPerson:
                inInterface = InPerson;
                linearMain.setVisibility(View.GONE);
                linearStadium.startAnimation(mLeftLeave);
                linearPerson.setVisibility(View.VISIBLE);
                linearPerson.startAnimation(mRightEnter);
                break;

            // 从场所到主界面
            case FromStadiumToMain:
                inInterface = InMain;
                linearPerson.setVisibility(View.GONE);
                linearStadium.startAnimation(mRightLeave);
                linearMain.setVisibility(View.VISIBLE);
                linearMain.startAnimation(mLeftEnter);
                break;
            default:
                break;
        }
    }

    /**
     * <p>Description:搜索动画</p>
     */
    final void searchAnimation() {
        // Only an empty field is rejected, with a toast; the same check guards both the button and
        // the Enter key.
        if (edit_search.getText() != null && !"".equals(edit_search.getText().toString())) {
            isSearch = true;
            text_person_info.setVisibility(View.GONE);
            // From the person level no slide runs; the new search just refills the person panel
            // that is already shown.
            if (inInterface == InMain) {
                animationAction = FromMainToPerson;
                applyRotation(FromMainToPerson);
            } else if (inInterface == InStadium) {
                animationAction = FromStadiumToPerson;
                applyRotation(FromStadiumToPerson);
            }
            // The level becomes InPerson even with no slide, while animationAction keeps its
            // earlier value, so back still returns along the path the person panel was first
            // entered by.
            inInterface = InPerson;
            // 搜索人员
            sendSearchPerson();
        } else {
            Toast.makeText(NewCommMatrixMainActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * <p>Description:返回动作</p>
     */
    private void backAction() {
        // 从人员界面返回
        if (inInterface == InPerson) {
            // The reverse slide follows how the person panel was reached: after a search from the
            // organisation list, back goes straight to it and skips the site level.
            inInterface = InStadium;
            if (animationAction == FromMainToPerson) {
                animationAction = FromPersonToMain;
                applyRotation(FromPersonToMain);
            } else if (animationAction == FromStadiumToPerson) {
                animationAction = FromPersonToStadium;
                applyRotation(FromPersonToStadium);
            }
            // 从场所界面返回
        } else if (inInterface == InStadium) {
            // The site level always returns to the organisation list.
            inInterface = InMain;
            animationAction = FromStadiumToMain;
            applyRotation(FromStadiumToMain);
            // 主界面退出
        } else {
            // Back on the organisation list closes the activity.
            finish();
        }
    }
}
