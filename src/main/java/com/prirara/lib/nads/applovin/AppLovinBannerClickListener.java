/*
 * Reports a click on the AppLovin banner to the owning adapter's config with its adBase record.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinBannerClickListener implements AppLovinAdClickListener {
    final AppLovinBannerAd host;

    AppLovinBannerClickListener(AppLovinBannerAd owner) {
        host = owner;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        host.config.onClicked(host.adBase);
    }
}
