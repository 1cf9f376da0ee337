/*
 * Coordinates interstitials from two sources: self-promoted ads shown in AdActivity and task
 * interstitials from TaskAgent. loadAd checks the network, registers an InterstitialReceiver tied
 * to this instance's random id, and reports the load through onAdShown. show uses the boost and
 * weight decisions to pick a source, and close unregisters the receiver. loadAd has to come before
 * show, because show uses the stored context.
 */
package com.prirara.lib.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.lib.adboost.AdActivity;
import com.prirara.lib.adboost.AdError;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.receiver.InterstitialReceiver;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.task.TaskAgent;

import java.util.UUID;

/**
 * 插屏广告门面类，提供插屏广告的加载、展示和关闭功能。
 *
 * <p>支持自有广告和任务广告两种类型，通过 {@link AdConfig2} 的加权决策引擎
 * 决定展示策略。
 *
 * <p>加载时注册 {@link InterstitialReceiver}，展示自有插屏时通过 Intent 启动 AdActivity。
 *
 * @see InterstitialReceiver
 * @see AdConfig2#getBoostDecision(String, String)
 * @see AdConfig2#getWeightDecision(String, String)
 */
public class InterstitialAd2 implements Ad2 {

    private InterstitialReceiver receiver;
    /**
     * Package-visible so the two task listeners can forward show and close events to it.
     */
    AdListener2 listener;
    private Context context;

    /**
     * Passed to the receiver and also put into each intent that show starts.
     */
    private final String uniqueId = UUID.randomUUID().toString();

    /**
     * 判断插屏广告是否可用（自有广告或任务广告其一即可）。
     *
     * @param type 未使用
     * @return true 表示有可用的插屏广告
     */
    public static boolean isAvailable(String type) {
        return SelfAdSelector.hasSelfAd("interstitial") || TaskAgent.hasInterstitialTaskData();
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        this.context = context;

        boolean availableNet = DeviceUtil.isNetworkAvailable();
        if (!availableNet) {
            if (listener != null) {
                listener.onAdFailed(this, AdError.NETWORK_ERROR);
            }
            return;
        }

        // Created once and reused until close clears it, and every loadAd registers it again.
        if (receiver == null) {
            receiver = new InterstitialReceiver(context, uniqueId, this, listener);
        }
        receiver.registerReceiver();
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    /**
     * 展示插屏广告，根据加权决策引擎选择展示来源。
     *
     * <p>决策流程：
     * <ol>
     *   <li>决策为展示且有自有广告：展示自有插屏</li>
     *   <li>决策为展示但无自有广告：按比率展示且有任务数据时展示任务插屏</li>
     *   <li>决策为不展示且有任务数据：展示任务插屏</li>
     *   <li>决策为不展示且无任务数据：按比率展示且有自有广告时展示自有插屏</li>
     * </ol>
     *
     * @param typeStr 广告位名称
     */
    public void show(String typeStr) {
        // Outcomes by decision: -1 uses a self ad if one exists, otherwise nothing. 0 and unknown
        // values use only a self ad. 1 with weight decision 1 uses a self ad, else a task. 1 with
        // any other weight prefers a task, else a self ad. 2 uses a task if one exists, otherwise
        // nothing.
        int decision = AdConfig2.getInstance().getBoostDecision("interstitial", typeStr);
        boolean showIt = false;
        boolean isPopShow = false;
        switch (decision) {
            case -1://如果未配置展示项则默认展示
                showIt = true;
                break;
            case 1://启用比率展示
                showIt = AdConfig2.getInstance().getWeightDecision("interstitial", typeStr) == 1;
                isPopShow = true;
                break;
            case 0://正常展示
            default:
                showIt = true;
                break;
            case 2:
                break;
        }
        if (showIt) {
            if (SelfAdSelector.hasSelfAd("interstitial")) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("view_type", 1);
                intent.putExtra("page", typeStr);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (decision != -1 && isPopShow && TaskAgent.hasInterstitialTaskData()) {
                TaskAgent.showTaskInterstitialView(typeStr, new InterstitialTaskListener(this));
            }
        } else {
            // Both decision 1 and decision 2 reach this branch. The fallback to a self ad below
            // requires decision 1.
            if (TaskAgent.hasInterstitialTaskData()) {
                TaskAgent.showTaskInterstitialView(typeStr, new InterstitialTaskFallbackListener(this));
            } else if (isPopShow && SelfAdSelector.hasSelfAd("interstitial")) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("view_type", 1);
                intent.putExtra("page", typeStr);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

    }

    /**
     * 关闭并释放插屏广告资源。
     */
    public void close() {
        // Clearing the field makes the next loadAd build a new receiver.
        if (receiver != null) {
            receiver.unregisterReceiver();
            receiver = null;
        }
    }
}
