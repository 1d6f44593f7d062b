/*
 * Shows one community's service center. onCreateView binds the views, sends encrypted request 26
 * with the community id from the arguments, and shows the activity's popup dialog. When a response
 * reaches onPostHandle, the dialog is dismissed. On success, setData parses the JSON into a
 * ServiceCenterEntity, and init fills in the name, street, work time, address, up to two dialable
 * phone numbers, a map and a list of publications. The map is a page built from the location.html
 * asset, with ${lat} and ${lon} replaced by validated coordinates, then written to
 * StoragePaths.locationHtmlPath and loaded in a WebView. Tapping a publication row opens
 * PublicationActivity.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.family.PublicationEntity;
import com.ixlavik.intelligenceportal.model.family.ServiceCenterEntity;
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

public class ServiceCenterFragment extends BaseFragment {
    private HttpRequester             http;
    private BaseActivity              baseActivity;
    private MapView                   mapView;
    private LayoutInflater            inflater;
    private String                    communityId;
    private ServiceCenterEntity       serviceCenterEntity;
    /**
     * Holds one row per publication plus the dividers between rows; init clears it before
     * refilling it.
     */
    private LinearLayout              layoutServicePublicContnet;
    private TextView                  textServiceTitle;
    private TextView                  textStreet;
    private TextView                  textWorkTime;
    private TextView                  textAddress;
    TextView                  textPhone1;
    TextView                  textPhone2;
    private WebView                   webPosition;

    /**
     * The arguments must hold the community id under the key "communityid", which onCreateView
     * reads to build the request.
     */
    public static ServiceCenterFragment newInstance(Bundle args){
        ServiceCenterFragment fragment = new ServiceCenterFragment();
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_servicecenter, null);
        this.inflater = inflater;
        baseActivity = (BaseActivity) getActivity();

        textServiceTitle = (TextView) view.findViewById(R.id.community_title_text);
        textStreet = (TextView) view.findViewById(R.id.community_street);
        textWorkTime = (TextView) view.findViewById(R.id.community_worktime);
        textPhone1 = (TextView) view.findViewById(R.id.community_phone1);
        textPhone2 = (TextView) view.findViewById(R.id.community_phone2);
        textAddress = (TextView) view.findViewById(R.id.community_address);
        webPosition = (WebView) view.findViewById(R.id.community_position);
        communityId = getArguments().getString("communityid");

        // Until the response arrives, the text fields are blanked and both phone views hidden, so
        // nothing shows before the data is loaded.
        textServiceTitle.setText("");
        textStreet.setText("");
        textWorkTime.setText("");
        textPhone1.setVisibility(View.GONE);
        textPhone2.setVisibility(View.GONE);
        textAddress.setText("");

        layoutServicePublicContnet = (LinearLayout) view
                .findViewById(R.id.community_servicepublishcontent);

        http = new HttpRequester(baseActivity.getApplicationContext(), mHandler,
                (BaseActivity) getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", communityId);
        // Request code 26 must match the case in onPostHandle, which ignores every other code.
        http.sendEncryptedRequest(26, params);

        // The activity's shared popup dialog serves as a loading indicator; it is shown only if it
        // exists and is not already visible, and onPostHandle dismisses it.
        if (baseActivity.mPopupDialog != null && !baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.show();
        }

        return view;

    }

    /**
     * Needs the views bound by onCreateView and serviceCenterEntity set by setData, which is the
     * only caller.
     */
    private void init() {
        textServiceTitle.setText(serviceCenterEntity.getServiceName());
        textStreet.setText(serviceCenterEntity.getStreetName());
        textWorkTime.setText(serviceCenterEntity.getWeekdays());
        // Clearing first keeps a second successful response from appending duplicate publication
        // rows.
        layoutServicePublicContnet.removeAllViews();
        textAddress.setText(baseActivity.getResources().getString(R.string.family_address) + serviceCenterEntity.getAddr());
        // Only the first two comma-separated numbers are shown: "111,222,333" fills both phone
        // views and drops the third, "111" shows only phone1, and a value like "," splits to an
        // empty array, which hides both.
        String[] contacts = serviceCenterEntity.getContact().split(",");
        if (contacts.length == 1) {
            textPhone1.setText(contacts[0]);
            textPhone1.setVisibility(View.VISIBLE);
            textPhone2.setVisibility(View.GONE);
        } else if (contacts.length > 1) {
            textPhone1.setText(contacts[0]);
            textPhone2.setText(contacts[1]);
            textPhone1.setVisibility(View.VISIBLE);
            textPhone2.setVisibility(View.VISIBLE);
        } else {
            textPhone1.setVisibility(View.GONE);
            textPhone2.setVisibility(View.GONE);
        }

        // Tapping a phone view dials its text directly with ACTION_CALL, which needs the
        // CALL_PHONE permission, and sets CallFlags.isCalling before the call starts.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.equals(textPhone1)) {
                    CallFlags.isCalling=true;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textPhone1.getText()));
                    startActivity(intent);
                } else if (v.equals(textPhone2)) {
                    CallFlags.isCalling=true;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textPhone2.getText()));
                    startActivity(intent);
                }
            }
        };
        
        // Fill the map page template with the service center's coordinates and write it out for the WebView
        String path = "";
        BufferedReader reader = null;
        FileOutputStream fileOutputStream = null;
        try {
            InputStream inputStream = baseActivity.getAssets().open("location.html");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            path = StoragePaths.locationHtmlPath;
            fileOutputStream = new FileOutputStream(new File(path));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            String line = "";
            String text = "";
            // The template is read whole, with each line rejoined by a newline, before the
            // placeholders are replaced.
            while ((line = reader.readLine()) != null) {
                text += line + "\n";
            }
            // coordinate throws IOException for a missing or non-numeric value, so a bad
            // coordinate lands in the catch below and hides the map instead of writing a page with
            // broken values.
            text = text.replace("${lat}", coordinate(serviceCenterEntity.getLatitude()))
            .replace("${lon}", coordinate(serviceCenterEntity.getLongitude()));
            writer.write(text);
            // The reader and writer are closed here on success; closeQuietly in finally covers the
            // exception path, and closing an already closed stream again does nothing.
            reader.close();
            writer.flush();
            writer.close();
            webPosition.setVisibility(View.VISIBLE);
            
        } catch (IOException e) {
            // INVISIBLE rather than GONE keeps the map's space in the layout.
            webPosition.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
            closeQuietly(fileOutputStream);
        }

        // The page is loaded from the file path whether or not the write above succeeded.
        webPosition.getSettings().setJavaScriptEnabled(true);
        webPosition.loadUrl("file://" + path);
               
        textPhone1.setOnClickListener(listener);
        textPhone2.setOnClickListener(listener);

        // Each publication gets an inflated row tagged with its list index, which
        // PublicationOnClickListener uses to look the entry back up.
        PublicationOnClickListener onClickListener = new PublicationOnClickListener();;
        for (int i = 0; i < serviceCenterEntity.getPublications().size(); i++) {
            PublicationEntity publication = (PublicationEntity) serviceCenterEntity.getPublications().get(i);
            View view = inflater.inflate(R.layout.community_servicepublishitem, null);
            TextView title = (TextView) view.findViewById(R.id.community_publicationtitle);
            TextView content = (TextView) view.findViewById(R.id.community_publicationcontent);
            title.setText(publication.getTitle());
            content.setText(publication.getContent());
            view.setOnClickListener(onClickListener);
            view.setTag(i);

            // A divider goes before every row except the first, so n rows get n - 1 dividers.
            if(i != 0){
                View line = inflater.inflate(R.layout.family_whiteline, null);
                layoutServicePublicContnet.addView(line, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.family_lineheight)));
            }
            // Background by position: a lone row uses selector_all; otherwise the first and last
            // rows both use selector_bottom and the rest use selector_middle, so three rows get
            // bottom, middle, bottom.
            if (serviceCenterEntity.getPublications().size() == 1) {
                view.setBackgroundResource(R.drawable.selector_all);
            } else {
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.selector_bottom);
                } else if (i == serviceCenterEntity.getPublications().size() - 1) {
                    view.setBackgroundResource(R.drawable.selector_bottom);
                } else {
                    view.setBackgroundResource(R.drawable.selector_middle);
                }
            }
            layoutServicePublicContnet.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.community_servicepublicitemheight)));
        }

    }

    /**
     * Null is skipped and a failed close is only printed, so a failure closing the reader cannot
     * stop the output stream from being closed next.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the trimmed original text rather than a reformatted number, so " 32.05 " gives
     * "32.05". Double.parseDouble accepts "NaN" and "Infinity", hence the explicit check. Null,
     * unparsable, NaN and infinite values all become IOException, and no latitude or longitude
     * range is enforced.
     */
    private static String coordinate(String value) throws IOException {
        if (value == null) {
            throw new IOException("Missing coordinate");
        }
        String trimmed = value.trim();
        try {
            double number = Double.parseDouble(trimmed);
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new IOException("Invalid coordinate");
            }
        } catch (NumberFormatException e) {
            throw new IOException("Invalid coordinate");
        }
        return trimmed;
    }

    /**
     * The loading dialog is dismissed on every response, success or not; only a successful request
     * 26 updates the screen.
     */
    @Override
    protected void onPostHandle(int requestCode, Object param, boolean success, int status) {
        super.onPostHandle(requestCode, param, success, status);
        if (baseActivity.mPopupDialog != null  && baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.dismiss();
        }
        if (success) {
            switch (requestCode) {
                case 26:
                    setData(param);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The response object is turned back into JSON text so Gson can map it onto
     * ServiceCenterEntity, and then init redraws everything.
     */
    private void setData(Object param) {
        JSONObject jsonObject = (JSONObject) param;
        Gson parser = new Gson();
        serviceCenterEntity = parser.fromJson(jsonObject.toString(), ServiceCenterEntity.class);
        init();

    }

    /**
     * Opens PublicationActivity for the tapped row, passing the matching PublicationEntity as the
     * "publication" extra.
     */
    class PublicationOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            PublicationEntity publicationEntity = (PublicationEntity) serviceCenterEntity.getPublications().get(index);
            Intent intent = new Intent(baseActivity,PublicationActivity.class);
            intent.putExtra("publication", publicationEntity);
            startActivity(intent);
        }

    }
}
