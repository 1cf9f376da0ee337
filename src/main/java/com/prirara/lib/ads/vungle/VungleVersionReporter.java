/*
 * Passes the same Vungle version twice to AdAdapter.showVersionMismatch.
 */
package com.prirara.lib.ads.vungle;

import com.prirara.lib.ads.adapter.AdAdapter;

public class VungleVersionReporter {

    public static void reportVersion() {
        AdAdapter.showVersionMismatch("6.3.17", "6.3.17", "vungle");
    }
}
