package com.prirara.lib.common;

import com.prirara.lib.data.utils.Md5Util;

public class HashUtils {

    /**
     * The disk-cache file name of a URL's last segment: its MD5 in hex.
     */
    public static String hash(String text) {
        return Md5Util.md5(text);
    }
}
