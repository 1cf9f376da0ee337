/*
 * Performs one poll of an install-check round, reading and updating the fields of its
 * InstallCheckPresenter. Each run first counts itself. It then ends the round if the package or
 * the task is missing or the count has reached 20. Once the package is installed, it hands the
 * task to TaskExperiencePresenter. Otherwise it reposts itself after 3 seconds, but only while the
 * target or app-store package is installed.
 */
package com.prirara.lib.task.presenter;

import android.text.TextUtils;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.util.TaskUtils;

/**
 * 安装检查的Runnable
 * 包装类用于定时检查应用安装状态
 */
class InstallCheckRunnable implements Runnable {

    private final InstallCheckPresenter presenter;

    InstallCheckRunnable(InstallCheckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The count is taken before any check. A round that starts at 0 checks on runs 1 through
        // 19, and run 20 reaches the limit and resets without checking.
        presenter.checkCount = presenter.checkCount + 1;
        if (Logger.isDebug()) {
            Logger.logInfo("check install app is open,check count:" + presenter.checkCount);
        }
        if (TextUtils.isEmpty(presenter.packageName)) {
            presenter.resetCheckState();
            return;
        }
        if (presenter.checkCount >= 20) {
            presenter.resetCheckState();
            return;
        }
        if (presenter.pendingTask == null) {
            presenter.resetCheckState();
            return;
        }

        // When the package is installed, the start time is stamped here so the experience time is
        // measured from this moment. The task is then reported as running, stored as executing and
        // scheduled before the state is reset.
        if (TaskUtils.isAppInstalled(AppInitializer.application, presenter.packageName)) {
            presenter.pendingTask.setStartTaskTime(System.currentTimeMillis());
            TaskDataManager.getInstance().updateTask(presenter.pendingTask);
            TaskReporter.getInstance().reportRunning(presenter.pendingTask);
            TaskDataManager.getInstance().saveExecuteTask(presenter.pendingTask);
            TaskExperiencePresenter.getInstance().scheduleTask(presenter.pendingTask);
            presenter.resetCheckState();
            return;
        }

        // If no repost happens, the round ends here and its fields stay as they are until the next
        // startInstallCheck or reset.
        if (presenter.isAppInstalled(AppInitializer.application, presenter.pendingTask)) {
            presenter.handler.postDelayed(presenter.checkRunnable, 3 * 1000);
        }
    }
}
