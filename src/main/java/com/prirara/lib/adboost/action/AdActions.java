package com.prirara.lib.adboost.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.MoreAd;
import com.prirara.lib.adboost.OfferAd;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs a self ad's action: "more" opens the more-apps wall, "offer" the offer wall, "weburl"
 * the ad's web page in AdActivity; anything else opens the first target that resolves among uri,
 * market.main, market.other, weburl and the store page of pkgname. Task ads (install/follow) are
 * recorded for TaskManager, follow tasks also with their click time in seconds.
 */
public class AdActions {

    public static void gotoAction(Context context, SelfAdData ad, String adType) {
        if (ad == null) {
            return;
        }
        if (context == null) {
            context = AppInitializer.application;
        }
        if ("more".equals(ad.action)) {
            MoreAd.getInstance().show();
            return;
        }
        if ("offer".equals(ad.action)) {
            OfferAd.getInstance().show(0);
            return;
        }
        if (!TextUtils.isEmpty(ad.tasktype)) {
            TaskManager.addTask(ad, adType);
            if ("follow".equals(ad.tasktype) && !TextUtils.isEmpty(ad.feature)) {
                AppInitializer.prefs.putLong("last_click_time_" + ad.feature, System.currentTimeMillis() / 1000);
            }
        }
        Intent intent = buildIntent(context, ad);
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("gotoAction error", e);
        }
    }

    public static Intent buildIntent(Context context, SelfAdData ad) {
        if (ad == null) {
            return null;
        }
        Intent intent = null;
        if ("weburl".equals(ad.action) && !TextUtils.isEmpty(ad.weburl)) {
            intent = new Intent(context, AdActivity.class);
            intent.putExtra("url", ad.weburl);
        } else {
            List<String> targets = new ArrayList<>();
            targets.add(ad.uri);
            if (ad.market != null) {
                targets.add(ad.market.main);
                if (ad.market.other != null) {
                    for (String other : ad.market.other) {
                        targets.add(other);
                    }
                }
            }
            targets.add(ad.weburl);
            if (!TextUtils.isEmpty(ad.pkgname)) {
                targets.add("market://details?id=" + ad.pkgname);
            }
            for (String target : targets) {
                if (TextUtils.isEmpty(target)) {
                    continue;
                }
                Intent candidate = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                if (intent == null) {
                    intent = candidate;
                }
                if (candidate.resolveActivity(context.getPackageManager()) != null) {
                    intent = candidate;
                    break;
                }
            }
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
