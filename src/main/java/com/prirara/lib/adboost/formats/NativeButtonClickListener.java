/*
 * Forwards a click on the native ad's action button to the owning NativeAd2's handleClick.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class NativeButtonClickListener implements View.OnClickListener {
    final NativeAd2 owner;

    NativeButtonClickListener(NativeAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick();
    }
}
