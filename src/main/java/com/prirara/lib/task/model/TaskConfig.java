/*
 * Serializable holder for task limits, delays, per-ad-format task types and two keyed maps, with
 * plain accessors and no validation.
 */
package com.prirara.lib.task.model;

import java.io.Serializable;
import java.util.HashMap;

public class TaskConfig implements Serializable {
    /**
     * Numeric fields start at zero and the maps start as null until a setter or deserialization
     * fills them.
     */
    private int taskMaxCount;
    private int taskMaxDaily;
    private long taskDelayTime;
    /**
     * The only field with a non-zero default, so an unset config still yields 1800 from
     * getTaskOfferShowDelay.
     */
    private long taskOfferShowDelay = 1800;
    private int interstitialTaskType;
    private int bannerTaskType;
    private int nativeTaskType;
    private HashMap<String, Integer> taskFollowMaxMap;
    private HashMap<String, Double> offerRewardsMsgMap;

    public int getTaskMaxCount() {
        return taskMaxCount;
    }

    public void setTaskMaxCount(int taskMaxCount) {
        this.taskMaxCount = taskMaxCount;
    }

    public int getTaskMaxDaily() {
        return taskMaxDaily;
    }

    public void setTaskMaxDaily(int taskMaxDaily) {
        this.taskMaxDaily = taskMaxDaily;
    }

    public long getTaskDelayTime() {
        return taskDelayTime;
    }

    public void setTaskDelayTime(long taskDelayTime) {
        this.taskDelayTime = taskDelayTime;
    }

    /**
     * The map itself is returned, so changes made through the getter change this config.
     */
    public HashMap<String, Integer> getTaskFollowMaxMap() {
        return taskFollowMaxMap;
    }

    public void setTaskFollowMaxMap(HashMap<String, Integer> taskFollowMaxMap) {
        this.taskFollowMaxMap = taskFollowMaxMap;
    }

    public int getInterstitialTaskType() {
        return interstitialTaskType;
    }

    public void setInterstitialTaskType(int interstitialTaskType) {
        this.interstitialTaskType = interstitialTaskType;
    }

    public int getBannerTaskType() {
        return bannerTaskType;
    }

    public void setBannerTaskType(int bannerTaskType) {
        this.bannerTaskType = bannerTaskType;
    }

    public int getNativeTaskType() {
        return nativeTaskType;
    }

    public void setNativeTaskType(int nativeTaskType) {
        this.nativeTaskType = nativeTaskType;
    }

    public long getTaskOfferShowDelay() {
        return taskOfferShowDelay;
    }

    public void setTaskOfferShowDelay(long taskOfferShowDelay) {
        this.taskOfferShowDelay = taskOfferShowDelay;
    }

    public HashMap<String, Double> getOfferRewardsMsgMap() {
        return offerRewardsMsgMap;
    }

    public void setOfferRewardsMsgMap(HashMap<String, Double> offerRewardsMsgMap) {
        this.offerRewardsMsgMap = offerRewardsMsgMap;
    }
}
