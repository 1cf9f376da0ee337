/*
 * Forwards offer wall event broadcasts for one placement to an AdListener2 together with the
 * stored OfferAd. Actions follow the pattern package name, ".offer." plus an event, a colon, then
 * the placement. onReceive compares only the part before the colon. Registering and unregistering
 * both log failures rather than throwing, and callbacks fire only while the receiver is
 * registered.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.formats.AdListener2;
import com.prirara.lib.adboost.formats.OfferAd;
import com.prirara.lib.common.Logger;

public class OfferAdReceiver extends BroadcastReceiver {
    private final String placement;
    private final Context context;
    private final String packageName;
    private final OfferAd ad;
    private final AdListener2 listener;

    public OfferAdReceiver(Context context, String placement, OfferAd ad, AdListener2 listener) {
        this.placement = placement;
        this.context = context;
        this.packageName = context.getPackageName();
        this.ad = ad;
        this.listener = listener;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Example: package "pkg" and placement "wall" give "pkg.offer.displayed:wall". Each
            // placement needs its own receiver instance.
            filter.addAction(this.packageName + ".offer.displayed:" + this.placement);
            filter.addAction(this.packageName + ".offer.dismissed:" + this.placement);
            filter.addAction(this.packageName + ".offer.clicked:" + this.placement);
            filter.addAction(this.packageName + ".offer.error:" + this.placement);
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
                // Unregistering twice, or without a successful registration, throws
                // IllegalArgumentException, which is logged here and not rethrown.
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
            // split(":")[0] keeps the event part. For example, "pkg.offer.dismissed:wall" becomes
            // "pkg.offer.dismissed", which selects onAdDismissed.
            String str = action.split(":")[0];
            if (this.listener != null && str != null) {
                // displayed calls onAdClicked, dismissed calls onAdDismissed, clicked calls
                // onAdLoaded and error calls onAdFailed with INTERNAL_ERROR. Unmatched prefixes
                // are ignored.
                if ((this.packageName + ".offer.displayed").equals(str)) {
                    this.listener.onAdClicked(this.ad);
                } else if ((this.packageName + ".offer.dismissed").equals(str)) {
                    this.listener.onAdDismissed(this.ad);
                } else if ((this.packageName + ".offer.clicked").equals(str)) {
                    this.listener.onAdLoaded(this.ad);
                } else if ((this.packageName + ".offer.error").equals(str)) {
                    this.listener.onAdFailed(this.ad, AdError.INTERNAL_ERROR);
                }
            }

        }
    }
}
