/*
 * Shows a long toast through the application context, naming the ad type and the expected SDK
 * version. showVersionMismatch posts it to GdprManager.mainHandler, with both values fixed when it
 * is posted.
 */
package com.prirara.lib.ads.adapter;

import android.widget.Toast;

import com.prirara.lib.plugin.AppInitializer;

final class VersionErrorToast implements Runnable {

    final String adType;

    final String expectedVersion;

    VersionErrorToast(String adType, String expectedVersion) {
        this.adType = adType;
        this.expectedVersion = expectedVersion;
    }

    @Override
    public void run() {
        Toast.makeText(AppInitializer.application.getApplicationContext(),
                adType+" Ad SDK Version Error! You should use!" + expectedVersion,
                Toast.LENGTH_LONG).show();
    }

}
