/*
 * Receives interstitial event broadcasts for one placement and passes each one to an AdListener2
 * together with the stored InterstitialAd2. Its four actions are also registered by ExitReceiver,
 * so if both are registered for the same placement, one broadcast reaches both. Events arrive only
 * between registerReceiver and unregisterReceiver.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.formats.AdListener2;
import com.prirara.lib.adboost.formats.InterstitialAd2;

public class InterstitialReceiver extends BroadcastReceiver {
    private final Context context;
    private final String packageName;
    private final String placement;
    private final AdListener2 listener;
    private final InterstitialAd2 ad;

    public InterstitialReceiver(Context context, String placement, InterstitialAd2 ad, AdListener2 listener) {
        this.context = context;
        this.placement = placement;
        this.packageName = context.getPackageName();
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * Registration here is not wrapped in a try, unlike the other receivers in this package, so a
     * registration exception reaches the caller.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.packageName + ".interstitial.displayed:" + this.placement);
        filter.addAction(this.packageName + ".interstitial.dismissed:" + this.placement);
        filter.addAction(this.packageName + ".interstitial.clicked:" + this.placement);
        filter.addAction(this.packageName + ".interstitial.error:" + this.placement);
        if (this.context != null) {
            this.context.registerReceiver(this, filter);
        }

    }

    public void unregisterReceiver() {
        if (this.context != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // and this catch swallows it without logging, so repeated calls are harmless.
                this.context.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // The placement after the first colon is dropped, so "pkg.interstitial.error:home" is
            // matched as "pkg.interstitial.error".
            String str = action.split(":")[0];
            if (this.listener != null && str != null) {
                // displayed calls onAdClicked, dismissed calls onAdDismissed, clicked calls
                // onAdLoaded and error calls onAdFailed with INTERNAL_ERROR. Other prefixes are
                // ignored.
                if ((this.packageName + ".interstitial.displayed").equals(str)) {
                    this.listener.onAdClicked(this.ad);
                } else if ((this.packageName + ".interstitial.dismissed").equals(str)) {
                    this.listener.onAdDismissed(this.ad);
                } else if ((this.packageName + ".interstitial.clicked").equals(str)) {
                    this.listener.onAdLoaded(this.ad);
                } else if ((this.packageName + ".interstitial.error").equals(str)) {
                    this.listener.onAdFailed(this.ad, AdError.INTERNAL_ERROR);
                }
            }

        }
    }
}
