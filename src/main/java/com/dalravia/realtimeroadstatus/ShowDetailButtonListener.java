/*
 * Starts ShowDetailActivity with the same six string extras as DetailClickListener: road name,
 * sub-name, direction, status, latitude and longitude, all read from the MainActivity current-road
 * fields that MapStatusListener sets when it matches a road.
 */
package com.dalravia.realtimeroadstatus;

import android.content.Intent;
import android.view.View;

class ShowDetailButtonListener implements View.OnClickListener {
    private final MainActivity mainActivity;

    ShowDetailButtonListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {

        Intent intent=new Intent();
        intent.putExtra("roadname", this.mainActivity.m_currRoadName);
        intent.putExtra("subname", this.mainActivity.m_currSubName);
        intent.putExtra("direction", this.mainActivity.m_currDirection);
        intent.putExtra("roadstatus", this.mainActivity.m_currStatus);
        intent.putExtra("lat", this.mainActivity.m_currLat);
        intent.putExtra("lng", this.mainActivity.m_currLng);

        intent.setClass(this.mainActivity,ShowDetailActivity.class);
        this.mainActivity.startActivity(intent);
    }
}
