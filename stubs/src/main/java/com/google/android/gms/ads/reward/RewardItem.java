// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
