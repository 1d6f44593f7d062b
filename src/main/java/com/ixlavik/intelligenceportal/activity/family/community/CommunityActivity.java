/*
 * Shows a community screen with a row of five text tabs above a content area, and shows one
 * fragment per tab. onCreate binds the title bar and reads the community id from the launching
 * intent. init then inflates one tab view per entry of modules, tags each with its index, and puts
 * the first module's fragment in place. Clicking a tab makes TabOnClickListener restyle every tab
 * and replace the content area with a newly built fragment for that index. Each fragment gets the
 * same community id under "communityid". The modules array, the order of the tab views and the
 * switch cases must stay aligned.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 小区Activity
 *
 */
public class CommunityActivity extends BaseActivity {
    /**
     * 标题文字
     */
    private TextView textTitle;
    /**
     * 标题栏返回键
     */
    private RelativeLayout butBack;
    /**
     * 选项卡
     */
    private LinearLayout layoutTabContent;
    /**
     * 模块内容部分
     */
    private LinearLayout layoutContent;
    /**
     * 模块列表
     */
    private final String[] modules = {"服务中心",
            "派出所", "物业公司", "社工", "义工"};
    /**
     * 选中的模块Index
     */
    private int selectedModuleIndex = 0;
    /**
     * 管理Fragment的FragmentManager对象
     */
    private FragmentManager mFragmentManager;
    /**
     * 操作Fragment的事务对象
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * 小区ID
     */
    private String communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, or each lookup returns
        // null.
        setContentView(R.layout.community_main);
        mFragmentManager = getSupportFragmentManager();
        layoutTabContent = (LinearLayout) findViewById(R.id.community_tabcontent);
        layoutContent = (LinearLayout) findViewById(R.id.community_content);
        // This title id comes from the com.dalravia.realtimeroadstatus R class, not this app's R.
        textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        butBack = (RelativeLayout) findViewById(R.id.btn_left);
        // The id is read from the launching intent under "communityid". If that extra is absent it
        // is null, and null is handed on to every fragment.
        communityId = getIntent().getStringExtra("communityid");
        butBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle.setText(getResources().getString(R.string.community_title));
        textTitle.setTextColor(getResources().getColor(R.color.community_titletextcolor));
        // init needs communityId and the bound views, so it must stay after the lookups above.
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        // One listener serves all tabs and tells them apart by the Integer index stored as each
        // tab's tag.
        TabOnClickListener clickListener = new TabOnClickListener();
        for (int itemIndex = 0; itemIndex < modules.length; itemIndex++) {
            // 加载服务类别模块对应的选项卡
            View view = getLayoutInflater().inflate(R.layout.family_tab, null);
            // The tag is the tab's position. TabOnClickListener matches it against child positions
            // of layoutTabContent and against its switch cases.
            view.setTag(itemIndex);
            view.setOnClickListener(clickListener);

            TextView textItem = (TextView) view.findViewById(R.id.family_tab_text);
            ImageView image = (ImageView) view.findViewById(R.id.family_tab_image);
            textItem.setText(modules[itemIndex]);

            // Only the first tab starts highlighted, which matches selectedModuleIndex 0 and the
            // service-center fragment placed below.
            if (itemIndex == 0) {
                // 设置该选项卡为选中状态
                textItem.setTextColor(getResources().getColor(R.color.family_middlegray));
                image.setVisibility(View.VISIBLE);
            } else {
                // 将选项卡设置成未选中状态
                textItem.setTextColor(getResources().getColor(R.color.family_ligntgray));
                image.setVisibility(View.INVISIBLE);
            }
            selectedModuleIndex = 0;
            // 加载对应模块的Fragment
            Bundle bundle = new Bundle();
            bundle.putString("communityid", communityId);
            // Every pass builds a ServiceCenterFragment, the fragment for index 0, and each
            // replace swaps out the one before it. The content area is left holding a single
            // ServiceCenterFragment.
            ServiceCenterFragment fragment = ServiceCenterFragment.newInstance(bundle);
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.community_content, fragment);
            fragmentTransaction.commit();
            // Tabs are appended in module order, so child i of layoutTabContent is the tab for
            // modules[i].
            layoutTabContent.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 选项卡的点击事件监听类
     */
    class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // init stores an Integer tag, so this cast holds. The value is unboxed for the
            // comparison and the switch below.
            Integer index = (Integer) v.getTag();
            // The transaction begun here is committed inside the matching case. For an index
            // outside 0 to 4 it is begun but not committed.
            fragmentTransaction = mFragmentManager.beginTransaction();
            for (int itemIndex = 0; itemIndex < modules.length; itemIndex++) {
                // 更新所有选项卡的选中状态
                View tabView = layoutTabContent.getChildAt(itemIndex);
                TextView textItem = (TextView) tabView.findViewById(R.id.family_tab_text);
                ImageView image = (ImageView) tabView.findViewById(R.id.family_tab_image);
                if (itemIndex == index) {
                    // 设置该选项卡为选中状态
                    textItem.setTextColor(getResources().getColor(R.color.family_middlegray));
                    image.setVisibility(View.VISIBLE);
                } else {
                    // 将选项卡设置成未选中状态
                    textItem.setTextColor(getResources().getColor(R.color.family_ligntgray));
                    image.setVisibility(View.INVISIBLE);
                }
            }
            // 载入对应的Fragment
            Bundle bundle = new Bundle();
            bundle.putString("communityid", communityId);
            // Each click builds a new fragment. For PoliceFragment and PropertyFragment this means
            // the data is requested again when the view is created. Example: clicking the third
            // tab (tag 2) shows a new PropertyFragment.
            switch (index) {
                case 0:
                    ServiceCenterFragment serviceFragment = ServiceCenterFragment.newInstance(bundle);
                    fragmentTransaction.replace(R.id.community_content, serviceFragment);
                    fragmentTransaction.commit();
                    break;
                case 1:
                    PoliceFragment policeFragment = PoliceFragment.newInstance(bundle);
                    fragmentTransaction.replace(R.id.community_content, policeFragment);
                    fragmentTransaction.commit();
                    break;
                case 2:
                    PropertyFragment propertyFragment = PropertyFragment.newInstance(bundle);
                    fragmentTransaction.replace(R.id.community_content, propertyFragment);
                    fragmentTransaction.commit();
                    break;
                case 3:
                    SocialWorkerFragment socialWorkerFragment = SocialWorkerFragment.newInstance(bundle);
                    fragmentTransaction.replace(R.id.community_content, socialWorkerFragment);
                    fragmentTransaction.commit();
                    break;
                case 4:
                    VolunteerWorkerFragment volunteerWorkerFragment = VolunteerWorkerFragment.newInstance(bundle);
                    fragmentTransaction.replace(R.id.community_content, volunteerWorkerFragment);
                    fragmentTransaction.commit();
                    break;
                default:
                    break;
            }
        }
    }

}
