/*
 * Orders BiddingAd objects by bid price, highest first: it returns 1 when the first price is lower
 * and -1 otherwise.
 */
package com.prirara.lib.nads.model;

import java.util.Comparator;

public class BidPriceComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        BiddingAd t1 = (BiddingAd) o1;
        BiddingAd t2 = (BiddingAd) o2;

        if (t1.bidResponse.getPrice() < t2.bidResponse.getPrice()) {
            return 1;
        } else
            return -1;
    }


}
