/*
 * Runnable that hides the controller's view by setting it INVISIBLE, logging any exception instead
 * of throwing it.
 */
package com.prirara.lib.nads.gift;

import android.view.View;

import com.prirara.lib.common.Logger;

class ViewHider implements Runnable {

    final AdLoadController owner;

    ViewHider(AdLoadController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        try {
            owner.view.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

}
