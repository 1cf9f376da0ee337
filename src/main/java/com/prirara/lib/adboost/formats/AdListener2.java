package com.prirara.lib.adboost.formats;

import android.view.View;

import com.prirara.lib.adboost.AdError;

/**
 * 广告回调抽象类，所有广告回调接口的基类。
 */
// The formats and the adboost adapters use the events shifted: onAdShown reports a load,
// onAdClicked a display and onAdLoaded a click; the receivers follow the same use.
public abstract class AdListener2 {

    public abstract void onAdLoaded(Ad2 ad);

    /**
     * 广告加载失败回调。
     */
    public abstract void onAdFailed(Ad2 ad, AdError error);

    /**
     * Optional callbacks have empty defaults, so subclasses override only what they need; loaded
     * and failed must be implemented.
     */
    public void onAdShown(Ad2 ad) {}

    /**
     * 广告视图就绪回调（默认空实现）。
     */
    public void onAdViewReady(Ad2 ad, View view) {}

    public void onAdClicked(Ad2 ad) {}

    /**
     * 广告关闭回调（默认空实现）。
     */
    public void onAdDismissed(Ad2 ad) {}
}
