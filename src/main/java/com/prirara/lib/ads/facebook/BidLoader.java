/*
 * Runs one bid request off the calling thread. It reads the advertising ID, builds the JSON body
 * with BidRequester.buildBidRequest, and posts it to the chosen endpoint through HttpPoster, whose
 * response is handled by a BidResponseHandler given this loader. Any exception on the way,
 * including a bad URL or a missing advertising ID, is caught and passed to the callback's
 * onBidFailure.
 */
package com.prirara.lib.ads.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSize;
import com.prirara.lib.common.Logger;

import java.net.URL;

final class BidLoader implements Runnable {
    final Context context;
    final String placementId;
    final String appId;
    final AdSize adSize;
    final int timeoutMs;
    final String endpointUrl;
    final BidRequester.BidCallback callback;
    final String platformId;

    BidLoader(Context context, String placementId, String appId, String platformId, AdSize adSize, int timeoutMs, String endpointUrl, BidRequester.BidCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.appId = appId;
        this.platformId = platformId;
        this.adSize = adSize;
        this.timeoutMs = timeoutMs;
        this.endpointUrl = endpointUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String idfa = BidRequester.getAdvertisingId(context);
            // A null or empty ID stops the request; the exception thrown here is caught below and
            // becomes a bid failure, so no request is posted.
            if (TextUtils.isEmpty(idfa)) {

                if (Logger.isDebug()) {
                    Logger.logDetail("ServerSideBiddingSimulator", "simulate", null, null, null, "fbidding Can't retrieve IDFA on this version of Android");
                }

                throw new UnsupportedOperationException("Can't retrieve IDFA on this version of Android");
            } else {
                String data = BidRequester.buildBidRequest(context, placementId, appId, platformId, adSize, idfa, timeoutMs);
                HttpPoster httpPoster = new HttpPoster(new URL(endpointUrl), new BidResponseHandler(this));
                httpPoster.post(data);
            }
        } catch (Exception exception) {
            callback.onBidFailure(exception);
        }

    }
}
