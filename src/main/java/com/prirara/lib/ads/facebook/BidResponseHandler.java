package com.prirara.lib.ads.facebook;

import org.json.JSONObject;

/**
 * Reads the OpenRTB answer of one bid: on HTTP 200 the first bid's adm goes to the loader's
 * callback, anything else is a failure.
 */
final class BidResponseHandler {
    private final BidLoader loader;

    BidResponseHandler(BidLoader loader) {
        this.loader = loader;
    }

    void handle(int status, String body) {
        try {
            if (status != 200) {
                throw new Exception("bid request failed, status " + status + ": " + body);
            }
            String adm = new JSONObject(body).getJSONArray("seatbid").getJSONObject(0)
                    .getJSONArray("bid").getJSONObject(0).getString("adm");
            loader.callback.onBidSuccess(adm, loader.placementId, body);
        } catch (Exception e) {
            loader.callback.onBidFailure(e);
        }
    }
}
