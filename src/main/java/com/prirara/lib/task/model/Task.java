/*
 * Holds one task's data as a Serializable bean: identity, ranking and display settings, relive
 * counters, timestamps, referrer data and the nested TaskTactics and TaskContent. The fields are
 * private and reached through accessors that store and return values as given, with no checks. The
 * actuators read getId and getTaskContent, and ShareTaskActuator.checkTask hands a Task to
 * TaskDataManager.saveExecuteTask after changing its branch.
 */
package com.prirara.lib.task.model;

import com.prirara.lib.task.util.TaskState;

import java.io.Serializable;
import java.util.ArrayList;

public class Task implements Serializable {

    /**
     * 任务ID
     */
    private String id;
    /**
     * 任务名字
     */
    private String name;
    /**
     * 任务权重
     */
    private int weight = 50;
    /**
     * 任务状态
     */
    private TaskState taskState = TaskState.INACTIVITY;
    /**
     * 任务是否置顶
     */
    private boolean isTopTask = false;
    /**
     * 任务是否完美
     */
    private boolean isPerfectTask = false;
    /**
     * 再次复活的次数
     */
    private int reliveTimes = 0;
    /**
     * 再次复活的时间间隔
     */
    private int reliveInterval = (60 * 60);
    /**
     * 已经复活的次数
     */
    private int alreadyRelivedCount = 0;
    /**
     * 控制版本
     */
    private int version = 0;
    /**
     * 是否是默认任务
     */
    private boolean isDefaultTask = false;
    /**
     * 展示位置类型列表
     */
    private ArrayList<String> locationTypeList;
    /**
     * 展示位置类型
     */
    private String showLocationType;
    /**
     * 任务过期时间
     */
    private String expireTime;
    /**
     * 执行任务保存的时间
     */
    private long taskSaveTime;
    /**
     * 执行任务开始显示的时间
     */
    private long startTaskTime;
    /**
     * 任务关闭的时间
     */
    private long closeTaskTime;
    /**
     * 营销时间
     */
    private String marketingTime;
    /**
     * 执行任务进入方式
     */
    private String enterType;
    /**
     * 任务策略
     */
    private TaskTactics taskTactics;
    /**
     * 任务内容
     */
    private TaskContent taskContent;
    /**
     * 展示频率
     */
    private int show_frequency = 100;
    /**
     * 是否开启统计
     */
    private boolean  statisticRunning = true;
    /**
     * 打开浏览器使用的包名
     */
    private String openBrowserPkg;
    /**
     * 插页广告页面
     */
    private String interstitialPage;
    /**
     * 是否显示横幅弹窗
     */
    private boolean bannerPopWindow;
    /**
     * 是否是节假日特惠任务
     */
    private boolean isHolidaySale;
    /**
     * 是否由按钮启动
     */
    private boolean isButtonStart;
    /**
     * 是否已经设置了referrer
     */
    private boolean isSetReferrer;
    /**
     * 返回的推广链接
     */
    private String referrer;
    /***广告的发布人id*/
    private String adPubId;


    /**
     * Defaults to true, so statistics stay on unless this is set to false.
     */
    public boolean isStatisticRunning() {
        return statisticRunning;
    }

    public void setStatisticRunning(boolean statisticRunning) {
        this.statisticRunning = statisticRunning;
    }

    public boolean isBannerPopWindow() {
        return bannerPopWindow;
    }

    public void setBannerPopWindow(boolean bannerPopWindow) {
        this.bannerPopWindow = bannerPopWindow;
    }

    public String getInterstitialPage() {
        return interstitialPage;
    }

    public void setInterstitialPage(String interstitialPage) {
        this.interstitialPage = interstitialPage;
    }

    /**
     * Null until set; no default browser package is chosen here.
     */
    public String getOpenBrowserPkg() {
        return openBrowserPkg;
    }

    public void setOpenBrowserPkg(String openBrowserPkg) {
        this.openBrowserPkg = openBrowserPkg;
    }


    public TaskTactics getTaskTactics() {
        return taskTactics;
    }

    /**
     * The only setter for taskTactics; it carries a Bean suffix that getTaskTactics does not have.
     */
    public void setTaskTacticsBean(TaskTactics taskTactics) {
        this.taskTactics = taskTactics;
    }

    /**
     * The actuators return false from executeTask when this is null.
     */
    public TaskContent getTaskContent() {
        return taskContent;
    }

    /**
     * This and setTaskContentBean write the same field, so whichever runs last wins.
     */
    public void setTaskContent(TaskContent taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskContentBean(TaskContent taskContent) {
        this.taskContent = taskContent;
    }

    /**
     * Starts as TaskState.INACTIVITY until a setter changes it.
     */
    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    /**
     * The actuators in this package put it in their debug log lines.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, and is null until set, so changes made through the returned
     * list change this task.
     */
    public ArrayList<String> getLocationTypeList() {
        return locationTypeList;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setLocationTypeList(ArrayList<String> locationTypeList) {
        this.locationTypeList = locationTypeList;
    }

    /**
     * Kept as a string; nothing here parses it or compares it with a time.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isHolidaySale() {
        return isHolidaySale;
    }

    public void setHolidaySale(boolean holidaySale) {
        isHolidaySale = holidaySale;
    }

    public String getMarketingTime() {
        return marketingTime;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxes the int field, so the result is never null; it is 50 unless set.
     */
    public Integer getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isTopTask() {
        return isTopTask;
    }

    public void setTopTask(boolean topTask) {
        isTopTask = topTask;
    }

    public boolean isPerfectTask() {
        return isPerfectTask;
    }

    public void setPerfectTask(boolean perfectTask) {
        isPerfectTask = perfectTask;
    }

    /**
     * Both relive counters start at 0. Nothing in this class compares reliveTimes with
     * alreadyRelivedCount or increments either one.
     */
    public int getReliveTimes() {
        return reliveTimes;
    }

    public void setReliveTimes(int reliveTimes) {
        this.reliveTimes = reliveTimes;
    }

    /**
     * Defaults to 3600, written as 60 * 60.
     */
    public int getReliveInterval() {
        return reliveInterval;
    }

    public void setReliveInterval(int reliveInterval) {
        this.reliveInterval = reliveInterval;
    }

    public int getAlreadyRelivedCount() {
        return alreadyRelivedCount;
    }

    public void setAlreadyRelivedCount(int alreadyRelivedCount) {
        this.alreadyRelivedCount = alreadyRelivedCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The three long timestamps, taskSaveTime, startTaskTime and closeTaskTime, are 0 until set.
     */
    public long getTaskSaveTime() {
        return taskSaveTime;
    }

    public void setTaskSaveTime(long taskSaveTime) {
        this.taskSaveTime = taskSaveTime;
    }


    /**
     * Stored as given; no set of allowed values is checked.
     */
    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    /**
     * This and the other boolean flags default to false, except statisticRunning.
     */
    public boolean isDefaultTask() {
        return isDefaultTask;
    }

    public void setDefaultTask(boolean defaultTask) {
        isDefaultTask = defaultTask;
    }

    public long getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(long startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public long getCloseTaskTime() {
        return closeTaskTime;
    }

    public void setCloseTaskTime(long closeTaskTime) {
        this.closeTaskTime = closeTaskTime;
    }

    /**
     * A single value kept apart from locationTypeList; no setter keeps the two in step.
     */
    public String getShowLocationType() {
        return showLocationType;
    }

    public void setShowLocationType(String showLocationType) {
        this.showLocationType = showLocationType;
    }

    public boolean isButtonStart() {
        return isButtonStart;
    }

    public void setButtonStart(boolean buttonStart) {
        isButtonStart = buttonStart;
    }

    /**
     * This flag is separate from referrer, and setReferrer does not change it.
     */
    public boolean isSetReferrer() {
        return isSetReferrer;
    }

    public void setSetReferrer(boolean setReferrer) {
        isSetReferrer = setReferrer;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getAdPubId() {
        return adPubId;
    }

    public void setAdPubId(String adPubId) {
        this.adPubId = adPubId;
    }

    /**
     * Defaults to 100 until set.
     */
    public int getShow_frequency() {
        return show_frequency;
    }

    public void setShow_frequency(int show_frequency) {
        this.show_frequency = show_frequency;
    }
}
