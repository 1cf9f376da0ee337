/*
 * Opens the target of a follow-type task: first inside the installed target app, then in the
 * configured browser, then in the system default browser. The base executeTask handles window
 * display, completion and bookkeeping before dispatchFollow runs. checkTask uses the shared
 * commonCheck, which also counts an installed recorded browser as completion.
 */
package com.prirara.lib.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.task.manager.TaskReporter;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.util.TaskUtils;

import java.io.Serializable;

/**
 * @Description:  Follow 任务跳转
 */
public class FollowTaskActuator extends TaskActuator implements Serializable {

  @Override
  public boolean executeTask(Activity activity, boolean isDialog) {
    // Unlike AppTaskActuator, this logs before the base class runs, so the line appears even for
    // tasks a window handles.
    if (Logger.isDebug()){
        Logger.logInfo("TaskActuator follow executeTask");
    }
    if (super.executeTask(activity, isDialog)) return true;
    Task task = getTask();
    if (task == null) return false;
    //打开应用
    TaskContent content = task.getTaskContent();
    if (content == null || activity == null) return false;
    if (Logger.isDebug()) {
      Logger.logInfo("TaskActuator follow executeTask, taskId:" + task.getId() + " taskType:" + content.getTaskType());
    }
    dispatchFollow(activity, task, content, "follow");
    // Returns false after dispatching, as AppTaskActuator does.
    return false;
  }

  /**
   * 目标任务类型处理
   * @param task
   * @param content
   * @param taskType
   */
  private void dispatchFollow(Activity activity, Task task, TaskContent content, String taskType) {
    // 1- 打开带参数的应用
    if (openTargetPkg(activity, content, taskType)) {
      // No install task is saved on this path, unlike the app route.
      TaskReporter.getInstance().reportOpenTarget(task);
      return;
    }

    //2-通过浏览器打开 follow url
    if (executeByBrowser(activity, content, taskType)) {
      return;
    }

    //3-通过系统浏览器打开
    executeBySystemBrowser(activity, content, taskType);
  }

  /**
   * 打开目标 pkg
   * @param content
   * @param taskType
   * @return
   */
  private boolean openTargetPkg(Activity activity, TaskContent content, String taskType) {
    String pkgName = content.getTargetPkgName();//目标应用的 pkgName
    // A follow task needs both the package installed and a non-empty targetFeature; either missing
    // sends dispatchFollow to the browser routes.
    if (!TaskUtils.isAppInstalled(pkgName)) return false;
    String targetFeature = content.getTargetFeature();
    if (TextUtils.isEmpty(targetFeature)) return false;
    // With neither a URI nor a web URL, the package is launched and the launch result returned.
    if (TextUtils.isEmpty(content.getUri()) && TextUtils.isEmpty(content.getWebUrl())) {
      return executeAppByPkg(activity, pkgName, taskType);
    }

    String uri = content.getUri();//目标应用启动 uri
    uri = TaskUtils.buildTargetUrl(activity, content, uri, false);
    Uri uri1 = null;
    try {
      uri1 = Uri.parse(uri);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A parse failure ends this route with false, so the browser is tried.
    if (uri1 == null) return false;

    // Any targetFeature containing "wechat" opens the URI through the component call; e.g.
    // "wechat_follow" takes the component path, "web_follow" the package path.
    if (targetFeature.contains("wechat")) {
      return executeAppByComponentName(activity, uri1, pkgName, taskType);
    } else {
      return executeAppByPkgUri(activity, uri1, pkgName, taskType);
    }
  }


  @Override
  public void checkTask(Context context) {
    super.checkTask(context);
    // commonCheck runs the browser check before the target-app check.
    commonCheck(context);
  }
}
