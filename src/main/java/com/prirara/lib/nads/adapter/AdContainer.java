/*
 * Contract for linking an adapter to a BiddingAd container and querying that link.
 */
package com.prirara.lib.nads.adapter;

import com.prirara.lib.nads.model.BiddingAd;

public interface AdContainer {
    void attachContainer(BiddingAd container);
    void detachContainer(BiddingAd container);
    boolean isAttached();
    BiddingAd getContainer();
}
