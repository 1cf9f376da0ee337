/*
 * Starts and resumes Umeng tracking for the stored context once GdprManager reports the region,
 * but only for region type 0; any other type leaves Umeng off.
 */
package com.prirara.lib.data.analysis;

import android.content.Context;

import com.prirara.lib.data.analysis.platform.UmengTracker;
import com.prirara.lib.plugin.RegionListener;

final class ConsentInitListener implements RegionListener {

    final Context context;

    ConsentInitListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRegion(int type) {
        if (type == 0) {
            UmengTracker.init(context);
            UmengTracker.onResume(context);
        }
    }
}
