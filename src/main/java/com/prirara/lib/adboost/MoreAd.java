package com.prirara.lib.adboost;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.formats.MoreAd2;
import com.prirara.lib.plugin.AppInitializer;

/**
 * More-apps wall (morewall.htm in AdActivity), a singleton over formats.MoreAd2.
 */
public class MoreAd {
    private static final MoreAd instance = new MoreAd();
    AdCallback adListener;
    private final MoreAd2 ad = new MoreAd2();

    public static MoreAd getInstance() {
        return instance;
    }

    public boolean hasMore() {
        return MoreAd2.hasMoreAd();
    }

    public void show() {
        ad.setListener(new MoreAdListenerAdapter(this));
        ad.loadAd(AppInitializer.application);
        ad.show();
    }

    public void destroy() {
        ad.close();
    }
}
