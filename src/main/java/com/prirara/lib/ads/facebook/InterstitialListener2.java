/*
 * Turns Audience Network interstitial events for one FbBidSession into changes of the adapter's
 * flags and calls to its adListener. A load sets the shared shown flag. An impression sends the
 * win notice and an error sends the loss notice, both through the session. A dismissal resets the
 * flags and price and destroys the ad.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.lib.common.Logger;

class InterstitialListener2 implements InterstitialAdListener {

    final BiddingManager.FbBidSession session;

    InterstitialListener2(BiddingManager.FbBidSession parent) {
        this.session = parent;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        //广告关闭的时候触发
        session.owner.shown = false;
        session.owner.loading = false;
        // The price is reset so getPrice returns 0 until the next bid is parsed. The interstitial
        // is then destroyed and set to null, so showAd and destroyAd skip it.
        session.price = 0;

        session.owner.adListener.onAdClosed(session.adData);
        if (session.interstitialAd != null) {
            session.interstitialAd.destroy();
            session.interstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        session.owner.shown = false;

        if (session.lossNoticeUrl != null) {
            // The auction-loss placeholder in lurl is filled with 102 before the notice is sent;
            // no other placeholder is replaced.
            session.lossNoticeUrl = session.lossNoticeUrl.replace("${AUCTION_LOSS}", "102");
            session.notifyBidResult("failed");
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "createListener", session.adData.name, "interstitial", session.adData.page, "lurl is empty!");
            }
        }

        session.owner.adListener.onAdNoFound(session.adData);
        session.owner.adListener.onAdError(session.adData, "" + error.getErrorCode(), null);
        session.owner.reloadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        session.owner.shown = true;
        session.owner.loading = false;

        session.owner.adListener.onAdLoadSucceeded(session.adData, BiddingManager.getInstance());
    }

    @Override
    public void onAdClicked(Ad ad) {
        //广告点击的时候
        session.owner.adListener.onAdClicked(session.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        //广告展示的时候回调，统计展示数
        if (session.winNoticeUrl != null) {
            session.notifyBidResult("success");
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "createListener", session.adData.name, "interstitial", session.adData.page, "nurl is empty!");
            }
        }

        // shown is cleared on impression, so isAdReady turns false once the ad is displayed and a
        // second showAd does nothing.
        session.owner.shown = false;
        session.owner.adListener.onAdShow(session.adData);
    }
}
