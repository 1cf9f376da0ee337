/*
 * Holds one bidding result: the AdBase, an optional Facebook ad, a session id, the load time and
 * the bid response. Expiry is computed from loadTime, and the load timeout is delegated to
 * AdTimeOutHelper by ad name and session.
 */
package com.prirara.lib.nads.model;

import com.facebook.ads.Ad;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.config.AdTimeOutHelper;

public class BiddingAd {
    public AdBase adBase;

    public com.facebook.ads.Ad fbAd;

    public long sessionId;

    /**
     * 加载时间, 缓存1800000ms(30分钟)后过期
     */
    public long loadTime;

    /**
     * 竞价的响应内容
     */
    public FBAdBidResponse bidResponse;

    /**
     * A loadTime of 0 or less never expires; otherwise the result expires once more than 1800000
     * ms have passed.
     */
    public boolean isExpired() {
        return this.loadTime > 0
                && System.currentTimeMillis() - loadTime > 1800000;
    }

    /**
     * A null adBase or bid response is rejected with NullPointerException, so later price
     * comparisons can rely on bidResponse being set.
     */
    public BiddingAd(AdBase adBase, long loadTime, FBAdBidResponse bidResponse) {
        if (adBase == null || bidResponse == null) {
            throw new NullPointerException("AdBase or FBAdBidResponse is null");
        }
        this.adBase = adBase;
        this.loadTime = loadTime;
        this.bidResponse = bidResponse;
    }

    public boolean isLoadedTimedOut() {
        return AdTimeOutHelper.getInstance().isAdLoadedTimeOut(this.adBase.name, this.sessionId);
    }
}
