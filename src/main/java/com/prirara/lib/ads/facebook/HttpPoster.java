package com.prirara.lib.ads.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON body and hands the status and response body to the handler.
 */
final class HttpPoster {
    private final URL url;
    private final BidResponseHandler handler;

    HttpPoster(URL url, BidResponseHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    void post(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            handler.handle(status, body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
