// Stand-in for the UPLTV SDK: only what the project uses.
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    void onLoadFailed();
    void onLoadSuccessed();
}
