// Stand-in for the Adjust SDK class of the same name: only the members the project calls.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
