/*
 * Click handler for the bike map's back button, which finishes the owning CityPublicBikeActivity.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
    final CityPublicBikeActivity activity;
    BackClickListener(CityPublicBikeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
