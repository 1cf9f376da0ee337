/*
 * Runs a share task. Once the parent executeTask declines and the task, content, branch and
 * activity are present, it replaces the VM policy on API 18 and up, then shares the branch's copy
 * text and images. When the target feature is "wechat" and the package is installed, every
 * resolved image goes straight to a fixed timeline-share activity. Otherwise an ACTION_SEND
 * chooser carries the text and at most the first image, and if that throws, a second chooser with
 * a file-scheme image URI is tried. checkTask sets the branch's experience time to 10 and saves
 * the task.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareTaskActuator extends TaskActuator implements Serializable {

    /**
     * Returns true only when the parent executeTask does. A missing task, content, branch or
     * activity returns false before anything runs, and a share that was started also returns
     * false.
     */
    @Override
    public boolean executeTask(Activity mActivity, boolean isReLive) {
        if (super.executeTask(mActivity, isReLive)) {
            return true;
        }
        Task mTask = getTask();
        if (mTask == null) {
            return false;
        }
        TaskContent taskContent = mTask.getTaskContent();
        TaskBranch taskBranch = TaskUtils.getTaskBranch(mTask);
        if (taskContent == null || mActivity == null || taskBranch == null) {
            return false;
        }

        if (Logger.isDebug()) {
            Logger.logInfo("Task_PeiQiPig share executeTask, taskId:" + mTask.getId() + " taskType:" + taskContent.getTaskType());
        }

        // JELLY_BEAN_MR2 is API 18, the level relaxFileUriPolicy is marked as requiring. The
        // policy is replaced before dispatchShare builds any file-scheme URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            relaxFileUriPolicy();
        }

        dispatchShare(mActivity, mTask, taskContent, taskBranch);
        return false;
    }

    private void dispatchShare(Activity activity, Task task, TaskContent taskContent, TaskBranch taskBranch) {
        String text = taskBranch.getDetailCopy();
        String targetFeature = taskContent.getTargetFeature();
        String packageName = taskContent.getTargetPkgName();
        ArrayList<String> imgUrls = TaskUtils.splitToList(taskBranch.getDetailDescribeImg());

        // An uninstalled package is cleared here, so neither chooser sets it and the intent stays
        // open to any matching app.
        if (!TaskUtils.isAppInstalled(packageName)) {
            packageName = null;
        }
        if (tryWechatShare(activity, imgUrls, targetFeature, packageName, text)) {
            TaskReporter.getInstance().reportOpenTarget(task);
            return;
        }
        // The URLs are resolved again for the chooser path, which uses at most the first file.
        // toImageFiles returns null when there are no URLs, which is why the null check is needed.
        ArrayList<File> imgFiles = toImageFiles(imgUrls);
        File imgFile = null;
        if (imgFiles != null && imgFiles.size() > 0) {
            imgFile = imgFiles.get(0);
        }

        shareWithChooser(activity, task, text, packageName, imgFile);
    }

    /**
     * Returns true only when the feature is "wechat", the package is installed, at least one URL
     * resolves to a path and the timeline activity starts. Every other case returns false, so
     * dispatchShare falls back to the chooser.
     */
    private boolean tryWechatShare(Activity activity, ArrayList<String> imgUrls, String targetFeature, String packageName, String text) {
        // only wechat share tasks go this way
        if (!"wechat".equals(targetFeature)) return false;
        if (!TaskUtils.isAppInstalled(packageName)) return false;
        if (imgUrls != null && imgUrls.size() > 0) {
            ArrayList<File> files = toImageFiles(imgUrls);
            // files is never null here, because imgUrls was checked to be non-empty, but it is
            // empty when no URL resolves.
            if (files.size() > 0) {
                return shareToWechatTimeline(activity, packageName, text, files);
            }
            return false;
        }
        return false;
    }

    /**
     * Maps the URLs to File objects in order and drops any that resolveFilePath turns into an
     * empty path. For example, three URLs with one empty result give two files. Null or empty
     * input gives null, and the files are not checked to exist.
     */
    private ArrayList<File> toImageFiles(ArrayList<String> imgUrls) {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return null;
        }
        ArrayList<File> imgFiles = new ArrayList<>(imgUrls.size());
        for (String urlStr : imgUrls) {
            urlStr = TaskUtils.resolveFilePath(urlStr);
            if (TextUtils.isEmpty(urlStr)) continue;
            imgFiles.add(new File(urlStr));
        }
        return imgFiles;
    }

    private void shareWithChooser(Activity activity, Task task, String text, String packageName, File imgFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            if (imgFile != null && imgFile.exists()) {
                String filePath = imgFile.getPath();
                String fileName = imgFile.getName();
                String imgUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), filePath, fileName, "");
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(packageName) && TaskUtils.isAppInstalled(packageName)) {
                intent.setPackage(packageName);
            }
            Intent chooserIntent = Intent.createChooser(intent, "分享到");
            activity.startActivity(chooserIntent);
            TaskReporter.getInstance().reportOpenTarget(task);
        } catch (Exception e) {
            shareWithChooserFallback(activity, task, text, packageName, imgFile);
            Logger.logErrorMessage("TaskActuator share task is error: " + e.getMessage());
        }
    }

    /**
     * Sends the image as a file-scheme URI instead of a media store entry, and sets the package
     * whenever it is non-empty. Only ActivityNotFoundException is caught here; other exceptions
     * propagate out of dispatchShare.
     */
    private void shareWithChooserFallback(Activity activity, Task task, String text, String packageName, File imgFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (imgFile != null && imgFile.exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            Intent chooserIntent = Intent.createChooser(intent, "分享到");
            activity.startActivity(chooserIntent);
            TaskReporter.getInstance().reportOpenTarget(task);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Logger.logErrorMessage("TaskActuator share task is error: " + e.getMessage());
        }
    }

    /**
     * Targets the fixed ShareToTimeLineUI class inside the given package and sends one file-scheme
     * URI per file with ACTION_SEND_MULTIPLE. The text goes under the "Kdescription" extra.
     * Returns true unless startActivity throws ActivityNotFoundException; its only caller passes a
     * non-empty list, so the action is always set.
     */
    private boolean shareToWechatTimeline(Activity activity, String packageName, String text, List<File> imgFileList) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(packageName, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setPackage(packageName);
        if (imgFileList != null && imgFileList.size() > 0) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");

            ArrayList<Uri> fileUris = new ArrayList<>();
            for (File file : imgFileList) {
                Uri uri = Uri.fromFile(file);
                fileUris.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("Kdescription", text);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logErrorMessage("TaskActuator share task is error: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void checkTask(Context mContext) {
        super.checkTask(mContext);
        Task mTask = getTask();
        if (mTask == null) return;
        TaskBranch taskBranch = TaskUtils.getTaskBranch(mTask);
        if (taskBranch == null) return;
        // 体验时间
        long showtime = 10;
        // 分享任务体验时间为10秒
        taskBranch.setExperienceTime(showtime);
        TaskDataManager.getInstance().saveExecuteTask(mTask);
    }

    /**
     * Installs a VM policy built from a new, unconfigured builder, replacing the process-wide VM
     * policy before the share intents are sent.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void relaxFileUriPolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
