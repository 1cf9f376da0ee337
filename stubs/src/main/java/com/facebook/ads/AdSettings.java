// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

public class AdSettings {
    /** Set by the host; read by the project's bid requester. */
    public static String urlPrefix;

    public static void addTestDevice(String deviceHash) {
    }

    public static void setIsChildDirected(boolean childDirected) {
    }

    public static String getUrlPrefix() {
        return urlPrefix;
    }
}
