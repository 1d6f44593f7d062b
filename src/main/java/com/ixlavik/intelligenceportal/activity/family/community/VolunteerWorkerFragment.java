/*
 * Lists a community's volunteers, reusing the social worker layout. onCreateView binds the list,
 * sends encrypted request 30 with the community id from the arguments, and shows the activity's
 * popup dialog. onPostHandle dismisses the dialog and passes every successful response to setData.
 * setData reads the "volunteers" array into WorkerEntity objects with Gson, and init then shows
 * them through a new WorkerListAdapter.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.adapter.WorkerListAdapter;
import com.ixlavik.intelligenceportal.model.family.WorkerEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerWorkerFragment extends BaseFragment {
    private HttpRequester                          http;
    private BaseActivity                           baseActivity;
    private View                                   rootView;
    private ListView                               listWorker;
    private List<WorkerEntity>                     workerList;
    private String                                 communityId;

    /**
     * The arguments must hold the community id under "communityid", which onCreateView reads for
     * the request.
     */
    public static VolunteerWorkerFragment newInstance(Bundle args){
        VolunteerWorkerFragment fragment = new VolunteerWorkerFragment();
        fragment.setArguments(args);
        
        return fragment;
    }

    /**
     * Each call replaces the list's adapter with a new one over the current workerList.
     */
    private void init() {
        WorkerListAdapter listAdapter = new WorkerListAdapter(workerList, baseActivity);
        listWorker.setAdapter(listAdapter);
    }

    /**
     * Both branches call setData, so any successful response is parsed as a volunteer list, not
     * only request 30; the dialog is dismissed either way.
     */
    @Override
    protected void onPostHandle(int requestCode, Object param, boolean success, int status) {
        super.onPostHandle(requestCode, param, success, status);
        if (baseActivity.mPopupDialog != null && baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.dismiss();
        }
        if (success) {
            switch (requestCode) {
                case 30:
                    setData(param);
                    break;
                default:
                    setData(param);
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reuses the social worker layout and its list id, so both worker screens share one view
        // structure.
        rootView = inflater.inflate(R.layout.community_socialworker, null);
        listWorker = (ListView) rootView.findViewById(R.id.community_workerlist);

        baseActivity = (BaseActivity) getActivity();
        communityId = getArguments().getString("communityid");
        http = new HttpRequester(baseActivity.getApplicationContext(), mHandler,
                (BaseActivity) getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", communityId);
        // Request code 30; onPostHandle handles any successful code the same way.
        http.sendEncryptedRequest(30, params);

        if (baseActivity.mPopupDialog != null && !baseActivity.mPopupDialog.isShowing()) {
            baseActivity.mPopupDialog.show();
        }
        return rootView;

    }

    /**
     * Builds a new list on every call. A missing "volunteers" key or an unreadable element is
     * printed, and the volunteers read so far, possibly none, still reach init.
     */
    private void setData(Object param) {
        JSONObject jsonObject = (JSONObject) param;
        workerList = new ArrayList<WorkerEntity>();
        Gson parser = new Gson();
        try {
            JSONArray jsos = jsonObject.getJSONArray("volunteers");
            for (int i = 0; i < jsos.length(); i++) {
                // Each element is turned back into text so Gson can map it onto WorkerEntity.
                WorkerEntity workerEntity = parser.fromJson(jsos.get(i).toString(), WorkerEntity.class);
                workerList.add(workerEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
    }
}
