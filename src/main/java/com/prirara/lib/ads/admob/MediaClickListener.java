/*
 * Empty click listener; set on the media view, it makes that view consume its own clicks.
 */
package com.prirara.lib.ads.admob;

import android.view.View;

class MediaClickListener implements View.OnClickListener {
    final AdMobNativeAdapter adapter;
    MediaClickListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
