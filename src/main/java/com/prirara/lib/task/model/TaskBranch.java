/*
 * Holds one branch of a task as a Serializable bean: the action and rule to show, copy text and
 * detail images, the experience time, the reward name, count, rate and icon, and the verification
 * settings. The fields are private and reached only through getters and setters that store values
 * as given. ShareTaskActuator reads detailCopy as the share text and splits detailDescribeImg into
 * the image list, and its checkTask overwrites experienceTime before the task is saved.
 */
package com.prirara.lib.task.model;

import com.prirara.lib.task.util.BranchIndex;

import java.io.Serializable;

public class TaskBranch implements Serializable {

    // 分支索引
    private BranchIndex branchIndex;

    /**
     * 本次分支显示的时间
     */
    private long startTime;

    /**
     * 本次分支需要执行的动作
     */
    private String actionName;

    /**
     * 规则
     */
    private String rule;

    /**
     * 文案
     */
    private String detailCopy;

    /**
     * 体验时间
     */
    private long experienceTime = 2;

    /**
     * 奖励名称
     */
    private String rewardsName;

    /**
     * 奖励数量
     */
    private int rewardsCount;

    /**
     * 获得概率
     */
    private double rewardsRate = 1.0;

    /**
     * 奖励icon
     */
    private String rewardsIcon;

    /**
     * 是否显示领取奖励的详情头部
     */
    private boolean isShowDetail;

    /**
     * 是否显示规则
     */
    private boolean isShowRule;

    /**
     * 领取奖励的详情大标题
     */
    private String detailDescribeTitle;

    /**
     * 领取奖励的详情描述文字
     */
    private String detailDescribe;

    /**
     * 领取奖励的详情描述图片
     */
    private String detailDescribeImg;

    /**
     * 完成步骤介绍图片
     */
    private String detail_Guide_img;

    /**
     * 领取奖励的详情模板样式
     */
    private String detailTemplet;

    /**
     * 审核方式
     */
    private String verification;

    /**
     * 应用商店网址或者商店Id
     */
    private String appStoreWebUrl;

    /**
     * 是否是网页端验证方式
     */
    private boolean isVerificationByWeb;

    /**
     * 是否是app端验证方式
     */
    private boolean isVerificationByApp;

    /**
     * Null until set; BranchIndex values are not checked here.
     */
    public BranchIndex getBranchIndex() {
        return branchIndex;
    }

    public void setBranchIndex(BranchIndex branchIndex) {
        this.branchIndex = branchIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The actuators in this package pass their own fixed action names, such as "read", and do not
     * read this field.
     */
    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Kept as raw text; nothing here parses it.
     */
    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * ShareTaskActuator uses this as the shared text; when it is null or empty, the share intents
     * get no text extra.
     */
    public String getDetailCopy() {
        return detailCopy;
    }

    public void setDetailCopy(String detailCopy) {
        this.detailCopy = detailCopy;
    }

    /**
     * Defaults to 2. ShareTaskActuator.checkTask sets it to 10 for share tasks and then saves the
     * task.
     */
    public long getExperienceTime() {
        return experienceTime;
    }

    /**
     * Accepts any long, including zero or negative values, with no range check.
     */
    public void setExperienceTime(long experienceTime) {
        this.experienceTime = experienceTime;
    }

    public String getRewardsName() {
        return rewardsName;
    }

    public void setRewardsName(String rewardsName) {
        this.rewardsName = rewardsName;
    }

    public int getRewardsCount() {
        return rewardsCount;
    }

    public void setRewardsCount(int rewardsCount) {
        this.rewardsCount = rewardsCount;
    }

    /**
     * rewardsRate defaults to 1.0 and rewardsCount to 0; neither is range-checked here.
     */
    public double getRewardsRate() {
        return rewardsRate;
    }

    public void setRewardsRate(double rewardsRate) {
        this.rewardsRate = rewardsRate;
    }

    public String getRewardsIcon() {
        return rewardsIcon;
    }

    public void setRewardsIcon(String rewardsIcon) {
        this.rewardsIcon = rewardsIcon;
    }

    /**
     * isShowDetail, isShowRule and both verification flags default to false.
     */
    public boolean isShowDetail() {
        return isShowDetail;
    }

    public void setShowDetail(boolean showDetail) {
        isShowDetail = showDetail;
    }

    public boolean isShowRule() {
        return isShowRule;
    }

    public void setShowRule(boolean showRule) {
        isShowRule = showRule;
    }

    public String getDetailDescribeTitle() {
        return detailDescribeTitle;
    }

    public void setDetailDescribeTitle(String detailDescribeTitle) {
        this.detailDescribeTitle = detailDescribeTitle;
    }

    public String getDetailDescribe() {
        return detailDescribe;
    }

    public void setDetailDescribe(String detailDescribe) {
        this.detailDescribe = detailDescribe;
    }

    /**
     * One string holding the image list. TaskUtils.splitToList splits it when sharing.
     */
    public String getDetailDescribeImg() {
        return detailDescribeImg;
    }

    public void setDetailDescribeImg(String detailDescribeImg) {
        this.detailDescribeImg = detailDescribeImg;
    }

    /**
     * The guide image string is kept apart from detailDescribeImg, and the share path reads only
     * detailDescribeImg.
     */
    public String getDetail_Guide_img() {
        return detail_Guide_img;
    }

    public void setDetail_Guide_img(String detail_Guide_img) {
        this.detail_Guide_img = detail_Guide_img;
    }

    public String getDetailTemplet() {
        return detailTemplet;
    }

    public void setDetailTemplet(String detailTemplet) {
        this.detailTemplet = detailTemplet;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    /**
     * Holds either form named in the field comment as a plain string; nothing here tells the two
     * apart.
     */
    public String getAppStoreWebUrl() {
        return appStoreWebUrl;
    }

    public void setAppStoreWebUrl(String appStoreWebUrl) {
        this.appStoreWebUrl = appStoreWebUrl;
    }

    /**
     * The web and app verification flags are independent; nothing keeps them exclusive or ties
     * them to verification.
     */
    public boolean isVerificationByWeb() {
        return isVerificationByWeb;
    }

    public void setVerificationByWeb(boolean verificationByWeb) {
        isVerificationByWeb = verificationByWeb;
    }

    public boolean isVerificationByApp() {
        return isVerificationByApp;
    }

    public void setVerificationByApp(boolean verificationByApp) {
        isVerificationByApp = verificationByApp;
    }
}
