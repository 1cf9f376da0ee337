/*
 * Stateless receiver that hands each broadcast's context and intent to
 * AdIntentHandler.handleIntent, where unrecognized actions are ignored and errors are logged.
 */
package com.prirara.lib.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        AdIntentHandler.handleIntent(context, intent);
    }
}
