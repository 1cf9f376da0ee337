// Stand-in for the Mintegral SDK: only what the project uses.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {
    void onVideoLoadSuccess(String unitId);
    void onVideoLoadFail(String errorMsg);
    void onAdShow();
    void onShowFail(String errorMsg);
    void onAdClose(boolean isCompleteView);
    void onVideoAdClicked(String unitId);
}
