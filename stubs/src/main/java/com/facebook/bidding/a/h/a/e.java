// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

import android.net.Uri;

import java.util.Map;

/** A request: a() the URL (with the parameters as a query), b() the method, c() the content type, d() the body. */
public abstract class e {
    private final String url;
    private final c method;
    private final String contentType;
    private final byte[] body;

    protected e(String url, Map<String, String> params, c method, String contentType, byte[] body) {
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        this.url = url;
        this.method = method;
        this.contentType = contentType;
        this.body = body;
    }

    public String a() {
        return url;
    }

    public c b() {
        return method;
    }

    public String c() {
        return contentType;
    }

    public byte[] d() {
        return body;
    }
}
