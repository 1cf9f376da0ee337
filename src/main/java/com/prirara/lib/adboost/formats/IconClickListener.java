/*
 * Routes taps on the icon ad's ImageView to IconAd.handleClick, which opens and reports the ad.
 */
package com.prirara.lib.adboost.formats;

import android.view.View;

class IconClickListener implements View.OnClickListener {
    final IconAd icon;

    IconClickListener(IconAd icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        icon.handleClick();
    }
}
