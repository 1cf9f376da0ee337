/*
 * Forwards AppLovin click callbacks for a rewarded ad to the owning adapter's config, passing the
 * adapter's adBase as the ad record.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AdHostClickListener implements AppLovinAdClickListener {
    final AppLovinRewardedAd host;

    AdHostClickListener(AppLovinRewardedAd owner) {
        host = owner;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        host.config.onClicked(host.adBase);
    }
}
