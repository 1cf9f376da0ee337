/*
 * Receives interstitial event broadcasts for one placement and forwards each one to an
 * ExitAdListener together with the stored ExitAd. Each action is the package name, an event
 * suffix, a colon and the placement, so an instance hears only its own placement, and only after
 * registerReceiver has been called. The displayed, dismissed, clicked and error actions are the
 * same strings InterstitialReceiver registers.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.formats.ExitAd;
import com.prirara.lib.adboost.formats.ExitAdListener;
import com.prirara.lib.common.Logger;

public class ExitReceiver extends BroadcastReceiver {
    private final Context context;
    private final String packageName;
    private final String placement;
    private final ExitAdListener listener;
    private final ExitAd ad;

    public ExitReceiver(Context context, String placement, ExitAd ad, ExitAdListener listener) {
        this.context = context;
        this.placement = placement;
        this.packageName = context.getPackageName();
        this.ad = ad;
        this.listener = listener;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Six actions are registered. For example, package "pkg" and placement "exit" give
            // "pkg.interstitial.error:exit".
            filter.addAction(this.packageName + ".interstitial.displayed:" + this.placement);
            filter.addAction(this.packageName + ".interstitial.dismissed:" + this.placement);
            filter.addAction(this.packageName + ".interstitial.clicked:" + this.placement);
            filter.addAction(this.packageName + ".interstitial.no.clicked:" + this.placement);
            filter.addAction(this.packageName + ".interstitial.exit.clicked:" + this.placement);
            filter.addAction(this.packageName + ".interstitial.error:" + this.placement);
            if (this.context != null) {
                this.context.registerReceiver(this, filter);
            }
        } catch (Exception e) {
            // Registration exceptions are logged here and never rethrown to the caller.
            Logger.logError("register error ", e);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Only the text before the first colon is compared, because the filter has already
            // limited delivery to this placement. Example: "pkg.interstitial.clicked:exit" becomes
            // "pkg.interstitial.clicked".
            String str = action.split(":")[0];
            if (this.listener != null && str != null) {
                // Suffixes map to callbacks as follows: displayed to onAdShown, dismissed to
                // onAdDismissed, clicked to onAdLoaded, no.clicked to onAdClosed, exit.clicked to
                // onAdReady, and error to onAdFailed with INTERNAL_ERROR. Any other prefix is
                // ignored.
                if ((this.packageName + ".interstitial.displayed").equals(str)) {
                    this.listener.onAdShown(this.ad);
                } else if ((this.packageName + ".interstitial.dismissed").equals(str)) {
                    this.listener.onAdDismissed(this.ad);
                } else if ((this.packageName + ".interstitial.clicked").equals(str)) {
                    this.listener.onAdLoaded(this.ad);
                } else if ((this.packageName + ".interstitial.no.clicked").equals(str)) {
                    this.listener.onAdClosed(this.ad);
                } else if ((this.packageName + ".interstitial.exit.clicked").equals(str)) {
                    this.listener.onAdReady(this.ad);
                } else if ((this.packageName + ".interstitial.error").equals(str)) {
                    this.listener.onAdFailed(this.ad, AdError.INTERNAL_ERROR);
                }
            }

        }
    }
}
