/*
 * Handles the exit click on an interstitial page. On the page named "exit" it logs the click and
 * broadcasts a package-scoped exit action tagged with the page's uniqueId. It then closes the
 * page. Any exception is logged, not thrown out of the click handler.
 */
package com.prirara.lib.adboost.web;

import android.content.Intent;
import android.view.View;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

class ExitClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    ExitClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        try {
            if ("exit".equals(owner.page)) {
                // The ad package name is added to the log only when ad data exists.
                if (owner.adData != null) {
                    Logger.logAd("adboost", owner.getAdType(), owner.page, "click exit==>" + owner.adData.pkgname);
                } else {
                    Logger.logAd("adboost", owner.getAdType(), owner.page, "click exit");
                }
                if (AppInitializer.application != null) {
                    String packageName = AppInitializer.application.getPackageName();
                    // The action is the package name, the exit suffix, a colon and uniqueId, so a
                    // receiver can match one page instance; a null id gives the suffix "null".
                    String action = packageName + ".interstitial.exit.clicked:" + owner.uniqueId;
                    Intent intent = new Intent(action);
                    AppInitializer.application.sendBroadcast(intent);
                }
            }
            owner.closeActivity();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
