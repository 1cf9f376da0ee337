// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

import java.io.IOException;
import java.net.HttpURLConnection;

/** A response: a() the HTTP status, b() the body (may be null). */
public class g {
    private final int status;
    private final byte[] body;

    public g(HttpURLConnection connection, byte[] body) throws IOException {
        this.status = connection.getResponseCode();
        this.body = body;
    }

    public int a() {
        return status;
    }

    public byte[] b() {
        return body;
    }
}
