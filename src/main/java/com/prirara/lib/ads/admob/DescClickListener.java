/*
 * Empty click listener; set on the description view, it makes that view consume its own clicks.
 */
package com.prirara.lib.ads.admob;

import android.view.View;

class DescClickListener implements View.OnClickListener {
    final AdMobNativeAdapter adapter;
    DescClickListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
