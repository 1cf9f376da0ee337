package com.prirara.lib.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP over HttpURLConnection. Requests run on a background pool and the callback is
 * called on that thread; an error status (4xx/5xx) or any I/O error goes to onFailure.
 */
public class HttpClient {
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void enqueue(final HttpRequest req, final HttpCallback cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(req, cb);
            }
        });
    }

    static void execute(HttpRequest req, HttpCallback cb) {
        HttpResponse response;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(req.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (req.body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                os.write(req.body);
                os.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            response = new HttpResponse(conn.getResponseCode(), out.toByteArray());
        } catch (IOException e) {
            if (cb != null) cb.onFailure(req, e);
            return;
        } finally {
            if (conn != null) conn.disconnect();
        }
        if (cb != null) cb.onResponse(response);
    }
}
