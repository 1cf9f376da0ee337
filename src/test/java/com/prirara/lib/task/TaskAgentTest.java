package com.prirara.lib.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirara.lib.Backend;
import com.prirara.lib.R;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.actuator2.TaskConfigParser;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.presenter.OfferModule;
import com.prirara.lib.task.presenter.TaskActuatorManager;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskState;
import com.prirara.lib.task.view.TaskBrowser;
import com.prirara.lib.task.view.TaskNative;
import com.prirara.lib.task.view.TaskPopWindow;
import com.prirara.lib.task.view.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskAgentTest {
    @Rule
    public Backend backend = new Backend();
    Activity activity;

    /** A task of the given kind and targets: one branch of 10 coins, no experience time, a share text and image. */
    static JSONObject task(String id, String kind, JSONObject content) throws Exception {
        JSONObject branch = new JSONObject().put("rewards_name", "coins").put("rewards_count", 10).put("exprienceTime", 0)
                .put("detail_copy", "join me").put("detail_describe_img", "share.png");
        content.put("tasktype", kind).put("title", "Visit").put("todo", new JSONObject().put("0", branch.toString()).toString());
        return new JSONObject().put("id", id).put("name", "n" + id).put("weight", 50).put("isPerfectTask", 1)
                .put("task_content", content.toString());
    }

    /** One web task of the given id, run in the in-app browser. */
    static JSONObject webTask(String id) throws Exception {
        return task(id, "web", new JSONObject().put("webUrl", "http://example.org/page").put("isRunByWebView", 1));
    }

    /** The task with a value set in its first branch. */
    static JSONObject withBranch(JSONObject task, String key, Object value) throws Exception {
        JSONObject content = new JSONObject(task.getString("task_content"));
        JSONObject todo = new JSONObject(content.getString("todo"));
        todo.put("0", new JSONObject(todo.getString("0")).put(key, value).toString());
        return task.put("task_content", content.put("todo", todo.toString()).toString());
    }

    static void putTasks(JSONObject... tasks) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks) list.put(task);
        AppInitializer.prefs.putString("last_app_task", new JSONArray().put(new JSONObject().put("ad_pubid", "p1").put("tasks", list)).toString());
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AppInitializer.application.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        reset(TaskAgent.class, null, "isInit", false);
        reset(TaskConfigParser.class, TaskConfigParser.getInstance(), "taskControlLoaded", false);
        reset(TaskDataManager.class, TaskDataManager.getInstance(), "totalTaskList", null);
        reset(TaskDataManager.class, TaskDataManager.getInstance(), "todayTaskList", null);
        TaskConstants.visible = false;
        TaskConstants.sandboxed = false;
        TaskConstants.enableCache = false;
        PluginConfig.retryCount = 0;
        TaskAgent.onDestroy(null);
        // the template zip the backend serves: a top folder named as the zip
        File zip = new File(backend.folder.getRoot(), "task/tpl/offer.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String page : new String[]{"offerwall", "taskdetail", "interstitialDesc", "banner", "nativeDesc"}) {
            out.putNextEntry(new ZipEntry("offer/" + page + ".p"));
            out.write("<html></html>".getBytes("UTF-8"));
        }
        out.close();
        // as ConfigManager writes them
        JSONObject cfg = new JSONObject().put("app", new JSONObject().put("bannerTaskType", 2).put("nativeadTaskType", 2).put("interstitialTaskType", 2))
                .put("adtype_ctrl", new JSONObject().put("task_page_template_url", "/task/tpl/offer.zip").put("task_page_template_version", "1")
                        .put("max_task_daily", 10));
        AppInitializer.prefs.putString("last_app_cfg", cfg.toString());
        putTasks(webTask("t1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprManager.currentActivity = activity;
    }

    @After
    public void tearDown() {
        PluginConfig.retryCount = 0;
    }

    static void reset(Class<?> c, Object owner, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    void init() throws Exception {
        TaskAgent.initData(activity);
        assertTrue(Backend.waitFor(() -> TaskAgent.hasData(2, false, "popwindow")));
    }

    @Test
    public void initLoadsTasksAndTemplate() throws Exception {
        init();
        assertTrue(new File(TaskConstants.templateDir, "offer/offerwall.html").exists());
        assertFalse(TaskAgent.hasData(1, false, "settings"));
    }

    @Test
    public void hostRewardsOverrideTheParsedBranch() throws Exception {
        TaskAgent.setRewards("t1", "gems", "", 7, 2f);
        TaskAgent.setRewards("t1", "gems", "", 7, 2f);
        init();
        Task task = TaskDataManager.getInstance().getTaskByIdInCache("t1");
        com.prirara.lib.task.model.TaskBranch branch = com.prirara.lib.task.util.TaskUtils.getTaskBranch(task);
        assertEquals("gems", branch.getRewardsName());
        assertEquals(14, com.prirara.lib.task.util.TaskUtils.calcRewardsCount(task, branch, null));
        assertEquals(1, TaskDataManager.getInstance().getSpecifyRewardsTasks().size());
    }

    @Test
    public void dialogShowsTheTask() throws Exception {
        init();
        TaskAgent.showTaskByDialog(activity, 2, "home");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskPopWindow);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void listStartsTheOfferWall() throws Exception {
        init();
        TaskAgent.showTaskList(activity, 0, "home");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("taskListKey", false));
    }

    @Test
    public void tasksDoneFromTheListShowTheRewardsDialogAndPayPerRewardsName() throws Exception {
        putTasks(webTask("t1"), webTask("t2"));
        init();
        final StringBuilder paid = new StringBuilder();
        TaskAgent.rewardsListener = (ctx, name, amount) -> paid.append(name).append(amount);
        TaskAgent.isOpenRemindDialog(true);
        TaskAgent.showTaskList(activity, 0, "home");
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        for (String id : new String[]{"t1", "t2"}) {
            OfferModule.gotoTaskDetial(page.get(), id);
            Intent intent = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(TaskBrowser.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://example.org/page", intent.getStringExtra("webUrlKey"));
        }
        // back on the list from the browser
        page.pause().resume();
        Dialog dialog = Backend.waitFor(ShadowDialog::getLatestDialog);
        assertEquals("You got  10 coins", ((TextView) dialog.findViewById(R.id.magic_tv_rewards_msg)).getText().toString());
        // back in the host
        PluginConfig.retryCount = 1;
        TaskAgent.selfOnResume(activity);
        assertEquals("coins20", paid.toString());
    }

    @Test
    public void backToTheOffersFromADetailPageShowsTheList() throws Exception {
        putTasks(withBranch(webTask("t1"), "isShowDetail", 1));
        init();
        TaskAgent.showTaskList(activity, 0, "home");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        OfferModule.gotoTaskDetial(page, "t1");
        assertEquals("list", TaskStorage.getInstance().getString("detailLocationTypeKey"));
        OfferModule.gotoOffer(page, "");
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTimedWebTaskPaysOnlyAfterItsExperienceTime() throws Exception {
        putTasks(withBranch(webTask("t1"), "exprienceTime", 30));
        init();
        final StringBuilder paid = new StringBuilder();
        TaskAgent.rewardsListener = (ctx, name, amount) -> paid.append(name).append(amount);
        PluginConfig.retryCount = 1;
        run(2);
        TaskAgent.selfOnResume(activity);
        assertEquals("", paid.toString());
        // run again, back once the experience time has passed
        run(2);
        Task task = TaskDataManager.getInstance().getExecuteTask();
        task.setStartTaskTime(task.getStartTaskTime() - 31000);
        TaskDataManager.getInstance().saveExecuteTask(task);
        TaskAgent.selfOnResume(activity);
        assertEquals("coins10", paid.toString());
    }

    @Test
    public void bannerNativeAndInterstitialViews() throws Exception {
        init();
        assertTrue(TaskAgent.hasBannerTaskData());
        assertNotNull(TaskAgent.getTaskBannerView(2, null));
        assertTrue(TaskAgent.hasNativeTaskData());
        assertNotNull(TaskAgent.getTaskNativeView(null));
        TaskConstants.visible = false;
        TaskAgent.showTaskInterstitialView("pause", null);
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void anExpiredNativeTaskWhoseNextTaskHasNoActuatorKeepsItsView() throws Exception {
        putTasks(webTask("t1"), webTask("t2"));
        init();
        // as a config that gives the native slot no task type: any kind of task may fill it
        TaskConstants.taskFilter = "allTask";
        TaskNative view = (TaskNative) TaskAgent.getTaskNativeView(null);
        Task shown = TaskActuatorManager.getInstance().getTaskActuator("sdk_native").getTask();
        shown.setTaskState(TaskState.COMPLETED);
        // the shown task is done, and the only one left is of a kind no actuator runs
        for (Task task : TaskDataManager.getInstance().getTodayTaskList()) {
            if (task.getId().equals(shown.getId())) task.setTaskState(TaskState.COMPLETED);
            else task.getTaskContent().setTaskType("video");
        }
        Method visible = TaskNative.class.getDeclaredMethod("onWindowVisibilityChanged", int.class);
        visible.setAccessible(true);
        visible.invoke(view, View.VISIBLE);
        assertEquals(1, view.getChildCount());
    }

    /** Runs the task of the kind as a host does: the dialog, then the page's start button. */
    Intent run(int kind) throws Exception {
        String location = "popwindow" + kind;
        TaskAgent.showTaskByDialog(activity, kind, "home", location);
        OfferModule.startExcuteTask(activity, "{\"enterType\":\"" + location + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachKindStartsTheIntentItsActuatorChooses() throws Exception {
        backend.put("res/1/share.png", "png");
        for (String pkg : new String[]{"com.android.vending", "com.reader", "com.tencent.mm", "com.social"}) install(pkg);
        putTasks(webTask("t1"),
                task("a", "app", new JSONObject().put("target_pkgname", "com.game").put("target_id", "com.game")
                        .put("appstore", "com.android.vending").put("appstore_uri", "market://details?id=com.game")),
                task("r", "read", new JSONObject().put("target_pkgname", "com.reader").put("uri", "reader://book/1")),
                task("s", "shop", new JSONObject().put("target_pkgname", "com.shop").put("webUrl", "http://example.org/shop").put("isRunByWebView", 1)),
                task("h", "share", new JSONObject().put("target_pkgname", "com.tencent.mm").put("target_feature", "wechat")),
                task("f", "follow", new JSONObject().put("target_pkgname", "com.social").put("target_feature", "twitter").put("uri", "social://user/1")));
        init();
        // the share image is preloaded with the tasks
        File image = new File(PluginConfig.storageDir + Md5Util.md5("share.png"));
        assertTrue(Backend.waitFor(image::exists));
        Intent app = run(1);
        assertEquals("market://details?id=com.game", app.getDataString());
        assertEquals("com.android.vending", app.getPackage());
        Intent read = run(3);
        assertEquals("reader://book/1", read.getDataString());
        assertEquals("com.reader", read.getPackage());
        assertEquals(TaskBrowser.class.getName(), run(4).getComponent().getClassName());
        Intent share = run(5);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals("join me", share.getStringExtra("Kdescription"));
        assertEquals(Uri.fromFile(image), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        Intent follow = run(6);
        assertEquals("social://user/1", follow.getDataString());
        assertEquals("com.social", follow.getPackage());
    }

    @Test
    public void aReadTaskWhoseAppCannotOpenTheUriFallsBackToTheBrowser() throws Exception {
        install("com.reader");
        install("com.browser");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/book")).setPackage("com.browser");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.browser";
        info.activityInfo.name = "Browser";
        shadowOf(AppInitializer.application.getPackageManager()).addResolveInfoForIntent(web, info);
        shadowOf(AppInitializer.application).checkActivities(true);
        putTasks(webTask("t1"), task("r", "read", new JSONObject().put("target_pkgname", "com.reader").put("uri", "reader://book/1")
                .put("webUrl", "http://example.org/book").put("browser", "com.browser")));
        init();
        Intent read = run(3);
        assertEquals("http://example.org/book", read.getDataString());
        assertEquals("com.browser", read.getPackage());
    }

    /** An installed follow target with no launch activity is not opened, and nothing throws. */
    @Test
    public void aFollowTaskWhoseAppHasNoLaunchActivityDoesNotCrash() throws Exception {
        install("com.social");
        putTasks(webTask("t1"), task("f", "follow", new JSONObject().put("target_pkgname", "com.social").put("target_feature", "twitter")));
        init();
        run(6);
    }

    @Test
    public void listLeavesOutWeightlessExpiredAndHiddenTasks() throws Exception {
        putTasks(webTask("t1"), webTask("w0").put("weight", 0), webTask("old").put("expireTime", "2000-01-01 00:00"),
                webTask("hid").put("show_location", "none"));
        init();
        TaskAgent.showTaskList(activity, 0, "home");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        JSONArray list = new JSONObject(OfferModule.getOfferDatas(page, "")).getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("t1", list.getJSONObject(0).getString("id"));
    }

    @Test
    public void aClosedBranchOpensTheNextOne() throws Exception {
        JSONObject task = webTask("t1");
        JSONObject content = new JSONObject(task.getString("task_content"));
        JSONObject todo = new JSONObject(content.getString("todo"));
        todo.put("1", new JSONObject().put("rewards_name", "gems").put("rewards_count", 20).put("startTime", 0).toString());
        putTasks(task.put("task_content", content.put("todo", todo.toString()).toString()));
        init();
        final StringBuilder paid = new StringBuilder();
        TaskAgent.rewardsListener = (ctx, name, amount) -> paid.append(name).append(amount);
        PluginConfig.retryCount = 1;
        run(2);
        TaskAgent.selfOnResume(activity);
        assertTrue(Backend.waitFor(() -> TaskAgent.hasData(2, false, "popwindow")));
        run(2);
        TaskAgent.selfOnResume(activity);
        assertEquals("coins10gems20", paid.toString());
    }

    @Test
    public void aNewDayRefillsTodaysTasks() throws Exception {
        AppInitializer.prefs.putString("last_app_cfg", AppInitializer.prefs.getString("last_app_cfg").replace("\"max_task_daily\":10", "\"max_task_daily\":1"));
        putTasks(webTask("t1"), webTask("t2"));
        init();
        PluginConfig.retryCount = 1;
        run(2);
        TaskAgent.selfOnResume(activity);
        assertFalse(TaskAgent.hasData(2, false, "popwindow"));
        TaskStorage.getInstance().putLong("markNowDateKey", 20000101);
        assertTrue(Backend.waitFor(() -> TaskAgent.hasData(2, false, "popwindow")));
        assertEquals("t2", TaskDataManager.getInstance().getTodayTaskList().get(0).getId());
    }
}
