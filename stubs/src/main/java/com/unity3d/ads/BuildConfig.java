// Stand-in for the Unity Ads SDK: only what the project uses. The project reads VERSION_NAME by
// reflection (AdsAgent version check); this stand-in follows the 3.0.0 API the project expects.
package com.unity3d.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.0.0";

    private BuildConfig() {
    }
}
