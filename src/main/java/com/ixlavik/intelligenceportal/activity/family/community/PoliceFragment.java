/*
 * Shows one police station's details, phone numbers, map and officer list for a community.
 * onCreateView binds and blanks the views, reads the community id from the arguments, and sends
 * encrypted request 27 while the activity's popup dialog is shown. The reply arrives in
 * onPostHandle, which hides the dialog and, on a valid session, has setData parse the JSON into a
 * PoliceStationEntity and call init. init fills the text fields and writes a copy of the bundled
 * location.html with coordinates and map size filled in, then loads that copy in the WebView. It
 * also adds one row per officer, whose phone fields dial through PhoneCallListener.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.model.family.PoliceEntity;
import com.ixlavik.intelligenceportal.model.family.PoliceStationEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 派出所信息界面
 *
 */
public class PoliceFragment extends BaseFragment {
    /**
     * BaseActivity类的对象
     */
    private BaseActivity baseActivity;
    /**
     * 社区ID
     */
    private String communityId;
    /**
     * 用于加载布局文件
     */
    private LayoutInflater inflater;
    /**
     * 派出所名称的Text对象
     */
    private TextView textCompanyTitle;
    /**
     * 派出所位置信息的Text对象
     */
    private TextView textAddress;
    /**
     * 派出所号码1的Text对象
     */
    private TextView textPhoneNo1;
    /**
     * 派出所号码2的Text对象
     */
    private TextView textPhoneNo2;
    /**
     * 派出所工作时间的Text对象
     */
    private TextView textWorkTime;
    /**
     * 派出所所在街道的Text对象
     */
    private TextView textStreetName;
    /**
     * 显示地图的HTML的WebView对象
     */
    private WebView webPosition;
    /**
     * 网路请求工具类的对象
     */
    private HttpRequester http;
    /**
     * 派出所的实体类对象
     */
    private PoliceStationEntity station;
    /**
     * 用于载入布局界面的布局控件对象
     */
    private LinearLayout layoutPoliceContent;

    /**
     * 创建该Fragment对象
     */
    public static PoliceFragment newInstance(Bundle args) {
        PoliceFragment fragment = new PoliceFragment();
        // The arguments must carry "communityid", which onCreateView reads.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化页面
     */
    private void init() {
        // This runs only after setData has filled station and onCreateView has bound every view it
        // touches.
        textCompanyTitle.setText(station.getStationName());
        textWorkTime.setText(baseActivity.getResources().
                getString(R.string.family_address) + station.getWeekdays());
        textAddress.setText(station.getAddr());
        textStreetName.setText(station.getStreetName());
        // The contact field holds comma-separated numbers, and only the first two are shown.
        // Java's split drops trailing empty strings, so "" yields one empty entry, while ","
        // yields none and hides both fields.
        String[] tel = station.getContact().split(",");
        if (tel.length == 1) {
            textPhoneNo1.setText(tel[0]);
            textPhoneNo1.setVisibility(View.VISIBLE);
            textPhoneNo2.setVisibility(View.GONE);
        } else if (tel.length > 1) {
            textPhoneNo1.setText(tel[0]);
            textPhoneNo2.setText(tel[1]);
            textPhoneNo1.setVisibility(View.VISIBLE);
            textPhoneNo2.setVisibility(View.VISIBLE);
        } else {
            textPhoneNo1.setVisibility(View.GONE);
            textPhoneNo2.setVisibility(View.GONE);
        }
        // mapPath stays empty if the asset cannot be opened. In that case the catch hides the
        // WebView.
        String mapPath = "";
        InputStream inStream;
        try {
            inStream = baseActivity.getAssets().open("location.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            // The filled page goes to one fixed path, so each call overwrites the previous copy.
            mapPath = StoragePaths.policeMapPath;
            FileOutputStream outStream = new FileOutputStream(new File(mapPath));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream));
            String line;
            String html = "";
            // The whole template is read, with its line breaks kept, before any placeholder is
            // replaced.
            while ((line = reader.readLine()) != null) {
                html = html + line + "\n";
            }
            // Placeholders get normalized numbers. A coordinate that does not parse becomes an
            // empty string.
            html = html.replace("${lat}", coordinate(station.getLatitude()));
            html = html.replace("${lon}", coordinate(station.getLongitude()));

            int viewHeight = baseActivity.getResources().
                    getDimensionPixelSize(R.dimen.community_mapheight);
            // The map width is 3/2 of its height, computed in integer math. Example: a 301 px
            // height gives 903 / 2 = 451 px width.
            html = html.replace("${width}", String.valueOf(viewHeight * 3 / 2));
            html = html.replace("${height}", String.valueOf(viewHeight));
            writer.write(html);
            reader.close();
            writer.flush();
            writer.close();
            webPosition.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            webPosition.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
        webPosition.getSettings().setJavaScriptEnabled(true);
        webPosition.loadUrl("file://" + mapPath);
        // One community_policeitem row is inflated per officer and appended to
        // layoutPoliceContent. Existing rows are not removed first.
        for (int itemIndex = 0; itemIndex < station.getPolices().size(); itemIndex++) {
            PoliceEntity policeEntity = (PoliceEntity) station.getPolices().get(itemIndex);
            View view = inflater.inflate(R.layout.community_policeitem, null);
            TextView textPoliceName = (TextView) view.findViewById(R.id.police_name);
            TextView textPosition = (TextView) view.findViewById(R.id.police_position);
            TextView textAffiliations = (TextView) view.findViewById(R.id.police_affiliations);

            TextView textContact1 = (TextView) view.findViewById(R.id.police_contact1);
            TextView textContact2 = (TextView) view.findViewById(R.id.police_contact2);
            // One listener per row serves both contact fields. The number to dial is read from the
            // tapped view's tag at click time.
            View.OnClickListener onClickListener = new PhoneCallListener(this);
            String[] phones = policeEntity.getContact().split(",");
            // Officer contacts are split like the station's. No entries hides both fields, one
            // entry hides the second, and two or more tag the first two.
            if (phones.length == 0) {
                textContact1.setVisibility(View.INVISIBLE);
                textContact2.setVisibility(View.INVISIBLE);
            } else if (phones.length == 1) {
                textContact1.setTag(phones[0]);
                textContact2.setVisibility(View.INVISIBLE);
            } else {
                textContact1.setTag(phones[0]);
                textContact2.setTag(phones[1]);
            }
            textContact1.setOnClickListener(onClickListener);
            textContact2.setOnClickListener(onClickListener);

            textPoliceName.setText(policeEntity.getName());
            textPosition.setText(policeEntity.getPosition());
            textAffiliations.setText(policeEntity.getAffiliations());
            layoutPoliceContent.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. The inflater is kept so init can build officer
        // rows.
        View view = inflater.inflate(R.layout.community_police, null);
        this.inflater = inflater;
        baseActivity = (BaseActivity) getActivity();
        textCompanyTitle = (TextView) view.findViewById(R.id.police_title_text);
        textStreetName = (TextView) view.findViewById(R.id.police_street);
        textAddress = (TextView) view.findViewById(R.id.police_address);
        textPhoneNo1 = (TextView) view.findViewById(R.id.police_phone1);
        textPhoneNo2 = (TextView) view.findViewById(R.id.police_phone2);
        textWorkTime = (TextView) view.findViewById(R.id.police_worktime);
        webPosition = (WebView) view.findViewById(R.id.police_position);
        // The id comes from the bundle given to newInstance. It is sent as the request's
        // "communityId" parameter.
        communityId = getArguments().getString("communityid");
        layoutPoliceContent = (LinearLayout) view.findViewById(R.id.police_policecontent);
        // Fields start empty and the phone fields hidden until a reply fills them.
        textCompanyTitle.setText("");
        textWorkTime.setText("");
        textAddress.setText("");
        textStreetName.setText("");
        textPhoneNo2.setVisibility(View.GONE);
        textPhoneNo1.setVisibility(View.GONE);
        http = new HttpRequester(baseActivity.getApplicationContext(), mHandler, baseActivity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", communityId);
        // Request code 27 is the flag onPostHandle receives for this reply.
        http.sendEncryptedRequest(27, params);
        // The dialog is shown only if it exists and is not already visible. onPostHandle dismisses
        // it.
        if (null != baseActivity.mPopupDialog && !baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.show();
        }
        return view;
    }

    @Override
    protected void onPostHandle(int msgFlag, Object jsonStr, boolean validSession, int dataCompression) {
        super.onPostHandle(msgFlag, jsonStr, validSession, dataCompression);
        // The dialog is dismissed on every reply, whether or not the session is valid.
        if (null != baseActivity.mPopupDialog && baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.dismiss();
        }
        // Data is applied only for a valid session. Otherwise the blanked fields stay as they are.
        if (validSession) {
            switch (msgFlag) {
                case 27:  //查询派出所信息
                    setData(jsonStr);
                    break;
                default:
                    setData(jsonStr);
                    break;
            }
        }
    }

    /**
     * 将经纬度转换为数值文本
     */
    private static String coordinate(String value) {
        try {
            // The value is trimmed, then parsed, then printed in Java's double form: " 32.10 "
            // gives "32.1", and text that is not a number gives "". A null value is not caught
            // here.
            return String.valueOf(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 设置数据
     */
    private void setData(Object jsonStr) {
        // The reply must be an org.json JSONObject. It is turned back into a string so Gson can
        // map it onto PoliceStationEntity.
        JSONObject jsonObj = (JSONObject) jsonStr;
        Gson gson = new Gson();
        String jsonStr1 = jsonObj.toString();
        station = gson.fromJson(jsonStr1, PoliceStationEntity.class);
        init();
    }
}
