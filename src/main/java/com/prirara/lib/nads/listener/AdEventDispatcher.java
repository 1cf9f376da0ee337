package com.prirara.lib.nads.listener;

import com.prirara.lib.ads.model.AdBase;

/**
 * The report methods of AdsListener under the names the adapters call them by. Each name passes
 * its ad on to one report method, which AdManager's listener overrides.
 */
public class AdEventDispatcher extends AdsListener {
    // init
    public void onAdInit(AdBase a) { reportInit(a); }
    public void onRequest(AdBase a) { reportInit(a); }
    public void onStartLoad(AdBase a) { reportInit(a); }

    // load start
    public void onLoadStart(AdBase a) { reportLoadStart(a); }
    public void onAdStartLoad(AdBase a) { reportLoadStart(a); }
    public void onLoading(AdBase a) { reportLoadStart(a); }
    public void onLoadRequested(AdBase a) { reportLoadStart(a); }
    public void onLoadEnd(AdBase a) { reportLoadStart(a); }
    public void notifyLoadStart(AdBase a) { reportLoadStart(a); }
    public void attachContainer(AdBase a) { reportLoadStart(a); }

    // load success
    public void onAdLoaded(AdBase a) { reportLoadSuccess(a); }
    public void onLoaded(AdBase a) { reportLoadSuccess(a); }
    public void onAdLoadSucceeded(AdBase a) { reportLoadSuccess(a); }
    public void onAdLoadSucceed(AdBase a) { reportLoadSuccess(a); }
    public void onLoadSuccess(AdBase a) { reportLoadSuccess(a); }
    public void notifyLoaded(AdBase a) { reportLoadSuccess(a); }

    // no fill
    public void onAdNoFound(AdBase a) { reportNoFill(a); }
    public void onAdNoContent(AdBase a) { reportNoFill(a); }

    // error
    public void onAdError(AdBase a, String msg, Exception e) { reportError(a, msg, e); }
    public void onError(AdBase a, String msg, Exception e) { reportError(a, msg, e); }
    public void onFailed(AdBase a, String msg, Exception e) { reportError(a, msg, e); }
    public void notifyError(AdBase a, String msg, Exception e) { reportError(a, msg, e); }
    public void onLoadFailed(AdBase a, String msg, Exception e) { reportError(a, msg, e); }
    public void onLoadFailed(AdBase a) { reportError(a, "load failed", null); }
    public void notifyLoadFailed(AdBase a) { reportError(a, "load failed", null); }

    // show
    public void onAdShow(AdBase a) { reportShow(a); }
    public void onShown(AdBase a) { reportShow(a); }
    public void onAdShown(AdBase a) { reportShow(a); }
    public void notifyShown(AdBase a) { reportShow(a); }
    public void onDisplayed(AdBase a) { reportShow(a); }
    public void onAdOpened(AdBase a) { reportShow(a); }
    public void onAdImpression(AdBase a) { reportShow(a); }
    public void onImpression(AdBase a) { reportShow(a); }
    public void onLoggingImpression(AdBase a) { reportShow(a); }

    // view
    public void onShowStart(AdBase a) { reportView(a); }

    // click
    public void onAdClicked(AdBase a) { reportClick(a); }
    public void onAdClick(AdBase a) { reportClick(a); }
    public void onClicked(AdBase a) { reportClick(a); }
    public void onClick(AdBase a) { reportClick(a); }
    public void notifyClicked(AdBase a) { reportClick(a); }

    // view end
    public void onAdViewEnd(AdBase a) { reportViewEnd(a); }
    public void onVideoEnded(AdBase a) { reportViewEnd(a); }
    public void onAdVideoCompleted(AdBase a) { reportViewEnd(a); }
    public void onVideoCompleted(AdBase a) { reportViewEnd(a); }
    public void onDismissed(AdBase a) { reportViewEnd(a); }

    // close
    public void onAdClosed(AdBase a) { reportClose(a); }
    public void onAdClose(AdBase a) { reportClose(a); }
    public void onClosed(AdBase a) { reportClose(a); }
    public void onClose(AdBase a) { reportClose(a); }
    public void onHidden(AdBase a) { reportClose(a); }
    public void notifyDismissed(AdBase a) { reportClose(a); }

    // reward
    public void onRewarded(AdBase a) { reportRewarded(a); }
    public void onAdRewarded(AdBase a) { reportRewarded(a); }
    public void onReward(AdBase a) { reportRewarded(a); }
    public void onRewardGranted(AdBase a) { reportRewarded(a); }
    public void onAutoShowDismissed(AdBase a) { reportRewarded(a); }
}
