/*
 * Shows the scan history for the qrId passed in the starting intent, 30 records per page. Request
 * 2933 asks for a page starting at curIndex + 1, and onPostHandle routes the reply to showData.
 * showData appends to listRecord, rebuilds the adapter and re-adds a footer whose text decides
 * whether tapping it loads another page.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.personalcenter.ScanRecordAdapter;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecord;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecordList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanRecordActivity extends BaseActivity
        implements View.OnClickListener
{

    private RelativeLayout btn_left;
    /**
     * Number of records loaded so far; it sets both the next request's start and the row selected
     * after a load.
     */
    private int curIndex;
    private HttpRequester httpManger;
    private List<ScanRecord> listRecord;
    private ListView listView;
    private TextView loadMoreHint;
    private View moreView;
    private String qrId;
    private ScanRecordAdapter scanRecordAdapter;
    private TextView text_title;

    private void initRes()
    {
        text_title = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        listView = (ListView)findViewById(R.id.listViewRecord);
        text_title.setText("\u626b\u7801\u8bb0\u5f55");
        btn_left.setOnClickListener(this);
        // The footer is inflated once and reused; the same view is removed and added back around
        // each page request.
        moreView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        loadMoreHint = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
        loadMoreHint.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.mecolor));
        loadMoreHint.setOnClickListener(this);
        curIndex = 0;
    }

    private void sendQueryQrUse()
    {
        if(mPopupDialog != null && !mPopupDialog.isShowing())
            mPopupDialog.show();
        HashMap hashmap = new HashMap();
        // A missing qrId extra is sent as an empty string.
        hashmap.put("qrId", qrId == null ? "" : qrId);
        hashmap.put("size", "30");
        // Requests start at 1: the first call sends 1, and after a full first page of 30, curIndex
        // is 30 so the next call sends 31.
        hashmap.put("index", String.valueOf(1 + curIndex));
        hashmap.put("userId", IpApplication.getInstance().getCurrentUserId());
        httpManger.sendEncryptedRequest(2933, hashmap);
    }

    private void showData(Object result)
    {
        ScanRecordList scanrecordlist = (ScanRecordList)result;
        List<ScanRecord> list = scanrecordlist.getResp();
        listRecord.addAll(list);
        // A page of 30 or more rows shows the load-more hint; a shorter page shows the all-loaded
        // text, which onClick then ignores. The footer goes back in either case.
        if(list.size() >= 30)
        {
            listView.addFooterView(moreView);
            loadMoreHint.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
        } else
        {
            listView.addFooterView(moreView);
            loadMoreHint.setText(getResources().getString(R.string.more_load_all));
        }
        // A new adapter over the whole accumulated list is set each time, and the selection then
        // moves to the old count, which is the first row of the new page.
        scanRecordAdapter = new ScanRecordAdapter(this, listRecord);
        listView.setAdapter(scanRecordAdapter);
        listView.setSelection(curIndex);
        // Updated last, so setSelection above still sees the count from before this page.
        curIndex = listRecord.size();
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_left:
            finish();
            break;

        case R.id.xlistview_footer_hint_textview:
            // The check is against the displayed text. Once it reads as all-loaded, taps do
            // nothing. The footer is removed before the request because showData, or a failed
            // page, adds it back.
            if(!loadMoreHint.getText().equals(getResources().getString(R.string.more_load_all)))
            {
                listView.removeFooterView(moreView);
                sendQueryQrUse();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.person_scan_record);
        qrId = getIntent().getStringExtra("qrId");
        httpManger = new HttpRequester(this, mHandler, this);
        // Created before the first request because showData appends to it.
        listRecord = new ArrayList<>();
        initRes();
        sendQueryQrUse();
    }

    @Override
    protected void onPostHandle(int requestType, Object result, boolean success, int code, String message)
    {
        super.onPostHandle(requestType, result, success, code, message);
        if(mPopupDialog != null && mPopupDialog.isShowing())
            mPopupDialog.dismiss();
        if(success)
        {
            switch(requestType)
            {
            case 2933:
                showData(result);
                break;

            default:
                break;
            }
        } else
        {
            // After at least one successful page, a failed request restores the footer so the user
            // can tap again; a failed first load leaves the list without a footer.
            if(requestType == 2933 && curIndex > 0)
                listView.addFooterView(moreView);
            if(message != null && !"".equals(message))
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
