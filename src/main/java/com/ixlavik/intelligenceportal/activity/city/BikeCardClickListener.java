/*
 * Click handler for the bike map's card button that starts PublicBikeCardSelect on top of the
 * owning CityPublicBikeActivity, which stays on the back stack underneath.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.view.View;

class BikeCardClickListener implements View.OnClickListener {
    final CityPublicBikeActivity activity;
    BikeCardClickListener(CityPublicBikeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                PublicBikeCardSelect.class);
        activity.startActivity(intent);
    }
}
