/*
 * Counts quick successive taps on an interstitial page by raising the owner's displayMode. Once
 * displayMode reaches 10, the next tap shows a dialog of build and device identifiers and resets
 * the counter. The counter state lives on the owner in timestamp and displayMode and is shared
 * across taps.
 */
package com.prirara.lib.adboost.web;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.PluginConfig;

import java.util.UUID;

class DebugTapListener implements View.OnClickListener {
    final InterstitialPage owner;

    DebugTapListener(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void onClick(View view) {
        // The check runs before counting, so the dialog opens on the tap after displayMode reaches
        // 10. For example, starting from 1, nine quick taps reach 10 and the tenth tap shows it.
        if (owner.displayMode >= 10) {
            String androidId = Build.SERIAL;
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
            }
            // The name-based UUID of the serial stays the same across runs. The random fallback
            // for a null serial makes the id differ on each dialog.
            String id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            String sbuild = DeviceUtil.getProperty("ant_build");
            String message = "appkey:" + PluginConfig.appName +
                    "\ntestid:" + id +
                    "\nvcode:" + DeviceUtil.getVersionCode() +
                    "\nscode:3935" +
                    "\nbuild:" + sbuild +
                    "\ndebug:" + Logger.isDebug();
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(message);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Resetting to timestamp 0 and mode 1 means a new tap sequence must start from
            // scratch.
            owner.timestamp = 0L;
            owner.displayMode = 1;
            return;
        }
        long clickedTimeinMillis = System.currentTimeMillis();
        if (owner.timestamp > 0L) {
            long delta = clickedTimeinMillis - owner.timestamp;
            // A gap of 1000 ms or more restarts at mode 1 without counting this tap. For example,
            // taps at 0, 400 and 1500 ms give modes 2, 3, then 1.
            if (delta >= 1000L) {
                owner.timestamp = 0L;
                owner.displayMode = 1;
            } else {
                owner.timestamp = clickedTimeinMillis;
                owner.displayMode++;
            }
        } else {
            owner.timestamp = clickedTimeinMillis;
            owner.displayMode++;
        }
    }
}
