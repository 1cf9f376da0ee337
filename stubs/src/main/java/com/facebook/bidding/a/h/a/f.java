// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

/** A failed request, with the error response if one was read. */
public class f extends Exception {
    private final g response;

    public f(Exception cause, g response) {
        super(cause);
        this.response = response;
    }

    public g a() {
        return response;
    }
}
