// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.appnextsdk.API;

/** A native ad built from the placement id and its position in the batch. */
public class AppnextAd {
    private final String id;

    AppnextAd(String id) {
        this.id = id;
    }

    public String getAdTitle() {
        return "Ad " + id;
    }

    public String getAdDescription() {
        return "Ad " + id;
    }

    public String getButtonText() {
        return "Install";
    }

    public String getImageURL() {
        return "ad://" + id + "/icon";
    }

    public String getWideImageURL() {
        return "ad://" + id + "/wide";
    }
}
