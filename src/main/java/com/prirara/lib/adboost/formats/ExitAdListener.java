/*
 * Extends the base listener with two more required callbacks, onAdReady and onAdClosed.
 */
package com.prirara.lib.adboost.formats;

public abstract class ExitAdListener extends AdListener2 {

    public abstract void onAdReady(Ad2 ad);

    public abstract void onAdClosed(Ad2 ad);
}
