/*
 * Web page for the offer wall and its task detail view. onCreate reads the unique id and offer
 * type from the intent, loads offerwall.htm, registers OfferModule under the OfferBridge name,
 * broadcasts a displayed action and logs a show. getOfferJson fetches offers of the stored type
 * into a static list, which selectOffer and showTaskDetail index into. showTaskDetail switches to
 * taskdetail.htm; getTaskJson builds that page's data from the selected offer and sets
 * pendingReturn, which makes back return to the wall instead of closing. The offers, type,
 * selection and return flag are static, so all instances share them.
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
import com.prirara.lib.adboost.module.OfferModule;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.JsonUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.common.bridge.JsBridgeManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferPage extends WebActivity2 {
    private static List<SelfAdData> offers;
    private static int offerType;
    private static SelfAdData selectedOffer;
    /**
     * Set by getTaskJson and cleared by onCreate, returnToWall and the back handler; it records
     * that the detail page is showing.
     */
    private static boolean pendingReturn = false;
    private Activity activity3;
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        activity3 = activity;
        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            uniqueId = intent.getStringExtra("unique_id");
            // Defaults to 0 when the extra is absent, which is the type that OfferAd.load checks.
            offerType = intent.getIntExtra("ad_task_type", 0);
        }
        try {
            // Reset so a detail state left by an earlier page does not divert the first back
            // press.
            pendingReturn = false;
            webView.loadUrl(buildUrl("offerwall.htm"));
            JsBridgeManager.getInstance().clear();
            JsBridgeManager.getInstance().register("OfferBridge").addModule(OfferModule.class);
            String packName = AppInitializer.application.getPackageName();
            // Same action pattern as the more page with ".offer." in place of ".more.", e.g.
            // "pkg.offer.displayed:abc". onPause sends ".offer.dismissed:".
            Intent i = new Intent(packName + ".offer.displayed:" + uniqueId);
            AppInitializer.application.sendBroadcast(i);
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            Logger.logAd("adboost", "offer", null, "show");
            if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("offer", null, "show", null);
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
        JsBridgeManager.getInstance().register("OfferBridge").addModule(OfferModule.class);
        webView.reload();
    }

    public void finishPage() {
        if (activity3 != null && !activity3.isFinishing()) {
            activity3.finish();
        }
    }

    /**
     * Sent on each pause, not once per page lifetime, so the dismissed broadcast and the close
     * event repeat if the page is paused more than once.
     */
    @Override
    public void onPause() {
        try {
            String packName = AppInitializer.application.getPackageName();
            Intent i = new Intent(packName + ".offer.dismissed:" + uniqueId);
            AppInitializer.application.sendBroadcast(i);
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            Logger.logAd("adboost", "offer", null, "close");
            if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("offer", null, "close", null);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public String getAdType() {
        return "offer";
    }

    /**
     * Static helper shared by the wall and detail pages; both HTML files are read from the
     * reservedString1 directory.
     */
    private static String buildUrl(String html) {
        return "file:///" + com.prirara.lib.adboost.AdConfig2.reservedString1 + File.separator + html;
    }

    /**
     * Returning false keeps the page open. When the detail page is showing, back reloads the wall
     * and clears the flag, so a second back press closes the page.
     */
    @Override
    public boolean isBackEnabled() {
        if (pendingReturn) {
            pendingReturn = false;
            webView.loadUrl(buildUrl("offerwall.htm"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches offers for offerType into the static list and builds the wall data. Coins mode is
     * global. With offerShowCoins, the tip title is left out and each item gets its coin count
     * plus the coinCurrency exchange value. Without it, each item's coins field holds the
     * localized start label instead. Device model, OS, language, region, dpi and the install and
     * follow templates are also passed to the page.
     */
    public JSONObject getOfferJson() {
        offers = SelfAdSelector.getOffersByType(offerType);
        String offerTipTitle = activity3.getString(R.string.magic_offer_tip_title);
        String offerTip = activity3.getString(R.string.magic_offer_tip);
        String offerTipFree = activity3.getString(R.string.magic_offer_tip_free);
        String offerTipEarn = activity3.getString(R.string.magic_offer_tip_earn);
        String offerTipComplete = activity3.getString(R.string.magic_offer_complete_action);
        String offerStart = activity3.getString(R.string.magic_offer_start);
        int installTemplate = AdConfig2.getInstance().getOfferTemplate("install");
        int followTemplate = AdConfig2.getInstance().getOfferTemplate("follow");
        JSONObject jo = new JSONObject();
        try {
            if (!com.prirara.lib.adboost.AdConfig2.offerShowCoins) {
                jo.putOpt("offerTipTitle", offerTipTitle);
            }
            jo.putOpt("offerCoins", com.prirara.lib.adboost.AdConfig2.coinUnit);
            jo.putOpt("offerTip", offerTip);
            jo.putOpt("offerTipFree", offerTipFree);
            jo.putOpt("offerTipEarn", offerTipEarn);
            jo.putOpt("offerTipComplete", offerTipComplete);
            jo.putOpt("model", ScreenUtil.getModel());
            jo.putOpt("osv", "Android " + ScreenUtil.getOsVersion());
            jo.putOpt("lang", PluginConfig.language);
            jo.putOpt("reg", ConfigDecoder.getRegion());
            jo.putOpt("dpi", ScreenUtil.getDensityDpi(AppInitializer.application));
            jo.putOpt("host", PluginConfig.appName);
            jo.putOpt("utype", PluginConfig.serverHost);
            jo.putOpt("template_install", installTemplate);
            jo.putOpt("template_follow", followTemplate);
            JSONArray ja = new JSONArray();
            for (SelfAdData sad : offers) {
                JSONObject temp = new JSONObject(JsonUtil.toJson(sad));
                try {
                    // Icon resolution: for an iconurl ending ".../img/a.png" that is cached, the
                    // path is storageDir + md5("a.png"). An uncached icon falls back to the URL,
                    // and an empty URL falls back to the bundled placeholder.
                    if (ImageLoader.getInstance().isCached(sad.iconurl)) {
                        String iconFile = sad.iconurl.substring(sad.iconurl.lastIndexOf("/") == -1 ? 0 : sad.iconurl.lastIndexOf("/") + 1);
                        temp.putOpt("icon", "file://" + PluginConfig.storageDir + Md5Util.md5(iconFile));
                    } else if (!TextUtils.isEmpty(sad.iconurl)) {
                        temp.putOpt("icon", sad.iconurl);
                    } else {
                        temp.putOpt("icon", "file:///android_res/drawable/magic_placeholder.png");
                    }
                    if (com.prirara.lib.adboost.AdConfig2.offerShowCoins) {
                        temp.putOpt("coins", sad.coins);
                        temp.putOpt("exchange", com.prirara.lib.adboost.AdConfig2.coinCurrency);
                    } else {
                        temp.putOpt("coins", offerStart);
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

    /**
     * Indexes at or past the list size are ignored. Otherwise the offer becomes the static
     * selection and is opened through clickOffer.
     */
    public void selectOffer(int str) {
        if (offers != null && offers.size() > str) {
            selectedOffer = offers.get(str);
            // res is set here and again in clickOffer, so a direct clickOffer call on a stored
            // selection also carries the icon.
            selectedOffer.res = selectedOffer.icon;
            clickOffer();
        }
    }

    /**
     * Opens the selected offer's action with the page's activity as context, then logs and tracks
     * the click. An exception from gotoAction skips the logging and tracking.
     */
    public void clickOffer() {
        if (selectedOffer != null) {
            selectedOffer.res = selectedOffer.icon;
            //jump
            try {
                AdActions.gotoAction(activity3, selectedOffer, "offer");
                //data collection
                Logger.logAd("adboost", "offer", null, "click==>" + selectedOffer.pkgname);
                if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                    AdTracker.trackEvent(getAdType(), null, "click", selectedOffer);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Stores the selection without opening it and switches the web view to taskdetail.htm.
     * pendingReturn is set later, by getTaskJson, not here.
     */
    public void showTaskDetail(int str) {
        if (offers != null && offers.size() > str) {
            selectedOffer = offers.get(str);
            webView.loadUrl(buildUrl("taskdetail.htm"));
        }
    }

    /**
     * Explicit way back to the wall; it also clears the detail flag, so the next back press closes
     * the page.
     */
    public void returnToWall() {
        pendingReturn = false;
        webView.loadUrl(buildUrl("offerwall.htm"));
    }

    /**
     * Builds detail data for the selected offer, or returns an empty object when none is selected.
     * Setting pendingReturn here is what makes back return to the wall. The offer-specific title
     * and descriptions are used when non-empty, otherwise the ad's general ones, and a show is
     * logged for this offer.
     */
    public JSONObject getTaskJson() {
        JSONObject jo = new JSONObject();
        if (selectedOffer != null) {
            try {
                pendingReturn = true;
                selectedOffer.res = selectedOffer.icon;
                boolean showTaskTitle = false;
                String offerTipEarn = activity3.getString(R.string.magic_offer_tip_earn);
                String offerNext = activity3.getString(R.string.magic_offer_next);
                // showTaskTitle is fixed to false, so the page always receives 0.
                jo.putOpt("showTaskTitle", showTaskTitle ? 1 : 0);
                if (com.prirara.lib.adboost.AdConfig2.offerShowCoins) {
                    // The earned amount is coins times coinCurrency cast to int, so a fractional
                    // product such as 12.5 shows as 12.
                    jo.putOpt("offerTipEarn", offerTipEarn + " " + (int) (selectedOffer.coins * com.prirara.lib.adboost.AdConfig2.coinCurrency));
                    jo.putOpt("offerCoins", com.prirara.lib.adboost.AdConfig2.coinUnit);
                } else {
                    jo.putOpt("offerTipEarn", offerNext);
                    jo.putOpt("offerCoins", "");
                }
                if (ImageLoader.getInstance().isCached(selectedOffer.iconurl)) {
                    String iconFile = selectedOffer.iconurl.substring(selectedOffer.iconurl.lastIndexOf("/") == -1 ? 0 : selectedOffer.iconurl.lastIndexOf("/") + 1);
                    jo.putOpt("icon", "file://" + PluginConfig.storageDir + Md5Util.md5(iconFile));
                } else if (!TextUtils.isEmpty(selectedOffer.iconurl)) {
                    jo.putOpt("icon", selectedOffer.iconurl);
                } else {
                    jo.putOpt("icon", "file:///android_res/drawable/magic_placeholder.png");
                }
                if (!TextUtils.isEmpty(selectedOffer.offer_ldesc)) {
                    jo.putOpt("ldesc", selectedOffer.offer_ldesc);
                } else {
                    jo.putOpt("ldesc", selectedOffer.ldesc);
                }
                if (!TextUtils.isEmpty(selectedOffer.offer_sdesc)) {
                    jo.putOpt("sdesc", selectedOffer.offer_sdesc);
                } else {
                    jo.putOpt("sdesc", selectedOffer.sdesc);
                }
                if (!TextUtils.isEmpty(selectedOffer.offer_title)) {
                    jo.putOpt("title", selectedOffer.offer_title);
                } else {
                    jo.putOpt("title", selectedOffer.title);
                }
                //data collection
                try {
                    // A tracking failure is caught here and logged, so it does not escape the
                    // method and lose the JSON already built.
                    Logger.logAd("adboost", "offer", null, "show==>" + selectedOffer.pkgname);
                    if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
                        AdTracker.trackEvent("offer", null, "show", selectedOffer);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return jo;
    }
}
