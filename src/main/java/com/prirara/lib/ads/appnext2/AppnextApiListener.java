/*
 * Gives the Appnext API's ad listener a type in this package.
 */
package com.prirara.lib.ads.appnext2;

import com.appnext.appnextsdk.API.AppnextAPI;

public interface AppnextApiListener extends AppnextAPI.AppnextAdListener {
}
