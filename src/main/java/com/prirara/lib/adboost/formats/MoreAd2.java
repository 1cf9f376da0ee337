/*
 * Drives a more-ads screen in AdActivity with view type 4. hasMoreAd needs both a file at the path
 * in AdConfig2.reservedString1 and at least one ad of type more, and any exception counts as none.
 * loadAd registers a MoreAdReceiver, built once with this instance's random id, and reports the
 * load through onAdShown. show starts the activity with that id. close unregisters the receiver,
 * so the next loadAd builds a new one.
 */
package com.prirara.lib.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.receiver.MoreAdReceiver;
import com.prirara.lib.common.Logger;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAd2 implements Ad2 {

    private MoreAdReceiver receiver = null;
    private final String uniqueId = UUID.randomUUID().toString();

    private Context context;
    private AdListener2 listener;

    /**
     * The file is checked before the ad list, so a missing file returns false without querying any
     * ads.
     */
    public static boolean hasMoreAd() {
        try {
            File adFile = new File(AdConfig2.reservedString1);
            if (!adFile.exists()) {
                return false;
            }
            List<?> selfAds = SelfAdSelector.getAdsByType("more");
            return selfAds != null && selfAds.size() > 0;
        } catch (Exception e) {
            Logger.logError("hasMore error", e);
        }
        return false;
    }


    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        this.context = context;

        if (receiver == null) {
            receiver = new MoreAdReceiver(context, uniqueId, this, listener);
        }
        receiver.registerReceiver();

        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void show() {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 4);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void close() {
        if (receiver != null) {
            receiver.unregisterReceiver();
            receiver = null;
        }
    }
}
