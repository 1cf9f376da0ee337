package com.prirara.lib.common.http;

import com.prirara.lib.common.net.NetResponse;

/**
 * The answer of HttpClient; body and data are the same bytes.
 */
public class HttpResponse extends NetResponse {
    public byte[] body;

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
        this.data = body;
    }
}
