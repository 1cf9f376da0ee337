package com.prirara.lib.common.http;

import com.prirara.lib.common.net.NetResponse;

/**
 * The answer of HttpClient.
 */
public class HttpResponse extends NetResponse {

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        this.data = body;
    }
}
