/*
 * Starts and resumes Umeng tracking for the stored context when the user agrees to consent;
 * disagreeing does nothing.
 */
package com.prirara.lib.data.analysis;

import android.content.Context;

import com.prirara.lib.data.analysis.platform.UmengTracker;
import com.prirara.lib.plugin.ConsentListener;

final class GdprConsentListener implements ConsentListener {
    final Context context;

    GdprConsentListener(Context context) {
        this.context = context;
    }

    @Override
    public void agree() {
        UmengTracker.init(context);
        UmengTracker.onResume(context);
    }

    @Override
    public void disagree() {
    }
}
