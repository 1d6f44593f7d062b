/*
 * Shows a property company's details for a community: name, address, area, qualification, up to
 * two phone numbers, ratings, description and a map. onCreateView binds and blanks the views,
 * takes the community id from the arguments, and sends encrypted request 28 while the activity's
 * popup dialog is shown. onPostHandle hides the dialog and, for a valid session with flag 28, has
 * setData parse the JSON into a PropertyEntity and call init. init fills the fields and writes the
 * bundled location.html template, with coordinates and map size filled in, to a fixed file. The
 * WebView then loads that file.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.model.family.PropertyEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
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
 * 物业界面
 *
 */
public class PropertyFragment extends BaseFragment {
    /**
     * BaseActivity对象
     */
    private BaseActivity baseActivity;
    /**
     * 网络请求工具类的对象
     */
    private HttpRequester http;
    /**
     * 小区ID
     */
    private String communityId;
    /**
     * 物业实体类的对象
     */
    private PropertyEntity property;
    /**
     * 显示物业名称的TextView对象
     */
    private TextView textTitle;
    /**
     * 显示物业地址的TextView对象
     */
    private TextView textAddress;
    /**
     * 显示物业面积的TextView对象
     */
    private TextView textArea;
    /**
     * 显示物业资质的TextView对象
     */
    private TextView textcLevel;
    /**
     * 显示物业号码1的TextView对象
     */
    private TextView textPhone1;
    /**
     * 显示物业号码2的TextView对象
     */
    private TextView textPhone2;
    /**
     * 显示服务质量的TextView对象
     */
    private TextView textQLevel;
    /**
     * 显示给分评分的TextView对象
     */
    private TextView textScores;
    /**
     * 显示物业公司介绍的TextView对象
     */
    private TextView textDescription;
    /**
     * 显示地图的WebView对象
     */
    private WebView webPosition;
    /**
     * 主界面的View对象
     */
    private View view;

    /**
     * 创建PropertyFragment对象
     */
    public static PropertyFragment newInstance(Bundle args) {
        PropertyFragment fragment = new PropertyFragment();
        // The arguments must carry "communityid", which onCreateView reads.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化界面
     */
    private void init() {
        // This runs only after setData has set property. Each getter result goes straight into its
        // view.
        textTitle.setText(property.getPropertyName());
        textAddress.setText(property.getAddr());
        textArea.setText(property.getArea());
        textcLevel.setText(property.getcLevel());
        // Numbers are comma-separated, and only the first two are used. Unused phone fields are
        // made INVISIBLE here, so they keep their space in the layout.
        String[] tel = property.getContact().split(",");
        if (tel.length == 1) {
            textPhone1.setText(tel[0]);
            textPhone1.setVisibility(View.VISIBLE);
            textPhone2.setVisibility(View.INVISIBLE);
        } else if (tel.length > 1) {
            textPhone1.setText(tel[0]);
            textPhone2.setText(tel[1]);
            textPhone1.setVisibility(View.VISIBLE);
            textPhone2.setVisibility(View.VISIBLE);
        } else {
            textPhone1.setVisibility(View.INVISIBLE);
            textPhone2.setVisibility(View.INVISIBLE);
        }
        String mapPath = "";
        InputStream inStream;
        // The reader and writer are declared outside the try so the finally block can close
        // whichever of them was opened, also when an IOException stops the copy early.
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            inStream = baseActivity.getAssets().open("location.html");
            reader = new BufferedReader(new InputStreamReader(inStream));
            // mapPath stays empty if the asset cannot be opened. In that case the catch hides the
            // WebView.
            mapPath = StoragePaths.propertyMapPath;
            FileOutputStream outStream = new FileOutputStream(new File(mapPath));
            writer = new BufferedWriter(new OutputStreamWriter(outStream));
            String line;
            String html = "";
            while ((line = reader.readLine()) != null) {
                // The whole template is read, with its line breaks kept, before any placeholder is
                // replaced.
                html = html + line + "\n";
            }
            // A coordinate that does not parse as a number is written as an empty string.
            html = html.replace("${lat}", coordinate(property.getLatitude()));
            html = html.replace("${lon}", coordinate(property.getLongitude()));

            int viewHeight = baseActivity.getResources().
                    getDimensionPixelSize(R.dimen.community_mapheight);
            // The width is 3/2 of the height in integer math. Example: a 200 px height gives 300
            // px width.
            html = html.replace("${width}", String.valueOf(viewHeight * 3 / 2));
            html = html.replace("${height}", String.valueOf(viewHeight));
            writer.write(html);
            // These closes run on success. The finally block closes again, and per Closeable,
            // closing an already closed stream has no effect.
            reader.close();
            writer.flush();
            writer.close();
            webPosition.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            webPosition.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
            closeQuietly(writer);
        }
        webPosition.getSettings().setJavaScriptEnabled(true);
        webPosition.loadUrl("file://" + mapPath);
        // Ratings and description are set whether or not the map file was written.
        textQLevel.setText(property.getqLevel());
        textScores.setText(property.getScores());
        textDescription.setText(property.getDescription());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field as well as returned.
        view = inflater.inflate(R.layout.community_property, null);
        textTitle = (TextView) view.findViewById(R.id.property_title_text);
        textAddress = (TextView) view.findViewById(R.id.property_address);
        textArea = (TextView) view.findViewById(R.id.property_area);
        textcLevel = (TextView) view.findViewById(R.id.property_clevel);
        textPhone1 = (TextView) view.findViewById(R.id.property_phone1);
        textPhone2 = (TextView) view.findViewById(R.id.property_phone2);
        textQLevel = (TextView) view.findViewById(R.id.property_qlevel);
        textScores = (TextView) view.findViewById(R.id.property_scores);
        webPosition = (WebView) view.findViewById(R.id.property_position);
        textDescription = (TextView) view.findViewById(R.id.property_description);
        textTitle.setText("");
        textAddress.setText("");
        textArea.setText("");
        textcLevel.setText("");
        // Phone fields start GONE. init later switches them to VISIBLE or INVISIBLE.
        textPhone1.setVisibility(View.GONE);
        textPhone2.setVisibility(View.GONE);
        textQLevel.setText("");
        textScores.setText("");
        textDescription.setText("");
        baseActivity = (BaseActivity) getActivity();
        http = new HttpRequester(baseActivity.getApplicationContext(), mHandler, baseActivity);
        communityId = getArguments().getString("communityid");
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", communityId);
        // Code 28 is the flag matched in onPostHandle.
        http.sendEncryptedRequest(28, params);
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
        if (validSession) {
            // Only flag 28 loads data. Any other flag is ignored.
            switch (msgFlag) {
                case 28:    // 查询物业信息
                    setData(jsonStr);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将经纬度转换为数值文本
     */
    private static String coordinate(String value) {
        try {
            // The value is trimmed, then parsed, then printed in Java's double form: "118.70"
            // gives "118.7", and text that is not a number gives "". A null value is not caught
            // here.
            return String.valueOf(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Accepts null for a stream that was never opened, and logs a failed close instead of
     * throwing, so it can be called from a finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData(Object jsonStr) {
        // The reply must be an org.json JSONObject. It is turned back into a string so Gson can
        // map it onto PropertyEntity.
        JSONObject jsonObj = (JSONObject) jsonStr;
        Gson gson = new Gson();
        String jsonStr1 = jsonObj.toString();
        property = gson.fromJson(jsonStr1, PropertyEntity.class);
        init();
    }
}
