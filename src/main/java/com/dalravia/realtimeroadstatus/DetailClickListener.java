/*
 * Opens ShowDetailActivity for the road last selected on the map, passing MainActivity's current
 * road name, sub-name, direction, status, latitude and longitude as string extras.
 * MapStatusListener fills those fields when it matches a road; until then they hold whatever
 * MainActivity starts them with.
 */
package com.dalravia.realtimeroadstatus;

import android.content.Intent;
import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    DetailClickListener(MainActivity mainActivity) {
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
