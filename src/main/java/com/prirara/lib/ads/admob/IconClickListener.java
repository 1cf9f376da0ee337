/*
 * Empty click listener; set on the icon view, it makes that view consume its own clicks.
 */
package com.prirara.lib.ads.admob;

import android.view.View;

class IconClickListener implements View.OnClickListener {
    final AdMobNativeAdapter adapter;
    IconClickListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
