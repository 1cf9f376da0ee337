/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. It returns an
 * empty string for null or empty input, or when the digest cannot be computed.
 */
package com.prirara.lib.data.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(string.getBytes("UTF-8"));

            StringBuilder hashRet = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns a negative byte into the range 0 to 255: -1 becomes 255, which
                // prints as "ff".
                int digital = b & 0xff;
                String hex = Integer.toHexString(digital);
                // toHexString drops the leading zero, so 0x0a gives "a", which is padded to "0a"
                // to keep two characters per byte.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                hashRet.append(hex);
            }
            return hashRet.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
