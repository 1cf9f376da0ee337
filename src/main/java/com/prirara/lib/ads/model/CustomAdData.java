/*
 * Holds up to three native ad objects, a Google app-install ad, a Google content ad and a Facebook
 * NativeAd, together with a type string. It also offers a helper that pulls a batch of these
 * wrappers from AdStrategy.
 */
package com.prirara.lib.ads.model;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prirara.lib.ads.common.AdStrategy;

import java.util.ArrayList;
import java.util.List;

public class CustomAdData {

    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;
    private NativeAd nativeAd;
    private String adtype;


    /**
     * Only non-null answers are kept, so the list can be shorter than count. For example, count 3
     * with one null answer gives 2 items, and a count of 0 or below gives an empty list.
     */
    public static List<CustomAdData> getNativeData(String type, int count){
        List<CustomAdData> adDataList = new ArrayList<>();
        int index = 0;
        while (index < count){
            CustomAdData adData = AdStrategy.getInstance().selectCustomAd("native", type, null);
            if (adData != null){
                adDataList.add(adData);
            }
            index ++;
        }
        return adDataList;
    }


    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public NativeContentAd getContentAd() {
        return contentAd;
    }

    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public NativeAppInstallAd getInstallAd() {
        return installAd;
    }

    public void setInstallAd(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
