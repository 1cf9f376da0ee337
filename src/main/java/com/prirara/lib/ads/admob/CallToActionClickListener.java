/*
 * Click listener for the call-to-action view whose onClick does nothing; it only holds the
 * adapter.
 */
package com.prirara.lib.ads.admob;

import android.view.View;

class CallToActionClickListener implements View.OnClickListener {
    final AdMobNativeAdapter adapter;
    CallToActionClickListener(AdMobNativeAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
    }
}
