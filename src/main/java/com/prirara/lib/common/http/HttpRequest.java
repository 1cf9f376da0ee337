package com.prirara.lib.common.http;

/**
 * A GET of url, or a POST of a JSON body when body is set.
 */
public class HttpRequest {
    public final String url;
    public final byte[] body;

    public HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }
}
