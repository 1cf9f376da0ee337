// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

/** Read by reflection for the SDK version check; the stand-in follows the 5.0.1 API the project expects. */
public final class BuildConfig {
    public static final String VERSION_NAME = "5.0.1";
}
