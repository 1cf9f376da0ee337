/*
 * Entry point for the offer wall. hasOffers checks for the offer content path and for available
 * offers. load registers an OfferAdReceiver tied to this instance's random id and reports
 * onAdShown. showOffers and showTasks start AdActivity carrying that id. load must run before the
 * show methods because it stores the context they use, and destroy unregisters the receiver so a
 * later load builds a new one.
 */
package com.prirara.lib.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.receiver.OfferAdReceiver;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OfferAd implements Ad2 {
    /**
     * Random per instance; the same value is given to the receiver and passed to AdActivity as the
     * unique_id extra.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    private Context context;
    private AdListener2 listener;
    private OfferAdReceiver offerReceiver = null;

    /**
     * True only when the path named by reservedString1 exists and at least one offer of the given
     * type is listed; any exception yields false.
     */
    public static boolean hasOffers(int type) {
        try {
            boolean hasOffer = false;
            if (new File(AdConfig2.reservedString1).exists()) {
                List<SelfAdData> ads = SelfAdSelector.getOffersByType(type);
                if (ads != null && ads.size() > 0) {
                    hasOffer = true;
                }
            }
            return hasOffer;
        } catch (Exception e) {
            Logger.logError("hasOffer error", e);
            return false;
        }
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }


    public void load(Context context) {
        this.context = context;
        if (!DeviceUtil.isNetworkAvailable()) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!hasOffers(0)) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NO_FILL);
            }
            return;
        }
        // The receiver is created once and reused across loads, but registerReceiver runs on each
        // load.
        if (offerReceiver == null) {
            offerReceiver = new OfferAdReceiver(context, uniqueId, this, listener);
        }
        offerReceiver.registerReceiver();
        // onAdShown fires once the receiver is registered, before any page is opened.
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void showOffers(int type) {
        Intent i = new Intent(context, AdActivity.class);
        i.putExtra("unique_id", uniqueId);
        i.putExtra("view_type", 2);
        i.putExtra("ad_task_type", type);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public void showTasks(int type) {
        Intent i = new Intent(context, AdActivity.class);
        i.putExtra("unique_id", uniqueId);
        i.putExtra("view_type", 3);
        i.putExtra("ad_task_type", type);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public void destroy() {
        if (offerReceiver != null) {
            offerReceiver.unregisterReceiver();

            offerReceiver = null;
        }
    }
}
