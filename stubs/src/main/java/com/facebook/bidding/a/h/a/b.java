// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

import java.util.Map;

/** A GET request. */
public class b extends e {
    public b(String url, Map<String, String> params) {
        super(url, params, c.GET, null, null);
    }
}
