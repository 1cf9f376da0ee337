/*
 * Web page for the "more apps" wall. onCreate loads morewall.htm from the reservedString1
 * directory, broadcasts a displayed action suffixed with the caller's unique id, and logs a show.
 * getMoreJson builds the page data and caches the ad list in a static field. onItemClick finds a
 * tapped ad by its index in that list, so it does nothing until getMoreJson has run. onPause
 * broadcasts the matching dismissed action and logs a close.
 */
package com.prirara.lib.adboost.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirara.lib.R;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.model.WeightedChoice;
import com.prirara.lib.adboost.module.MoreModule;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.JsonUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.bridge.JsBridgeManager;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAdPage extends WebActivity2 {
    /**
     * Static, so it is shared by all instances and holds the list from the most recent getMoreJson
     * call.
     */
    private static List<SelfAdData> moreAds;
    /**
     * Used for string resources, for finishing the page, and as the context for ad actions.
     */
    private Activity activity2;
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        activity2 = activity;
        // A missing intent leaves uniqueId null, and the broadcast actions then end in "null".
        if (activity != null && activity.getIntent() != null) {
            uniqueId = activity.getIntent().getStringExtra("unique_id");
        }
        try {
            webView.loadUrl(buildUrl());
            String packName = AppInitializer.application.getPackageName();
            // The action is the package name, then ".more.displayed:", then the id, e.g.
            // "pkg.more.displayed:abc". onPause sends the ".more.dismissed:" counterpart.
            Intent i = new Intent(packName + ".more.displayed:" + uniqueId);
            AppInitializer.application.sendBroadcast(i);
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            Logger.logAd("adboost", "more", null, "show");
            // hasDataAgent comes from com.prirara.lib.adboost.AdConfig2, not from the imported
            // model AdConfig2 used for show styles.
            if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("more", null, "show", null);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        JsBridgeManager.getInstance().clear();
        JsBridgeManager.getInstance().register("MoreBridge").addModule(MoreModule.class);
        webView.reload();
    }

    /**
     * Closes the host activity unless it is already finishing, so repeated calls do nothing extra.
     */
    public void finishPage() {
        if (activity2 != null && !activity2.isFinishing()) {
            activity2.finish();
        }
    }

    /**
     * Dismissal is reported on pause rather than on destroy, so each time the page leaves the
     * foreground a dismissed broadcast and a close event are sent.
     */
    @Override
    public void onPause() {
        try {
            String packName = AppInitializer.application.getPackageName();
            Intent i = new Intent(packName + ".more.dismissed:" + uniqueId);
            AppInitializer.application.sendBroadcast(i);
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            Logger.logAd("adboost", "more", null, "close");
            if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("more", null, "close", null);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getAdType() {
        return "more";
    }

    /**
     * This is the same reservedString1 path whose existence OfferAd.hasOffers checks; the page
     * file must be present inside it.
     */
    private String buildUrl() {
        return "file:///" + com.prirara.lib.adboost.AdConfig2.reservedString1 + File.separator + "morewall.htm";
    }

    /**
     * Builds the page data. The title comes from the show style's adType when that is non-empty,
     * otherwise from the localized default. It adds a randomly chosen install label, a free tip,
     * and a "list" array holding one JSON copy of each ad with a resolved icon. The list follows
     * the order of moreAds, which is what keeps onItemClick's indexes aligned.
     */
    public JSONObject getMoreJson() {
        moreAds = SelfAdSelector.getAdsByType("more");
        String moreTitle = activity2.getString(R.string.magic_more_classic_apps);
        String installTitle;
        if (new Random().nextInt(2) == 0) {
            installTitle = activity2.getString(R.string.magic_play_now);
        } else {
            installTitle = activity2.getString(R.string.magic_start_now);
        }
        String moreTipFree = activity2.getString(R.string.magic_offer_tip_free);
        JSONObject jo = new JSONObject();
        String adType = moreTitle;
        WeightedChoice showStyle = AdConfig2.getInstance().getShowStyle("more");
        if (showStyle != null && !TextUtils.isEmpty(showStyle.adType)) {
            adType = showStyle.adType;
        }
        try {
            jo.putOpt("moreTitle", adType);
            jo.putOpt("installTitle", installTitle);
            jo.putOpt("moreTipFree", moreTipFree);
            JSONArray ja = new JSONArray();
            for (SelfAdData sad : moreAds) {
                // Each ad is serialized and then parsed back, so the icon key can be added without
                // touching SelfAdData.
                JSONObject temp = new JSONObject(JsonUtil.toJson(sad));
                try {
                    // Icon source order is cached file, then remote URL, then bundled placeholder.
                    // The cached path is storageDir + hash of the URL's last segment; with no
                    // '/', the whole URL is hashed.
                    if (ImageLoader.getInstance().isCached(sad.iconurl)) {
                        String iconFile = sad.iconurl.substring(sad.iconurl.lastIndexOf("/") == -1 ? 0 : sad.iconurl.lastIndexOf("/") + 1);
                        temp.putOpt("icon", "file://" + PluginConfig.storageDir + Md5Util.md5(iconFile));
                    } else if (!TextUtils.isEmpty(sad.iconurl)) {
                        temp.putOpt("icon", sad.iconurl);
                    } else {
                        temp.putOpt("icon", "file:///android_res/drawable/magic_placeholder.png");
                    }
                } catch (JSONException e) {
                    Logger.logError(e);
                }
                ja.put(temp);
            }
            jo.putOpt("list", ja);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jo;
    }

    public void onItemClick(int itemIndex) {
        // Indexes past the end are ignored; moreAds stays null until getMoreJson assigns it.
        if (moreAds != null && moreAds.size() > itemIndex) {
            SelfAdData item = moreAds.get(itemIndex);
            // res is set to the icon before gotoAction and tracking read the item.
            item.res = item.icon;
            AdActions.gotoAction(activity2, item, "more");
            //data collection
            try {
                Logger.logAd("adboost", "more", null, "click==>" + item.pkgname);
                if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent(getAdType(), null, "click", item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
