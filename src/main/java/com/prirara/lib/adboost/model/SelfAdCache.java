/*
 * Holds parsed self ads in static collections that SelfAdSelector reads and writes: per-type
 * lists, one pre-picked ad per type, push ads and labelled entry groups. Each load method turns a
 * JSON array into SelfAdData lists through parseAds. parseAds resolves language-specific text,
 * drops ads without a positive weight, preloads icons and sorts by weight. loadLastCampaign reads
 * the last stored campaign from preferences. On the first run that reaches the end of parsing, it
 * asks SelfAdSelector to pre-pick interstitial and native ads, which needs adsByType filled first.
 */
package com.prirara.lib.adboost.model;

import android.text.TextUtils;

import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfAdCache {
    /**
     * Keyed by the adtype string of each campaign group; SelfAdSelector falls back to the
     * "default" key when a type is absent.
     */
    public final static HashMap<String, ArrayList<SelfAdData>> adsByType = new HashMap<>(3);
    /**
     * Written by SelfAdSelector.cacheAd, so a key may map to null when no ad could be picked for
     * that type.
     */
    public final static HashMap<String, SelfAdData> cachedAds = new HashMap<>(4);
    public final static ArrayList<SelfAdData> pushAds = new ArrayList<>(4);//推送广告
    /**
     * Each response pairs an "entry" label with its parsed ads; SelfAdSelector.pickEntryAds
     * removes null and finished ads from these shared lists in place.
     */
    public final static ArrayList<AdResponse> entryList = new ArrayList<>();
    /**
     * Set once the interstitial and native pre-picks have run, so later reloads do not repeat
     * them.
     */
    private static boolean initialized;//是否已经初始化

    public static void loadLastCampaign() {
        // Expected to hold a JSON array of objects with "adtype" and "contents"; when nothing is
        // stored the current map is left untouched.
        String data = AppInitializer.prefs.getString("last_app_campaign");
        if (TextUtils.isEmpty(data))
            return;
        try {
            // Cleared before parsing, so an error midway leaves only the types read before it.
            adsByType.clear();
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                String adtype = o.optString("adtype");
                JSONArray contents = o.optJSONArray("contents");
                ArrayList<SelfAdData> list = parseAds(adtype, contents, true);
                // A repeated adtype replaces the list stored for it earlier.
                adsByType.put(adtype, list);
            }
            // Runs after every type is in the map, because the pre-picks read adsByType through
            // SelfAdSelector.getAdsByType.
            initInterstitialAndNative();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private static void initInterstitialAndNative() {
        if (!initialized) {
            initialized = true;
            SelfAdSelector.cacheAd("interstitial");
            SelfAdSelector.cacheAd("native");
        }
    }

    public static void loadEntries(JSONArray array) {
        try {
            // Cleared before the empty check, so a null or empty array leaves no entries at all.
            entryList.clear();
            if (array == null || array.length() <= 0)
                return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                AdResponse response = new AdResponse();
                response.label = o.optString("entry");
                JSONArray contents = o.optJSONArray("contents");
                response.ads = parseAds(response.label, contents, true);
                entryList.add(response);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * 加载push广告
     */
    public static void loadPushAds(JSONArray array) {
        // Unlike loadEntries, a null array keeps the previous push ads, while an empty array
        // clears them.
        if (array == null) {
            return;
        }
        try {
            pushAds.clear();
            ArrayList<SelfAdData> ads = parseAds("push", array, true);
            pushAds.addAll(ads);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Builds one SelfAdData per JSON object in contents, and a null array gives an empty list. An
     * error inside one ad is logged and skips only that ad. An element that is not a JSON object
     * ends the whole loop instead, and the ads parsed so far are returned unsorted.
     */
    private static ArrayList<SelfAdData> parseAds(String type, JSONArray contents, boolean filterFinishTask) {
        if (contents == null) {
            return new ArrayList<>();
        }
        String lang = PluginConfig.language;
        int len = contents.length();
        ArrayList<SelfAdData> list = new ArrayList<>(len);
        try {
            for (int j = 0; j < len; j++) {
                JSONObject ad = (JSONObject) contents.get(j);
                try {
                    SelfAdData data = new SelfAdData();
                    data.name = ad.optString("name");
                    // The localized key wins whenever it is present, even with an empty value:
                    // with language "fr", "title_fr" is used if it exists, else "title". The five
                    // text fields below follow the same rule.
                    if (ad.has("title_" + lang)) {
                        data.title = ad.optString("title_" + lang);
                    } else {
                        data.title = ad.optString("title");
                    }
                    if (ad.has("sdesc_" + lang)) {
                        data.sdesc = ad.optString("sdesc_" + lang);
                    } else {
                        data.sdesc = ad.optString("sdesc");
                    }
                    if (ad.has("ldesc_" + lang)) {
                        data.ldesc = ad.optString("ldesc_" + lang);
                    } else {
                        data.ldesc = ad.optString("ldesc");
                    }
                    if (ad.has("offer_title_" + lang)) {
                        data.offer_title = ad.optString("offer_title_" + lang);
                    } else {
                        data.offer_title = ad.optString("offer_title");
                    }
                    if (ad.has("offer_sdesc_" + lang)) {
                        data.offer_sdesc = ad.optString("offer_sdesc_" + lang);
                    } else {
                        data.offer_sdesc = ad.optString("offer_sdesc");
                    }
                    if (ad.has("offer_ldesc_" + lang)) {
                        data.offer_ldesc = ad.optString("offer_ldesc_" + lang);
                    } else {
                        data.offer_ldesc = ad.optString("offer_ldesc");
                    }
                    data.condition = ad.optString("condition");
                    data.pkgname = ad.optString("pkgname");
                    data.icon = ad.optString("icon");
                    data.action = ad.optString("action");
                    data.uri = ad.optString("uri");
                    data.weburl = ad.optString("weburl");
                    data.weight = ad.optInt("weight");
                    data.tasktype = ad.optString("tasktype");
                    data.socialid = ad.optString("socialid");
                    data.pageid = ad.optString("pageid");
                    data.feature = ad.optString("feature");
                    data.coins = ad.optInt("coins");
                    data.pub_account = ad.optString("pubaccount");
                    data.ad_pubid = ad.optString("ad_pubid");
                    data.market = parseMarket(ad.optJSONObject("market"));
                    // for video ad
                    data.duration = ad.optInt("duration");
                    data.videoenable = ad.optInt("videoenable");
                    // Icon, image and video parsing run only for ads that will be kept.
                    if (data.weight > 0) {
                        if (!TextUtils.isEmpty(data.icon)) {
                            if (!data.icon.contains("http://") && !data.icon.contains("https://")) {
                                data.iconurl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, data.icon);//图标地址
                            } else {
                                data.iconurl = data.icon;
                            }
                        }
                        if (!TextUtils.isEmpty(data.iconurl)) {
                            ImageLoader.getInstance().preload(data.iconurl);//load icon
                        }
                        JSONArray img_array = ad.optJSONArray("img");
                        if (img_array != null && img_array.length() > 0) {
                            int length = img_array.length();
                            ArrayList<SelfImageInfo> imgList = new ArrayList<>(length);
                            for (int k = 0; k < length; k++) {
                                JSONObject imgObject = (JSONObject) img_array.get(k);
                                String imgtype = imgObject.optString("type");
                                String size = imgObject.optString("resolution");
                                // The resolution must split on "x" into exactly two parts, as
                                // "720x1280" does; "720" or an empty value drops that image. The
                                // resolution itself is not stored.
                                if (TextUtils.isEmpty(size) || size.split("x").length != 2) {
                                    continue;
                                }
                                SelfImageInfo info = new SelfImageInfo();
                                info.imgtype = imgtype;
                                info.imgurl = imgObject.optString("imgurl");//real url path
                                imgList.add(info);
                            }
                            data.img = imgList;
                        }
                        JSONArray videoArray = ad.optJSONArray("video");
                        if (videoArray != null && videoArray.length() > 0) {
                            List<AdFilter> videoList = new ArrayList<>();
                            for (int index = 0; index < videoArray.length(); index++) {
                                JSONObject videoObject = (JSONObject) videoArray.get(index);
                                AdFilter filter = new AdFilter();
                                filter.type = videoObject.optString("type");
                                filter.videourl = videoObject.optString("videourl");
                                filter.condition = videoObject.optString("condition");
                                filter.priority = videoObject.optInt("priority");
                                // Videos without a URL are left out, and if all of them are,
                                // data.video becomes an empty list rather than null.
                                if (!TextUtils.isEmpty(filter.videourl)) {
                                    videoList.add(filter);
                                }
                            }
                            data.video = videoList;
                        }
                        list.add(data);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            // WeightComparator puts the heaviest ad first.
            Collections.sort(list, new WeightComparator());
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return list;
    }

    private static AdUrlSet parseMarket(JSONObject json) {
        // Always returns a set; a null json gives an empty AdUrlSet.
        AdUrlSet urlSet = new AdUrlSet();
        try {
            if (json != null) {
                urlSet.main = json.optString("main");
                JSONArray array = json.optJSONArray("other");
                if (array != null) {
                    String[] other = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // If getString throws, main is kept and other stays unset.
                        String url = array.getString(i);
                        other[i] = url;
                    }
                    urlSet.other = other;
                }
            }
        } catch (JSONException e) {
            Logger.logError("get market info error!", e);
        }
        return urlSet;
    }
}
