/*
 * Prepares an exit-page ad. loadAd registers an ExitReceiver bound to this instance's random id
 * and reports the load through onAdShown. show then launches AdActivity carrying that id, with
 * page set to exit.
 */
package com.prirara.lib.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.receiver.ExitReceiver;

import java.util.UUID;

public class ExitAd implements Ad2 {

    private ExitReceiver receiver;
    private Context context;

    private final String uniqueId = UUID.randomUUID().toString();
    private ExitAdListener listener;


    public void setListener(ExitAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        this.context = context;

        // The receiver is created only on the first loadAd and reused afterwards, and each call
        // registers it again.
        if (receiver == null) {
            receiver = new ExitReceiver(context, uniqueId, this, listener);
        }
        receiver.registerReceiver();

        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void show() {
        String type = "exit";
        // show_ad carries whether a self interstitial may be shown for the exit page. The activity
        // is started whatever this value is.
        boolean selfInter = SelfAdSelector.canShowSelfAd("interstitial", type);
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 1);
        intent.putExtra("page", type);
        intent.putExtra("show_ad", selfInter);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
