package com.prirara.lib.common.http;

import java.io.IOException;

/**
 * Called on the client's background thread.
 */
public interface HttpCallback {
    void onResponse(HttpResponse response);

    void onFailure(HttpRequest request, IOException e);
}
