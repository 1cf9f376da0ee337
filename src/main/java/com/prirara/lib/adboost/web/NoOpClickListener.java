/*
 * Click listener whose handler does nothing, for views whose taps should have no effect.
 */
package com.prirara.lib.adboost.web;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    NoOpClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        // only consumes the click
    }
}
