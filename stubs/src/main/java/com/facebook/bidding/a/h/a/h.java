// Stand-in for the Facebook BiddingKit SDK: a sibling of the first-commit HTTP client a.java.
package com.facebook.bidding.a.h.a;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/** Checks the host against the allowed hostnames and the server keys against the pins (base64 SHA-256 of the public key). */
public class h {
    public static void a(HttpsURLConnection connection, Set<String> pins, Set<String> hostnames) throws Exception {
        String host = connection.getURL().getHost();
        if (hostnames != null && !hostnames.isEmpty() && !hostnames.contains(host)) {
            throw new SecurityException("Host not allowed: " + host);
        }
        if (pins == null || pins.isEmpty()) {
            return;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (Certificate certificate : connection.getServerCertificates()) {
            byte[] hash = digest.digest(certificate.getPublicKey().getEncoded());
            if (pins.contains(Base64.encodeToString(hash, Base64.NO_WRAP))) {
                return;
            }
        }
        throw new SecurityException("No pinned key for " + host);
    }
}
