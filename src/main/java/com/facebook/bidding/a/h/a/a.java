package com.facebook.bidding.a.h.a;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

public class a {

    private static final String d;
    protected int a;
    protected String c;
    protected int b;
    private Map<String, String> g;
    private Set<String> e;
    private Set<String> f;

    static {
        d = "a";
    }

    public a() {
        // TreeMap keeps headers sorted by name, so they are applied in that order; putting a name
        // again replaces its value.
        g = new TreeMap<String, String>();
        // Timeouts are in milliseconds: 2000 ms to connect, 8000 ms per read.
        a = 2000;
        b = 8000;
        c = "UTF-8";
    }

    private boolean a(final f exception) {
        final g response = exception.a();
        return response != null && response.a() > 0;
    }

    private byte[] a(final InputStream inputStream) throws IOException {
        // Reads in 16384-byte chunks until end of stream, so a 40000-byte body takes at least
        // three reads.
        final byte[] array = new byte[16384];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            final int read = inputStream.read(array);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(array, 0, read);
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    private void c(final HttpURLConnection httpURLConnection) {
        for (final String key : this.g.keySet()) {
            httpURLConnection.setRequestProperty(key, this.g.get(key));
        }
        // Set after the custom headers, so it replaces any Accept-Charset added through a(String,
        // String).
        httpURLConnection.setRequestProperty("Accept-Charset", this.c);
    }

    /**
     * The stream is closed even if writing fails, and close errors are ignored; the status code is
     * read only after the whole body is written.
     */
    protected int a(final HttpURLConnection httpURLConnection, final byte[] body) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = httpURLConnection.getOutputStream();
            if (outputStream != null) {
                outputStream.write(body);
            }
            return httpURLConnection.getResponseCode();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns this so header calls can be chained.
     */
    public a a(final String name, final String value) {
        this.g.put(name, value);
        return this;
    }

    /**
     * Exceptions never propagate from here; every caught failure ends in null.
     */
    public g a(final e request) {
        try {
            return this.a(request.a(), request.b(), request.c(), request.d());
        } catch (f ex) {
            if (!this.a(ex)) {
                return null;
            }
        } catch (Exception error) {
            if (!this.a(new f(error, null))) {
                return null;
            }
        }
        return null;
    }

    protected g a(final String url, final c method, final String contentType, final byte[] body) throws f {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = this.a(url);
            // Method, output and input flags must be set before connect(), so this order is
            // required.
            this.a(httpURLConnection, method, contentType);
            this.c(httpURLConnection);
            httpURLConnection.connect();
            final boolean hasPins = this.f != null && !this.f.isEmpty();
            final boolean hasHostnames = this.e != null && !this.e.isEmpty();
            // Runs after connect() and before any body is sent. It runs only for HTTPS, and only
            // when pins or hostnames are non-empty; a failure here sends no data.
            if (httpURLConnection instanceof HttpsURLConnection && (hasPins || hasHostnames)) {
                try {
                    h.a((HttpsURLConnection) httpURLConnection, this.f, this.e);
                } catch (Exception e) {
                    Log.e(d, "Unable to validate SSL certificates.", e);
                    // Thrown as f, so the catch below rethrows it without reading the error
                    // stream.
                    throw new f(e, null);
                }
            }
            if (httpURLConnection.getDoOutput() && body != null) {
                this.a(httpURLConnection, body);
            }
            g readResponse;
            if (httpURLConnection.getDoInput()) {
                readResponse = this.a(httpURLConnection);
            } else {
                readResponse = new g(httpURLConnection, null);
            }
            return readResponse;
        } catch (Exception ex) {
            // An f is passed on unchanged rather than wrapped again.
            if (ex instanceof f) {
                throw (f) ex;
            }
            // Fall back to the error stream; only a non-empty error body is returned.
            final g errorResponse;
            try {
                // If a(url) threw, the connection is still null and this throws
                // NullPointerException, which becomes an f.
                errorResponse = this.b(httpURLConnection);
            } catch (Exception readError) {
                ex.printStackTrace();
                throw new f(ex, null);
            } catch (Throwable readError) {
                throw new f(ex, null);
            }
            if (errorResponse == null || errorResponse.a() <= 0) {
                throw new f(ex, errorResponse);
            }
            return errorResponse;
        } finally {
            if (httpURLConnection != null) {
                // Runs on success too; the body is already copied into a byte array, so nothing
                // read from the connection is used after this.
                httpURLConnection.disconnect();
            }
        }
    }

    public g a(final String url, final String contentType, final byte[] body) {
        return this.a(new d(url, null, contentType, body));
    }

    public g a(final String url, final Map<String, String> params) {
        return this.a(new b(url, params));
    }

    protected g a(final HttpURLConnection httpURLConnection) throws IOException {
        byte[] array = null;
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            if (inputStream != null) {
                array = this.a(inputStream);
            }
            return new g(httpURLConnection, array);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * A malformed URL becomes an unchecked IllegalArgumentException, which the catch in the caller
     * turns into an f.
     */
    protected HttpURLConnection a(final String spec) throws IOException {
        try {
            return (HttpURLConnection) new URL(spec).openConnection();
        } catch (MalformedURLException cause) {
            throw new IllegalArgumentException(spec + " is not a valid URL", cause);
        }
    }

    @VisibleForTesting
    public Map<String, String> a() {
        return this.g;
    }

    /**
     * Milliseconds; 0 means no timeout, and a negative value makes setConnectTimeout throw.
     */
    public void a(final int connectTimeout) {
        this.a = connectTimeout;
    }

    protected void a(final HttpURLConnection httpURLConnection, final c method, final String contentType) throws ProtocolException {
        httpURLConnection.setConnectTimeout(this.a);
        httpURLConnection.setReadTimeout(this.b);
        httpURLConnection.setRequestMethod(method.c());
        httpURLConnection.setDoOutput(method.b());
        httpURLConnection.setDoInput(method.a());
        if (contentType != null) {
            httpURLConnection.setRequestProperty("Content-Type", contentType);
        }
    }

    /**
     * Stored by reference; null or empty skips the certificate check.
     */
    public void a(final Set<String> pins) {
        this.f = pins;
    }

    /**
     * getErrorStream returns null when there is no error body, so the byte array passed on may be
     * null.
     */
    protected g b(final HttpURLConnection httpURLConnection) throws IOException {
        byte[] array = null;
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getErrorStream();
            if (inputStream != null) {
                array = this.a(inputStream);
            }
            return new g(httpURLConnection, array);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void b(final int readTimeout) {
        this.b = readTimeout;
    }

    public void b(final Set<String> hostnames) {
        this.e = hostnames;
    }
}
