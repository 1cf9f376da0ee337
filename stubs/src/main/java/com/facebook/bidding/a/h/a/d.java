// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

import java.util.Map;

/** A POST request. */
public class d extends e {
    public d(String url, Map<String, String> params, String contentType, byte[] body) {
        super(url, params, c.POST, contentType, body);
    }
}
