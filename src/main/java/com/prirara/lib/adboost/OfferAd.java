package com.prirara.lib.adboost;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.plugin.AppInitializer;

/**
 * Offer wall and task detail pages, a singleton over formats.OfferAd. type is the task type
 * (0 all, 1 install, 2 follow).
 */
public class OfferAd {
    private static final OfferAd instance = new OfferAd();
    AdCallback adListener;
    private final com.prirara.lib.adboost.formats.OfferAd ad = new com.prirara.lib.adboost.formats.OfferAd();

    public static OfferAd getInstance() {
        return instance;
    }

    public boolean hasOffer(int type) {
        return com.prirara.lib.adboost.formats.OfferAd.hasOffers(type);
    }

    public void show(int type) {
        ad.setListener(new OfferAdListenerAdapter(this));
        ad.load(AppInitializer.application);
        ad.showOffers(type);
    }

    public void showTask(int type) {
        ad.setListener(new OfferAdListenerAdapter(this));
        ad.load(AppInitializer.application);
        ad.showTasks(type);
    }

    public void destroy() {
        ad.destroy();
    }
}
