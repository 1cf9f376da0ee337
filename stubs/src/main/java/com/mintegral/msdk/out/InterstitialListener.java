// Stand-in for the Mintegral SDK: only what the project uses.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();
    void onInterstitialLoadFail(String errorMsg);
    void onInterstitialShowSuccess();
    void onInterstitialShowFail(String errorMsg);
    void onInterstitialClosed();
    void onInterstitialAdClick();
}
