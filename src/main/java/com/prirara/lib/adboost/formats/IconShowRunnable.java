/*
 * Runs on the main handler after IconAd has built its view. It detaches the ImageView from any
 * earlier parent. Then, if an ad was picked, it hands the view to onAdViewReady and tracks the
 * show.
 */
package com.prirara.lib.adboost.formats;

import android.view.ViewGroup;

import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.common.Logger;

class IconShowRunnable implements Runnable {
    final IconAd icon;

    IconShowRunnable(IconAd icon) {
        this.icon = icon;
    }

    @Override
    public void run() {
        // A view that already has a parent cannot be added to another, so it is removed first.
        ViewGroup vgp = (ViewGroup) icon.iconView.getParent();
        if (vgp != null) {
            vgp.removeView(icon.iconView);
        }
        if (icon.adData != null) {
            try {
                Logger.logAd("adboost", "icon", null, "show==>" + icon.adData.pkgname);
                icon.listener.onAdViewReady(icon, icon.iconView);
                if (AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent("icon", null, "show", icon.adData);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
