/*
 * Runnable built by AdsAgent.showNative only after isNativeReady passes. It carries the slot
 * position, size and placement, and on the UI thread hands them unchanged to
 * NativeManager.showNative.
 */
package com.prirara.lib.ads;

import android.app.Activity;

import com.prirara.lib.ads.manager.NativeManager;

final class NativeShowTask implements Runnable {
    final Activity activity;
    final int slotX;
    final int slotY;
    final int slotWidth;
    final int slotHeight;
    final String placement;

    NativeShowTask(Activity activity, int x, int y, int w, int h, String placement) {
        this.activity = activity;
        this.slotX = x;
        this.slotY = y;
        this.slotWidth = w;
        this.slotHeight = h;
        this.placement = placement;
    }

    @Override
    public void run() {
        NativeManager.getInstance().showNative(activity, slotX, slotY, slotWidth, slotHeight, placement);
    }
}
