/*
 * Handles the "no" click. On the page named "exit", with an application available, it logs the
 * click, adding the ad package when adData exists. It then broadcasts a package-scoped "no
 * clicked" action carrying the page's uniqueId. The page is closed afterwards whatever the page
 * name.
 */
package com.prirara.lib.adboost.web;

import android.content.Intent;
import android.view.View;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

class NoClickListener implements View.OnClickListener {
    final InterstitialPage owner;

    NoClickListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        if ("exit".equals(owner.page)) {
            // Both logging and the broadcast sit inside this check, so without an application
            // nothing is logged either.
            if (AppInitializer.application != null) {
                if (owner.adData != null) {
                    Logger.logAd("adboost", owner.getAdType(), owner.page, "click no==>" + owner.adData.pkgname);
                } else {
                    Logger.logAd("adboost", owner.getAdType(), owner.page, "click no");
                }
                String packageName = AppInitializer.application.getPackageName();
                // For example, package "pkg" and id "abc" give the action
                // "pkg.interstitial.no.clicked:abc".
                String intentAction = packageName + ".interstitial.no.clicked:" + owner.uniqueId;
                Intent intent = new Intent(intentAction);
                AppInitializer.application.sendBroadcast(intent);
            }
        }
        owner.closeActivity();
    }
}
