// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

/** HTTP method: c() the name, b() whether a body is written, a() whether the answer is read. */
public enum c {
    GET("GET", false, true),
    POST("POST", true, true);

    private final String method;
    private final boolean doOutput;
    private final boolean doInput;

    c(String method, boolean doOutput, boolean doInput) {
        this.method = method;
        this.doOutput = doOutput;
        this.doInput = doInput;
    }

    public String c() {
        return method;
    }

    public boolean b() {
        return doOutput;
    }

    public boolean a() {
        return doInput;
    }
}
