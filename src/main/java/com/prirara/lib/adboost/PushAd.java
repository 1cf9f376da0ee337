package com.prirara.lib.adboost;

import android.content.Context;

import com.prirara.lib.adboost.model.PushAdHandler;
import com.prirara.lib.adboost.model.PushAdManager;

/**
 * The two notifications: the opt push (a self ad of type "push", PushAdHandler) and the text/image
 * push (PushAdManager). With the opt push config's mutex set, a due opt push takes the place of
 * the text push.
 */
public class PushAd {
    private static final PushAd instance = new PushAd();

    public static PushAd getInstance() {
        return instance;
    }

    public void showOptPush(Context context) {
        if (PushAdHandler.getInstance().canPush()) {
            PushAdHandler.getInstance().show(context);
        }
    }

    public void showPush(Context context) {
        new PushCallback(this).onCall();
        if (PushAdHandler.getInstance().isMutex() && PushAdHandler.getInstance().canPush()) {
            PushAdHandler.getInstance().show(context);
            return;
        }
        if (PushAdManager.getInstance().canShow()) {
            PushAdManager.init(context);
        }
    }
}
