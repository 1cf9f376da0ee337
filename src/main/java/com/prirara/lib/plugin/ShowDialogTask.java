/*
 * Main-thread task that opens a ProtocolDialog on GdprManager.currentActivity.
 */
package com.prirara.lib.plugin;

final class ShowDialogTask implements Runnable {
   @Override
   public void run() {
      (new ProtocolDialog(GdprManager.currentActivity)).show();
   }
}
