package com.prirara.lib.common.net;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * GET url with the query parameters appended (URL-encoded), answered on HttpClient's thread.
     */
    public static void get(String url, HashMap<String, String> query, HttpCallback cb) {
        StringBuilder sb = new StringBuilder(url);
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                try {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        HttpClient.enqueue(new HttpRequest(sb.toString()), cb);
    }
}
