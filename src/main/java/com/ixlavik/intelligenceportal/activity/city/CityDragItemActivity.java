/*
 * Screen where the user drags city modules around a grid to reorder them, with the new order sent
 * to the server on leaving. The list from CityMainProvider is handed to CityDragAdapter and shared
 * with it, so each drag callback only reorders that list and refreshes the grid. Both the back key
 * and the title's back button call setNewList and then finish with result code 2, so the order is
 * sent whichever way the user leaves.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.city.CityDragAdapter;
import com.ixlavik.intelligenceportal.model.city.CityMainName;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.city.CityMainProvider;
import com.ixlavik.intelligenceportal.view.city.DragGridView;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDragItemActivity extends BaseActivity{

    private RelativeLayout btn_left;
    private TextView text_title;

    private DragGridView mDragGridView;
    List<CityMainName> tempListNew;
    CityDragAdapter adapterCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_item_select);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Same steps as the title back button below: the order is sent first, then the caller gets
        // result code 2.
        setNewList();
        this.setResult(2);// 通知Activity回调成功了
        this.finish();
    }

    private void initViews() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setNewList();
                CityDragItemActivity.this.setResult(2);// 通知Activity回调成功了
                CityDragItemActivity.this.finish();
            }
        });

        text_title.setText("模块设置");
        text_title.setTextColor(
                getResources().getColor(R.color.color_new_city));


        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        // The adapter holds this same list, so the drag callback can reorder it in place and then
        // only needs to notify the adapter.
        tempListNew= CityMainProvider.getInstance().getCityModules(this);
        adapterCity=new CityDragAdapter(this,tempListNew);
        mDragGridView.setAdapter(adapterCity);
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {

            @Override
            public void onChange(int from, int to) {
                // move the dragged module to its drop position
                CityMainName moved = tempListNew.remove(from);
                // The insert index counts positions after the removal: with [A,B,C,D], from 0 to 2
                // gives [B,C,D] and then [B,C,A,D].
                tempListNew.add(to, moved);
                adapterCity.notifyDataSetChanged();
            }
        });

    }

    /**
     * Encodes the current order as key=position pairs, each followed by '|'. For example, keys a,
     * b, c give "a=0|b=1|c=2|", and an empty list gives an empty string. The string becomes the
     * value of the MOUDLE_SORT setting and is sent as request 2939.
     */
    final void setNewList(){
        StringBuffer stringBuffer=new StringBuffer();
        int length= tempListNew.size();
        for (int i=0;i<length;i++){
            stringBuffer.append(tempListNew.get(i).getKey()).append("=")
                    .append(i).append("|");
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("key", "MOUDLE_SORT");
        param.put("value", stringBuffer.toString());
        Log.d("", "city new list="+stringBuffer.toString());
        new HttpRequester(CityDragItemActivity.this, mHandler, this)
                .dispatchRequest(2939, param, 4);
    }

    @Override
    protected void onPostHandle(int msgid, Object bodyobj, boolean isSuccess,
                                int errorCode) {
        super.onPostHandle(msgid, bodyobj, isSuccess, errorCode);
        // The progress popup is closed on success and failure alike. Only success is logged, and a
        // failed save is not retried.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();

        }
        if(isSuccess){
            Log.d("CITY_DRAG_ITEM", "succed");

        }

    }
}
