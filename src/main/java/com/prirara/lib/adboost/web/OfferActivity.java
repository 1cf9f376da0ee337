/*
 * Shows one offer ad. It loads a local task-detail HTML page, registers the OfferBridge module on
 * the JS bridge, and sends package-scoped broadcasts on display and on pause, each carrying the
 * launch intent's unique_id. buildOfferInfo supplies the page data: when no offer is held, it
 * picks one by task type, keeps it, and turns it into a JSON object. handleClick launches the held
 * offer and tracks the click, so it does nothing before buildOfferInfo has set adData. onPause
 * broadcasts the dismissal and logs a close event.
 */
package com.prirara.lib.adboost.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirara.lib.R;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.module.DetailModule;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.bridge.JsBridgeManager;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends WebActivity2 {
    private SelfAdData adData;
    private String uniqueId;

    private Activity hostActivity;

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        // super sets the layout and WebView and loads any "url" extra; this class then loads its
        // own detail page, replacing that one.
        super.onCreate(act, savedInstanceState);
        hostActivity = act;
        if (act != null && act.getIntent() != null) {
            uniqueId = act.getIntent().getStringExtra("unique_id");
            // taskType is static, so the most recently created instance's value is the one every
            // instance uses.
            taskType = act.getIntent().getIntExtra("ad_task_type", 0);
        }
        try {
            webView.loadUrl(getDetailUrl());
            // The registry is cleared and OfferBridge registered after loadUrl. This still works
            // because WebViewHandler injects the bridge only when the page finishes loading.
            JsBridgeManager.getInstance().clear();
            JsBridgeManager.getInstance().register("OfferBridge").addModule(DetailModule.class);
            if (act != null) {
                String packageName = act.getPackageName();
                // For example, package "pkg" and id "abc" give "pkg.offer.displayed:abc"; a
                // missing extra gives the suffix "null".
                String intentAction = packageName + ".offer.displayed:" + uniqueId;
                Intent intent = new Intent(intentAction);
                act.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void finishActivity() {
        if (hostActivity != null && !hostActivity.isFinishing()) hostActivity.finish();
    }

    @Override
    public void onPause() {
        // There are two separate try blocks, so a failing broadcast does not skip the close log. A
        // missing adData only makes the second block throw and be logged.
        try {
            Context context = AppInitializer.application;
            String packageName = context.getPackageName();
            String intentAction = packageName + ".offer.dismissed:" + uniqueId;
            Intent intent = new Intent(intentAction);
            AppInitializer.application.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            Logger.logAd("adboost", "offer", null, "close==>" + adData.pkgname);
            if (AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("offer", null, "close", adData);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shared by all instances; buildOfferInfo reads it to choose an offer when none is held.
     */
    private static int taskType;//任务类型

    private String getDetailUrl() {
        String root = AdConfig2.reservedString1;
        return "file:///" + root + File.separator + "taskdetail.htm";
    }

    public JSONObject buildOfferInfo() {
        JSONObject result = new JSONObject();
        // The first successful pick is kept, so later calls and handleClick use the same offer. If
        // none is found, the method returns an empty JSON object.
        if (adData == null) {
            SelfAdData self = SelfAdSelector.pickOfferByFollow(taskType);
            if (self != null) {
                adData = self;
            }
        }
        if (adData != null) {
            try {
                adData.res = adData.icon;
                String tipEarn = hostActivity.getString(R.string.magic_offer_tip_earn);
                String next = hostActivity.getString(R.string.magic_offer_next);
                result.putOpt("showTaskTitle", 1);
                if (AdConfig2.offerShowCoins) {
                    // The scaled value is cut to an int, so a product of 7.5 shows as 7 in the tip
                    // text.
                    int c = (int) (adData.coins * AdConfig2.coinCurrency);
                    result.putOpt("offerTipEarn", tipEarn + " " + c);
                    result.putOpt("offerCoins", AdConfig2.coinUnit);
                } else {
                    result.putOpt("offerTipEarn", next);
                    result.putOpt("offerCoins", "");
                }
                ImageLoader loader = ImageLoader.getInstance();
                // A cached icon is referenced from local storage by the MD5 of the URL's last path
                // segment. For example, ".../img/a.png" maps to md5("a.png") under storageDir.
                // Otherwise the remote URL is used, or a bundled placeholder when no URL is set.
                if (loader.isCached(adData.iconurl)) {
                    String iconurl = adData.iconurl;
                    int index = iconurl.lastIndexOf("/");
                    String fileName = iconurl.substring(index == -1 ? 0 : index + 1);
                    result.putOpt("icon", "file://" + PluginConfig.storageDir + Md5Util.md5(fileName));
                } else if (!TextUtils.isEmpty(adData.iconurl)) {
                    result.putOpt("icon", adData.iconurl);
                } else {
                    result.putOpt("icon", "file:///android_res/drawable/magic_placeholder.png");
                }
                // A non-empty offer-specific text wins over the general one; the same rule applies
                // to sdesc and title below.
                if (!TextUtils.isEmpty(adData.offer_ldesc)) {
                    result.putOpt("ldesc", adData.offer_ldesc);
                } else {
                    result.putOpt("ldesc", adData.ldesc);
                }
                if (!TextUtils.isEmpty(adData.offer_sdesc)) {
                    result.putOpt("sdesc", adData.offer_sdesc);
                } else {
                    result.putOpt("sdesc", adData.sdesc);
                }
                if (!TextUtils.isEmpty(adData.offer_title)) {
                    result.putOpt("title", adData.offer_title);
                } else {
                    result.putOpt("title", adData.title);
                }
                // Tracking errors are caught here, so they do not lose the JSON built so far.
                try {
                    Logger.logAd("adboost", "offer", null, "show==>" + adData.pkgname);
                    if (AdConfig2.hasDataAgent) {
                        AdTracker.trackEvent("offer", null, "show", adData);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    public void handleClick() {
        if (adData != null) {
            adData.res = adData.icon;
            // Task start time in whole seconds since the epoch.
            adData.taskStartTime = System.currentTimeMillis() / 1000L;
            AdActions.gotoAction(hostActivity, adData, "offer");
            try {
                if (AdConfig2.hasDataAgent) {
                    // getAdType returns "offer" here, so the click is tracked under the same type
                    // as show and close.
                    AdTracker.trackEvent(getAdType(), null, "click", adData);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getAdType() {
        return "offer";
    }
}
