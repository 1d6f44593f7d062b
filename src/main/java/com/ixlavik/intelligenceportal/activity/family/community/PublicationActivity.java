/*
 * Shows one notice passed in by the caller. The title bar gets a fixed heading, the back button
 * finishes the activity, and the title, date and body come from the PublicationEntity in the
 * intent.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.PublicationEntity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 小区服务-通告
 *
 */
public class PublicationActivity extends BaseActivity {
    /**
     * 标题栏返回键
     */
    private RelativeLayout butBack;
    /**
     * 通告标题内容显示的TextView对象
     */
    private TextView textTitle;
    /**
     * 日期的TextView对象
     */
    private TextView textDate;
    /**
     * 通告内容的TextView对象
     */
    private TextView textContent;
    /**
     * 模块标题栏的TextView对象
     */
    private TextView textModuleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below.
        setContentView(R.layout.community_servicepublish);
        textTitle = (TextView) findViewById(R.id.publication_title);
        textDate = (TextView) findViewById(R.id.publication_date);
        textContent = (TextView) findViewById(R.id.publication_content);
        // This title id comes from the com.dalravia.realtimeroadstatus R class, not this app's R.
        textModuleTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        butBack = (RelativeLayout) findViewById(R.id.btn_left);
        textModuleTitle.setText(getResources().getString(R.string.family_servicepublish));
        textModuleTitle.setTextColor(getResources().getColor(R.color.community_titletextcolor));
        // Back only finishes this activity, returning to the one that started it.
        butBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put a Serializable PublicationEntity under "publication". If that extra
        // is missing this is null, and the getter calls below throw.
        PublicationEntity publication = (PublicationEntity) getIntent().getSerializableExtra("publication");
        textTitle.setText(publication.getTitle());
        textDate.setText(publication.getDate());
        textContent.setText(publication.getContent());
    }
}
