/*
 * Whenever the LifecycleHelper reports a change, records in AdsAgent.switchPending whether
 * AdManager has no interstitial among its showing adapters, so the next resume may show a
 * switch-in interstitial.
 */
package com.prirara.lib.nads;

import com.prirara.lib.ads.LifecycleHelper;
import com.prirara.lib.ads.common.AdType;

final class CacheEmptyListener implements LifecycleHelper.LifecycleListener {
    @Override
    public void onChanged() {
        AdsAgent.switchPending = AdManager.getInstance().showingAdapters == null
                || AdManager.getInstance().showingAdapters.size() == 0
                || AdManager.getInstance().showingAdapters.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0;
    }
}
