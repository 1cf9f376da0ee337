/*
 * Decides whether a gift ad, served by either a video or an interstitial, can be shown on a page,
 * and shows one. hasGiftAd asks VideoManager and InterstitialManager for readiness after the
 * device and page checks. recordGiftShown draws a random type from AdStrategy and tries that kind
 * first and the other as fallback. It counts each show in AdStrategy.shownCount.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;

public final class GiftManager {

    private static class InstanceHolder {
        private static final GiftManager instance = new GiftManager();
    }

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return GiftManager.InstanceHolder.instance;
    }

    public boolean hasGiftAd(String page) {
        try {
            if (!DeviceUtil.isAllowed()) {
                return false;
            }
            if (RuleMatcher.isCtrlPage("gift", page, null)) {
                return false;
            }
            // When a forced type is set, either kind that is ready counts, even if its type is not
            // enabled.
            if (AdStrategy.getInstance().getForcedAdType() != -1) {
                if (VideoManager.getInstance().hasVideo(page)) {
                    return true;
                }
                // showAd here only reports readiness; nothing is shown.
                if (InterstitialManager.getInstance().showAd(page)) {
                    return true;
                }
            }
            if (AdStrategy.getInstance().isAdTypeEnabled("video")) {
                boolean flag = VideoManager.getInstance().hasVideo(page);
                if (flag) {
                    return true;
                }
            }
            if (AdStrategy.getInstance().isAdTypeEnabled("interstitial")) {
                if (InterstitialManager.getInstance().showAd(page)) {
                    return true;
                }
            }

        } catch (Exception e) {
            // Any exception means no gift.
            Logger.logError("hasGift e", e);
        }
        return false;
    }

    public void recordGiftShown(String page) {
        int type = AdStrategy.getInstance().getRandomAdType();
        // Type 0 prefers video and type 1 prefers interstitial; the fallback is tried only if its
        // type is enabled, and any other value shows nothing.
        if (type == 0) {
            if (VideoManager.getInstance().hasVideo(page)) {
                VideoManager.getInstance().showVideo(page);
                AdStrategy.getInstance().shownCount++;
            } else {
                if (AdStrategy.getInstance().isAdTypeEnabled("interstitial") && InterstitialManager.getInstance().showAd(page)) {
                    // shownCount is incremented after allowShow returns, whatever allowShow's own
                    // checks decide.
                    InterstitialManager.getInstance().allowShow(page);
                    AdStrategy.getInstance().shownCount++;
                }
            }
        } else if (type == 1) {
            if (InterstitialManager.getInstance().showAd(page)) {
                InterstitialManager.getInstance().allowShow(page);
                AdStrategy.getInstance().shownCount++;
            } else {
                if (AdStrategy.getInstance().isAdTypeEnabled("video") && VideoManager.getInstance().hasVideo(page)) {
                    VideoManager.getInstance().showVideo(page);
                    AdStrategy.getInstance().shownCount++;
                }
            }
        }
    }
}
