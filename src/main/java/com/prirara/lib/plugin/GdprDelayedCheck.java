/*
 * GdprManager.init posts this task 2500 ms after start. Unless the dialog is open, it tells
 * listeners the stored choice, or disagree when no choice is confirmed.
 */
package com.prirara.lib.plugin;

final class GdprDelayedCheck implements Runnable {
   @Override
   public void run() {
      if (!GdprManager.dialogShowing) {
         if (PluginConfig.confirmedGdpr) {
            if (PluginConfig.agreed) {
               GdprManager.notifyAgree();
            } else {
               GdprManager.notifyDisagree();
            }
         } else {
            GdprManager.notifyDisagree();
         }
      }

   }
}
