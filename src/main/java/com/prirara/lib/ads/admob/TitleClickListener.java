/*
 * Empty click listener; set on the title view, it makes that view consume its own clicks.
 */
package com.prirara.lib.ads.admob;

import android.view.View;

class TitleClickListener implements  View.OnClickListener {
    final AdMobNativeAdapter adapter;
    TitleClickListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
