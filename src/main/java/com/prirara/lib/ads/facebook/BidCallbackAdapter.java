/*
 * Relays the outcome of a bid request into an FbBidSession: on success it stores the returned
 * markup and placement on the session and parses the response body.
 */
package com.prirara.lib.ads.facebook;

class BidCallbackAdapter implements BidRequester.BidCallback {

    final BiddingManager.FbBidSession session;

    BidCallbackAdapter(BiddingManager.FbBidSession parent) {
        session = parent;
    }

    @Override
    public void onBidSuccess(String adm, String placement_id, String responseData) {
        session.adm = adm;
        session.placementId = placement_id;
        session.parseBidResponse(responseData);
    }

    @Override
    public void onBidFailure(Exception exception) {
        // Clearing loading lets the session's requestBid send a new request later.
        session.owner.loading = false;
        session.owner.shown = false;
        session.owner.adListener.onAdError(session.adData, "facebook bidding handleException", exception);
    }
}
