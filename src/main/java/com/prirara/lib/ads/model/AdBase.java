/*
 * Serializable base record for one ad, naming it by name and type and tracking its page, its ad id
 * and load timestamps that start at 0.
 */
package com.prirara.lib.ads.model;

import java.io.Serializable;

public class AdBase implements Serializable {

    public String type;
    public String name;

    public String page = "";
    public String adId = "";
    //广告开始加载的时间
    public long adStartLoadTime = 0;
    //广告结束加载的时间
    public long adLoadedTime = 0;
    //上次广告加载失败的时间
    public long lastLoadFailedTime = 0;


    /**
     * page and adId keep their empty-string defaults here.
     */
    public AdBase(String name, String type) {
        this.type = type;
        this.name = name;
    }

    public AdBase(String name, String type, String page, String adId) {
        this.type = type;
        this.name = name;
        this.page = page;
        this.adId = adId;
    }
}
