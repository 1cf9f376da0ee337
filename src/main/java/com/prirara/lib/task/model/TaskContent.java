/*
 * Serializable holder for a task's display text and images, its target app and links, ad-format
 * style fields, and its list of reward branches with the index of the active one. The accessors
 * only read and write the fields. Each branch index in the list is chosen by TaskManager when a
 * reward is registered. TaskActiveManager moves the current index forward or back to INDEX_ONE
 * when it reactivates or revives a task.
 */
package com.prirara.lib.task.model;

import com.prirara.lib.task.util.BranchIndex;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskContent implements Serializable {
    private String title;
    private String icon;
    private String iconTips;
    private String promote;
    private String promoteImg;
    private String promoteVideo;
    private String sDesc;
    private String taskType;
    private String targetFeature;
    private String targetPkgName;
    private String targetIcon;
    private String targetId;
    private String uri;
    private String webUrl;
    private String browser;
    private String appStore;
    private String appStoreUri;
    private String appStoreName;
    private boolean isRunByWebView;
    /**
     * TaskManager.setupTaskRewards fills this list, and getNextBranches reads the indexes already
     * in it to pick the first free one for a new branch.
     */
    private ArrayList<TaskBranch> taskBranch;
    /**
     * Defaults to INDEX_ONE, so content created without an explicit index begins on the first
     * branch.
     */
    private BranchIndex currentTaskBranchIndex = BranchIndex.INDEX_ONE;
    private String sdkInterStyle;
    private String sdkIntersPortraitImg;
    private String sdkIntersLandscapeImg;
    private String sdkIntersPhotosTextImg;
    private String sdkNativeStyle;
    private String sdkNativePromoteImg;

    public BranchIndex getCurrentTaskBranchIndex() {
        return currentTaskBranchIndex;
    }

    public void setCurrentTaskBranchIndex(BranchIndex currentTaskBranchIndex) {
        this.currentTaskBranchIndex = currentTaskBranchIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconTips() {
        return iconTips;
    }

    public void setIconTips(String iconTips) {
        this.iconTips = iconTips;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public String getPromoteImg() {
        return promoteImg;
    }

    public void setPromoteImg(String promoteImg) {
        this.promoteImg = promoteImg;
    }

    public String getPromoteVideo() {
        return promoteVideo;
    }

    public void setPromoteVideo(String promoteVideo) {
        this.promoteVideo = promoteVideo;
    }

    public String getsDesc() {
        return sDesc;
    }

    public void setsDesc(String sDesc) {
        this.sDesc = sDesc;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTargetFeature() {
        return targetFeature;
    }

    public void setTargetFeature(String targetFeature) {
        this.targetFeature = targetFeature;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public void setTargetPkgName(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public String getAppStoreUri() {
        return appStoreUri;
    }

    public void setAppStoreUri(String appStoreUri) {
        this.appStoreUri = appStoreUri;
    }

    public String getAppStoreName() {
        return appStoreName;
    }

    public void setAppStoreName(String appStoreName) {
        this.appStoreName = appStoreName;
    }

    /**
     * The boolean field uses the isX / setX accessor pair instead of a get prefix.
     */
    public boolean isRunByWebView() {
        return isRunByWebView;
    }

    public void setRunByWebView(boolean runByWebView) {
        isRunByWebView = runByWebView;
    }

    public String getSdkInterStyle() {
        return sdkInterStyle;
    }

    public void setSdkInterStyle(String sdkInterStyle) {
        this.sdkInterStyle = sdkInterStyle;
    }

    public String getSdkIntersPortraitImg() {
        return sdkIntersPortraitImg;
    }

    public void setSdkIntersPortraitImg(String sdkIntersPortraitImg) {
        this.sdkIntersPortraitImg = sdkIntersPortraitImg;
    }

    public String getSdkIntersLandscapeImg() {
        return sdkIntersLandscapeImg;
    }

    public void setSdkIntersLandscapeImg(String sdkIntersLandscapeImg) {
        this.sdkIntersLandscapeImg = sdkIntersLandscapeImg;
    }

    public String getSdkIntersPhotosTextImg() {
        return sdkIntersPhotosTextImg;
    }

    public void setSdkIntersPhotosTextImg(String sdkIntersPhotosTextImg) {
        this.sdkIntersPhotosTextImg = sdkIntersPhotosTextImg;
    }

    public String getSdkNativeStyle() {
        return sdkNativeStyle;
    }

    public void setSdkNativeStyle(String sdkNativeStyle) {
        this.sdkNativeStyle = sdkNativeStyle;
    }

    public String getSdkNativePromoteImg() {
        return sdkNativePromoteImg;
    }

    public void setSdkNativePromoteImg(String sdkNativePromoteImg) {
        this.sdkNativePromoteImg = sdkNativePromoteImg;
    }

    /**
     * The list itself is returned, not a copy, so TaskManager appending a branch to it changes
     * this content directly.
     */
    public ArrayList<TaskBranch> getTaskBranch() {
        return taskBranch;
    }

    public void setTaskBranch(ArrayList<TaskBranch> taskBranch) {
        this.taskBranch = taskBranch;
    }
}
