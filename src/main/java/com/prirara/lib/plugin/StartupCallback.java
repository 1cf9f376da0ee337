/*
 * Geo-update completion handler: it may show the consent dialog, reports the region code, then
 * refreshes config or marks it ready.
 */
package com.prirara.lib.plugin;

final class StartupCallback implements Callback {
   @Override
   public void onCall() {
      if (PluginConfig.dialogEnabled) {
         GdprManager.showGdprDialogIfQuick();
      }

      if (GdprManager.regionListener != null) {
         GdprManager.regionListener.onRegion(PluginConfig.regionCode);
      }

      long cur = System.currentTimeMillis() / 1000L;
      long last = AppInitializer.prefs.getLong("update_data_time");
      // Example: retry interval 3600, stored time 1000, now 4600 requests an update; now 4599 only
      // signals ready.
      if (cur - last >= (long)PluginConfig.retryIntervalSeconds) {
         ConfigManager.getInstance().requestUpdate();
      } else {
         ConfigManager.getInstance().notifyReady();
      }

   }
}
