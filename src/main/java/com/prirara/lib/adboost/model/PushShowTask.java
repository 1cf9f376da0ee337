/*
 * Runs after init's delay on the main handler and posts the push notification, with the preloaded
 * picture when ImageLoader already holds it and as text only otherwise.
 */
package com.prirara.lib.adboost.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;

final class PushShowTask implements Runnable {
    /**
     * Kept until the delayed run, which builds the notification with it.
     */
    final Context context;

    PushShowTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(PushAdManager.imageUrl);
        if (bitmap != null) {
            Logger.logInfo("push action show image");
            PushAdManager.showWithImage(context, bitmap);
        } else {
            Logger.logInfo("push action show");
            PushAdManager.showWithoutImage(context);
        }
    }
}
