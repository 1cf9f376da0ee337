/*
 * Forwards a click anywhere on the native ad's root view to the owning NativeAd2's handleClick.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class NativeRootClickListener implements View.OnClickListener {
    final NativeAd2 owner;

    NativeRootClickListener(NativeAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick();
    }
}
