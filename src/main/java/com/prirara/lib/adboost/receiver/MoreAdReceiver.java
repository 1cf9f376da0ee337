/*
 * Forwards more-ads page event broadcasts for one placement to an AdListener2 together with the
 * stored MoreAd2. Each action is the package name, a ".more." event suffix, a colon and the
 * placement. onReceive strips the placement and matches the remaining prefix. Events arrive only
 * between registerReceiver and unregisterReceiver, and both of those methods log exceptions
 * instead of throwing them.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.formats.AdListener2;
import com.prirara.lib.adboost.formats.MoreAd2;
import com.prirara.lib.common.Logger;

public class MoreAdReceiver extends BroadcastReceiver {
    private final String placement;
    private final Context context;
    private final String packageName;
    private final MoreAd2 ad;
    private final AdListener2 listener;

    public MoreAdReceiver(Context context, String placement, MoreAd2 ad, AdListener2 listener) {
        this.placement = placement;
        this.context = context;
        this.packageName = context.getPackageName();
        this.ad = ad;
        this.listener = listener;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Example: package "pkg" and placement "home" give "pkg.more.clicked:home". Broadcasts
            // for other placements do not match this filter.
            filter.addAction(this.packageName + ".more.displayed:" + this.placement);
            filter.addAction(this.packageName + ".more.dismissed:" + this.placement);
            filter.addAction(this.packageName + ".more.clicked:" + this.placement);
            filter.addAction(this.packageName + ".more.error:" + this.placement);
            if (this.context != null) {
                this.context.registerReceiver(this, filter);
            }
        } catch (Exception e) {
            Logger.logError("register error ", e);
        }

    }

    public void unregisterReceiver() {
        try {
            if (this.context != null) {
                // Calling this without a successful registration throws IllegalArgumentException,
                // which the catch below logs.
                this.context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            Logger.logError("unregister error ", e);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Example: "pkg.more.error:home" becomes "pkg.more.error", which selects onAdFailed.
            String str = action.split(":")[0];
            if (this.listener != null && str != null) {
                // displayed calls onAdClicked, dismissed calls onAdDismissed, clicked calls
                // onAdLoaded and error calls onAdFailed with INTERNAL_ERROR. A prefix matching
                // none of these does nothing.
                if ((this.packageName + ".more.displayed").equals(str)) {
                    this.listener.onAdClicked(this.ad);
                } else if ((this.packageName + ".more.dismissed").equals(str)) {
                    this.listener.onAdDismissed(this.ad);
                } else if ((this.packageName + ".more.clicked").equals(str)) {
                    this.listener.onAdLoaded(this.ad);
                } else if ((this.packageName + ".more.error").equals(str)) {
                    this.listener.onAdFailed(this.ad, AdError.INTERNAL_ERROR);
                }
            }

        }
    }
}
