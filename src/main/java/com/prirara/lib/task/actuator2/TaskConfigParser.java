/*
 * Converts remote JSON configuration into task model objects, and converts a chosen task back into
 * one flat JSON object. A caller gets a Task from parseTask, then fills its content and branches
 * with parseTaskContent and parseTaskBranches. It passes the same deviceParams and accelStr to
 * each, so every display string goes through TaskTextProvider.formatText, and every image URL read
 * is handed to TaskResourceManager.loadResource as it is parsed. loadTaskControl turns the cached
 * app configuration in AppInitializer.prefs into a TaskConfig through parseTaskControl and stores
 * it. buildTaskJson runs the reverse direction, and checkTemplate records a new page template in
 * TaskStorage when the template path or version changes.
 */
package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.manager.RemoteTaskLoader;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.manager.TaskResourceManager;
import com.prirara.lib.task.manager.TaskStorage;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskBranch;
import com.prirara.lib.task.model.TaskConfig;
import com.prirara.lib.task.model.TaskContent;
import com.prirara.lib.task.model.TaskTactics;
import com.prirara.lib.task.model.TaskTemplate;
import com.prirara.lib.task.util.BranchIndex;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfigParser {
    /**
     * Set once the cached app configuration has been parsed, and never cleared in this class.
     * After that, a loadTaskControl call that gets past the timestamp check still returns before
     * reading prefs again.
     */
    private boolean taskControlLoaded = false;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final TaskConfigParser INSTANCE = new TaskConfigParser();

    private TaskConfigParser() {
    }

    public static TaskConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when weight is missing, zero or negative, because optInt yields 0 for a missing
     * key; such a record produces no Task. Only the top-level fields are read here; content and
     * branches come from parseTaskContent and parseTaskBranches.
     */
    public Task parseTask(JSONObject jo) {
        int weight = jo.optInt("weight");
        if (weight <= 0) {
            return null;
        }
        Task task = new Task();

        task.setId(jo.optString("id"));
        task.setName(jo.optString("name"));
        task.setVersion(jo.optInt("version"));

        task.setTaskSaveTime(jo.optLong("taskSaveTime"));

        // parseFlag accepts both boolean and numeric flags, so the server may send true or 1 for
        // any of these.
        task.setTopTask(parseFlag(jo,"isTopTask"));
        task.setPerfectTask(parseFlag(jo,"isPerfectTask"));

        // 复活次数
        task.setReliveTimes(jo.optInt("reliveTimes"));
        // 复活间隔
        task.setReliveInterval(jo.optInt("reliveInterval"));

        // 活动
        task.setHolidaySale(parseFlag(jo,"isHolidaySale"));
        // 营销持续时间
        task.setMarketingTime(jo.optString("marketingTime"));

        // 过期时间
        task.setExpireTime(jo.optString("expireTime"));

        // 设置来源
        task.setSetReferrer(parseFlag(jo, "isSetReferrer"));
        // 来源
        task.setReferrer(jo.optString("referrer"));

        // 是否按钮启动
        task.setButtonStart(parseFlag(jo, "isButtonStart"));

        // -1 marks an absent show_frequency, keeping it distinct from an explicit 0 sent by the
        // server.
        if(jo.has("show_frequency")){
            task.setShow_frequency(jo.optInt("show_frequency"));
        }else{
            task.setShow_frequency(-1);
        }

        // For a JSON null, optString returns the text "null". That value and an absent or empty
        // field all fall back to "all".
        String sType = jo.optString("show_location");
        if(TextUtils.isEmpty(sType)||sType.equalsIgnoreCase("null")){
            sType = "all";
        }
        ArrayList<String> locationList = TaskUtils.splitToList(sType);
        task.setLocationTypeList(locationList);

        if(Logger.isDebug()&&weight>0){
            Logger.logInfo("remote weight:"+weight+" taskId:"+task.getId());
        }
        // The weight is logged before TaskUtils.adjustWeight runs, so the log shows the server
        // value, and the stored weight may differ from it.
        weight = TaskUtils.adjustWeight(task,weight);
        task.setWeight(weight);
        return task;
    }

    /**
     * optBoolean gives false for anything that is not a boolean or a true/false string. A false
     * result is therefore retried with optInt, and only the value 1 counts as true. Examples:
     * {"k":true} gives true; {"k":1} gives false then 1, so true; {"k":2} gives false. A null
     * object, an empty key or a missing key gives false.
     */
    private boolean parseFlag(JSONObject js,String key){
        if(js==null||TextUtils.isEmpty(key)) {
            return false;
        }
        if(!js.has(key)){
            return false;
        }
        boolean flag = js.optBoolean(key);
        if(!flag){
            //有可能字符串返回为true/false 有可能返回0/1
            int value = js.optInt(key);
            if(value==1){
                return true;
            }
        }
        return flag;
    }

    /**
     * task_content holds a JSON object encoded as a string, not a nested object. It is parsed a
     * second time here, and null is returned when that parse fails. Display texts are formatted
     * with deviceParams and accelStr, while identifiers, URIs and style names are stored as they
     * arrive.
     */
    public TaskContent parseTaskContent(JSONObject jo1, HashMap<String,String> deviceParams, String accelStr){
        TaskContent taskContent = null;
        TaskTextProvider taskTextProvider = TaskTextProvider.getInstance();
        String taskContentStr = jo1.optString("task_content");
        JSONObject jo = null;
        try {
            jo = new JSONObject(taskContentStr);
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(jo==null) {
            return taskContent;
        }
        taskContent = new TaskContent();

        // Each image field is stored and also passed to loadResource in the same step, so a new
        // image field needs both calls.
        String url = jo.optString("icon");
        taskContent.setIcon(url);
        TaskResourceManager.getInstance().loadResource(url);

        url = jo.optString("icon_tips");
        taskContent.setIconTips(url);
        TaskResourceManager.getInstance().loadResource(url);

        url = jo.optString("promote_img");
        taskContent.setPromoteImg(url);
        TaskResourceManager.getInstance().loadResource(url);

        url = jo.optString("target_icon");
        taskContent.setTargetIcon(url);
        TaskResourceManager.getInstance().loadResource(url);

        url = jo.optString("sdk_inter_portrait_img");
        taskContent.setSdkIntersPortraitImg(url);
        TaskResourceManager.getInstance().loadResource(url);

        url = jo.optString("sdk_inter_landscape_img");
        taskContent.setSdkIntersLandscapeImg(url);
        TaskResourceManager.getInstance().loadResource(url);

        // The square image is stored through setSdkIntersPhotosTextImg. putTaskContent writes it
        // back under the same sdk_inter_square_img key.
        url = jo.optString("sdk_inter_square_img");
        taskContent.setSdkIntersPhotosTextImg(url);
        TaskResourceManager.getInstance().loadResource(url);

        // 自定义模板原生图
        url = jo.optString("sdk_native_promote_img");
        taskContent.setSdkNativePromoteImg(url);
        TaskResourceManager.getInstance().loadResource(url);

        // Only these four texts go through formatText; the fields below are copied without
        // substitution.
        taskContent.setTitle(taskTextProvider.formatText(deviceParams, jo.optString("title"), accelStr));
        taskContent.setPromote(taskTextProvider.formatText(deviceParams, jo.optString("promote"), accelStr));
        taskContent.setPromoteVideo(taskTextProvider.formatText(deviceParams, jo.optString("promote_video"), accelStr));
        taskContent.setsDesc(taskTextProvider.formatText(deviceParams, jo.optString("sdesc"), accelStr));
        taskContent.setTaskType(jo.optString("tasktype"));
        taskContent.setTargetFeature(jo.optString("target_feature"));

        taskContent.setTargetPkgName(jo.optString("target_pkgname"));
        taskContent.setTargetId(jo.optString("target_id"));
        taskContent.setUri(jo.optString("uri"));
        taskContent.setWebUrl(jo.optString("webUrl"));
        taskContent.setBrowser(jo.optString("browser"));
        taskContent.setAppStore(jo.optString("appstore"));
        taskContent.setRunByWebView(parseFlag(jo,"isRunByWebView"));
        taskContent.setAppStoreUri(jo.optString("appstore_uri"));
        taskContent.setAppStoreName(jo.optString("appstoreName"));

        taskContent.setSdkInterStyle(jo.optString("sdk_inter_style"));

        taskContent.setSdkNativeStyle(jo.optString("sdk_native_style"));

        return taskContent;
    }

    /**
     * tempUpdateTime remembers the last update_data_time handled. Equal positive values mean this
     * update was already seen, so the method returns at once. Any other value except -1 is
     * recorded first. Example: temp 0 and update 500 records 500 and parses. The next call sees
     * 500 == 500 and returns. A later update of 600 records 600 but returns at taskControlLoaded
     * without reparsing.
     */
    public void loadTaskControl(){
        if(AppInitializer.prefs==null) {
            return ;
        }
        long tempTime = AppInitializer.prefs.getLong("tempUpdateTime");
        long updateTime = AppInitializer.prefs.getLong("update_data_time");
        if(Logger.isDebug()) {
            Logger.logInfo("task fantasy update taskControl msg" + " tempTime:" + tempTime + " updateTime:" + updateTime + " intervalTime:" + (System.currentTimeMillis() / 1000l - tempTime) + " time:" + PluginConfig.retryIntervalSeconds + " isUpdate:" + taskControlLoaded);
        }
        if((updateTime >0 && tempTime == updateTime)){
            return ;
        }
        if(updateTime != -1){
            AppInitializer.prefs.putLong("tempUpdateTime",updateTime);
        }
        if(taskControlLoaded) {
            return ;
        }
        // An unreadable or absent cached config is only logged. taskControlLoaded stays false, so
        // a later call can try again if the timestamps allow.
        String msg = AppInitializer.prefs.getString("last_app_cfg");
        JSONObject jo = null;
        try {
            jo = new JSONObject(msg);
        }catch (JSONException e){
            Logger.logError(e);
        }
        if(jo!=null) {
            if(Logger.isDebug()) {
                Logger.logInfo("task fantasy update taskControl msg");
            }
            taskControlLoaded = true;
            // parseTaskControl also has side effects: it saves ad type names and may change
            // TaskConstants.maxTasks before the config is saved here.
            TaskConfig taskControl = TaskConfigParser.getInstance().parseTaskControl(jo);
            TaskDataManager.getInstance().saveControl(taskControl);
            // The same parsed object is also handed to RemoteTaskLoader.saveTaskJson, so the
            // control data and the task data come from one config snapshot.
            RemoteTaskLoader remoteTaskLoader = new RemoteTaskLoader();
            remoteTaskLoader.saveTaskJson(jo);
        }
    }

    public ArrayList<TaskBranch> parseTaskBranches(HashMap<String,Task> overdueTaskMap,JSONObject jo1, HashMap<String,String> deviceParams, String accelStr,String taskId){
        ArrayList<TaskBranch> branches = null;
        TaskTextProvider taskTextProvider = TaskTextProvider.getInstance();
        String taskContentStr = jo1.optString("task_content");
        JSONObject jo = null;
        try {
            jo = new JSONObject(taskContentStr);
        }catch (JSONException e){
            Logger.logError(e);
        }
        if(jo == null){
            return branches;
        }

        String todoJsonStr = jo.optString("todo");
        JSONObject todoJo = null;
        try {
            todoJo = new JSONObject(todoJsonStr);
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(todoJo==null) {
            return branches;
        }
        ArrayList<String> optionsList = TaskUtils.getBranchKeys(todoJo);
        if(optionsList==null){
            return branches;
        }

        branches = new ArrayList<>(optionsList.size());

        for(String key:optionsList) {
            String branchStr = todoJo.optString(key);
            JSONObject json = null;
            try {
                json = new JSONObject(branchStr);
            }catch (JSONException e){
                e.printStackTrace();
            }
            if (json==null) {
                continue;
            }
            TaskBranch taskBranch = new TaskBranch();
            taskBranch.setRule(taskTextProvider.formatText(deviceParams, json.optString("rule"), accelStr));
            taskBranch.setActionName(taskTextProvider.formatText(deviceParams, json.optString("action_name"), accelStr));
            taskBranch.setDetailCopy(taskTextProvider.formatText(deviceParams, json.optString("detail_copy"), accelStr));
            taskBranch.setDetailDescribe(taskTextProvider.formatText(deviceParams, json.optString("detail_describe"), accelStr));
            taskBranch.setRewardsName(taskTextProvider.formatText(deviceParams, json.optString("rewards_name"), accelStr));
            taskBranch.setDetailDescribeTitle(taskTextProvider.formatText(deviceParams, json.optString("detail_describe_title"), accelStr));
            taskBranch.setVerification(taskTextProvider.formatText(deviceParams, json.optString("verification"), accelStr));

            String url = json.optString("detail_guide_img");
            TaskResourceManager.getInstance().loadResource(url);
            taskBranch.setDetail_Guide_img(url);

            // detail_describe_img is a list kept in its raw string form. Each element is loaded
            // here, and putTaskRewards later converts the whole string with
            // TaskUtils.toLocalUriList.
            String jsonStr = json.optString("detail_describe_img");
            ArrayList<String> descImg = TaskUtils.splitToList(jsonStr);
            if (descImg != null && descImg.size()>0) {
                for(String uri:descImg){
                    TaskResourceManager.getInstance().loadResource(uri);
                }
            }
            taskBranch.setDetailDescribeImg(jsonStr);

            url = json.optString("rewards_icon");
            TaskResourceManager.getInstance().loadResource(url);
            taskBranch.setRewardsIcon(url);

            taskBranch.setDetailTemplet(json.optString("detail_templet"));
            taskBranch.setAppStoreWebUrl(json.optString("appstore_webUrl"));
            // The key is spelled exprienceTime on both the read side and the output side in
            // putTaskRewards, so the two must change together.
            taskBranch.setExperienceTime(json.optLong("exprienceTime"));
            taskBranch.setRewardsCount(json.optInt("rewards_count"));

            // Defaults to 1.0. optDouble returns NaN for a value that is not a number, and that
            // also keeps the default. Example: "abc" keeps 1.0; 0.5 gives 0.5.
            double rewardsRate = 1f;
            if(json.has("rewards_rate")){
                double rate = json.optDouble("rewards_rate");
                if(!Double.isNaN(rate)){
                    rewardsRate = rate;
                }
            }
            taskBranch.setRewardsRate(rewardsRate);

            taskBranch.setShowDetail(parseFlag(json,"isShowDetail"));
            taskBranch.setShowRule(parseFlag(json,"isShowRule"));
            taskBranch.setStartTime(json.optLong("startTime"));
            taskBranch.setVerificationByApp(parseFlag(json,"isVerificationByApp"));
            taskBranch.setVerificationByWeb(parseFlag(json,"isVerificationByWeb"));

            // Keys "0", "1" and "2" map to the three branch indexes, and any other key leaves the
            // index unset here. This must run before applyRewardsFallback, which looks up the
            // overdue branch by this index.
            switch (key) {
                case "0":
                    taskBranch.setBranchIndex(BranchIndex.INDEX_ONE);
                    break;
                case "1":
                    taskBranch.setBranchIndex(BranchIndex.INDEX_TWO);
                    break;
                case "2":
                    taskBranch.setBranchIndex(BranchIndex.INDEX_THREE);
                    break;
            }

            applyRewardsFallback(overdueTaskMap, taskBranch, taskId, taskTextProvider);
            branches.add(taskBranch);
        }
        branches.trimToSize();
        return branches;
    }

    /**
     * Despite the names, retryCount carries a rewards count, channel a rewards icon and unitName a
     * rewards name. An overdue copy of the same task with a branch at the same index supplies all
     * four values and sets flag to 1. Otherwise the TaskConstants values are used. Each value
     * replaces the parsed one only when it is non-empty or greater than 0.
     */
    private void applyRewardsFallback(HashMap<String,Task> expiredTasks,TaskBranch branch,String taskId,TaskTextProvider taskTextProvider){

        String channel,unitName;
        double ratio;
        int retryCount = branch.getRewardsCount(),flag = 0;
        if(expiredTasks!=null&&expiredTasks.size()>0&&expiredTasks.containsKey(taskId)){
            Task expiredTask = expiredTasks.get(taskId);
            TaskBranch expiredBranch = TaskUtils.getBranchByIndex(expiredTask, branch.getBranchIndex());
            if(expiredBranch!=null){
                unitName = expiredBranch.getRewardsName();
                retryCount = expiredBranch.getRewardsCount();
                channel = expiredBranch.getRewardsIcon();
                ratio = expiredBranch.getRewardsRate();
                flag = 1;
            }else{
                // These placeholders satisfy Java's definite-assignment rule. flag is still 0 on
                // this path, so the block below replaces them all.
                unitName = null;
                retryCount = 0;
                channel = null;
                ratio = 0d;
            }
        }else{
            // Same placeholders as above; the TaskConstants values overwrite them below.
            unitName = null;
            retryCount = 0;
            channel = null;
            ratio = 0d;
        }

        if (flag == 0) {
            unitName = TaskConstants.userAgent;
            retryCount = TaskConstants.retryCount;
            channel = TaskConstants.channel;
            ratio = TaskConstants.ratio;
        }

        if(!TextUtils.isEmpty(unitName)){
            branch.setRewardsName(unitName);
        }

        if(!TextUtils.isEmpty(channel)){
            branch.setRewardsIcon(channel);
            TaskResourceManager.getInstance().loadResource(channel);
        }

        // Example: overdue count 5 replaces a parsed 0. An overdue count of 0 leaves the parsed
        // count in place.
        if(retryCount > 0){
            branch.setRewardsCount(retryCount);
        }

        // When retryCount is 0 or less, the line above did not run, so this tests the parsed
        // count. The default name is used only when neither source offers a positive count.
        if(branch.getRewardsCount()<=0 && retryCount <= 0){
            branch.setRewardsName(taskTextProvider.getDefaultRewardsName());
        }

        // A rate of 0 or less from the source keeps the branch's parsed rate, which defaults to
        // 1.0.
        if(ratio > 0){
            branch.setRewardsRate(ratio);
        }
    }

    /**
     * user_strategy is another JSON-in-string field. Returns null when it is empty or fails to
     * parse; otherwise every targeting field is copied as raw text.
     */
    public TaskTactics parseUserStrategy(JSONObject jo){
        String userStrategy = jo.optString("user_strategy");
        if(TextUtils.isEmpty(userStrategy)){
            return null;
        }
        TaskTactics userLabel = new TaskTactics();
        JSONObject strategy = null;
        try {
            strategy = new JSONObject(userStrategy);
        }catch (JSONException e){
            Logger.logError(e);
        }
        if(strategy==null) {
            return null;
        }
        userLabel.setCondition(strategy.optString("condition"));
        userLabel.setAge(strategy.optString("age"));
        userLabel.setSex(strategy.optString("sex"));
        userLabel.setTags(strategy.optString("tags"));
        userLabel.setKeyWords(strategy.optString("keyword"));
        userLabel.setBanTags(strategy.optString("ban_tags"));
        userLabel.setExistTags(strategy.optString("exist_tags"));
        userLabel.setCategory(strategy.optString("category"));
        userLabel.setPkgnameIn(strategy.optString("pkgname_in"));
        userLabel.setPkgnameOut(strategy.optString("pkgname_out"));

        return userLabel;
    }

    /**
     * Each step reads its own section of msg and returns when that section is absent, leaving the
     * TaskConfig defaults in place. parseAdTypeControl and parseFollowMaxCount each read
     * adtype_ctrl on their own.
     */
    public TaskConfig parseTaskControl(JSONObject msg){
        TaskConfig taskConfig = new TaskConfig();
        parseAppTaskTypes(taskConfig,msg);
        parseAdTypeControl(taskConfig,msg);
        parseFollowMaxCount(taskConfig,msg);
        return taskConfig;
    }

    private void parseAppTaskTypes(TaskConfig taskConfig,JSONObject msg){
        JSONObject app = msg.optJSONObject("app");
        if(app==null) {
            return;
        }
        // A missing code reads as 0 and is still converted and saved below.
        int interstitialTaskType = app.optInt("interstitialTaskType");

        int bannerTaskType = app.optInt("bannerTaskType");
        int nativeTaskType = app.optInt("nativeadTaskType");

        // The numeric codes are turned into type names and persisted per slot through
        // TaskUtils.saveAdType, while the config keeps the raw codes.
        String bannerAdType = TaskCodeConverter.getInstance().typeNameOf(bannerTaskType);
        String interAdType = TaskCodeConverter.getInstance().typeNameOf(interstitialTaskType);
        String nativeAdType = TaskCodeConverter.getInstance().typeNameOf(nativeTaskType);
        TaskUtils.saveAdType("sdk_banner", bannerAdType);
        TaskUtils.saveAdType("sdk_inter", interAdType);
        TaskUtils.saveAdType("sdk_native", nativeAdType);
        taskConfig.setBannerTaskType(bannerTaskType);
        taskConfig.setNativeTaskType(nativeTaskType);
        taskConfig.setInterstitialTaskType(interstitialTaskType);
    }

    private void parseAdTypeControl(TaskConfig taskConfig,JSONObject msg){

        JSONObject adtypeCtrl = msg.optJSONObject("adtype_ctrl");
        if(adtypeCtrl==null) {
            return;
        }

        // Falls back to 75 when the field is missing, 0 or negative.
        int MAX_TASK_SIZE = adtypeCtrl.optInt("task_max_number");
        if(MAX_TASK_SIZE<=0){
            MAX_TASK_SIZE = 75;
        }
        // A value of 0 or less reuses the current static TaskConstants.maxTasks. A positive value
        // is capped at 500 and written back to that static, so later parses and other readers see
        // it. Example: 800 stores 500; a later 0 keeps 500.
        int maxTaskDaily = adtypeCtrl.optInt("max_task_daily");
        if(maxTaskDaily<=0){
            maxTaskDaily = TaskConstants.maxTasks;
        }else{
            if(maxTaskDaily>500){
                maxTaskDaily = 500;
            }
            TaskConstants.maxTasks = maxTaskDaily;
        }

        // Both delays are taken as sent, and they are 0 when absent.
        int delayTime = adtypeCtrl.optInt("task_delay");
        long offerDelay = adtypeCtrl.optLong("task_offer_show_delay");
        String taskRewardsMsg = adtypeCtrl.optString("task_offer_rewards");

        if (Logger.isDebug()) {
            Logger.logInfo("task fantasy taskRewardsMsg:" + taskRewardsMsg + " offerDelay:" + offerDelay + " delayTime:" + delayTime+" dailyMax:"+maxTaskDaily);
        }
        HashMap<String,Double> taskRewardsMsgMap = TaskUtils.parseRewardsMsgMap(taskRewardsMsg);

        taskConfig.setOfferRewardsMsgMap(taskRewardsMsgMap);
        taskConfig.setTaskMaxCount(MAX_TASK_SIZE);
        taskConfig.setTaskMaxDaily(maxTaskDaily);
        taskConfig.setTaskDelayTime(delayTime);
        taskConfig.setTaskOfferShowDelay(offerDelay);
    }

    private void parseFollowMaxCount(TaskConfig taskConfig,JSONObject msg){

        JSONObject adtypeCtrl = msg.optJSONObject("adtype_ctrl");
        if(adtypeCtrl==null) {
            return;
        }
        String taskFollowMaxMsg = adtypeCtrl.optString("task_follow_maxcount");

        if(Logger.isDebug()) {
            Logger.logInfo("task followMaxMsg:" + taskFollowMaxMsg);
        }

        // Each list entry is handed to TaskUtils.putFollowMax, whose returned map is kept. The map
        // reaches the config only when at least one entry exists.
        ArrayList<String> keyTypes = TaskUtils.splitToList(taskFollowMaxMsg);
        if(keyTypes!=null&&keyTypes.size()>0){
            HashMap<String,Integer> taskFollowMaxMap = new HashMap<>(keyTypes.size());
            for(String keyType:keyTypes){
                taskFollowMaxMap = TaskUtils.putFollowMax(taskFollowMaxMap,keyType);
            }
            taskConfig.setTaskFollowMaxMap(taskFollowMaxMap);
        }
    }

    /**
     * A null task yields an empty object. The steps write into one object, and putOpt replaces an
     * existing key, so a later step's value wins over an earlier one for the same key.
     */
    public JSONObject buildTaskJson(Task task, TaskConfig taskConfig){
        JSONObject root = new JSONObject();
        if(task==null) {
            return root;
        }
        putEarnRewards(task,root);
        putTaskBasics(task,root);
        putTaskContent(task,root);
        putTaskRewards(task,root,taskConfig);
        return root;
    }

    /**
     * TaskUtils.putTaskInfo fills root first. putOpt skips null values, whereas put with a null
     * value removes the key.
     */
    private void putEarnRewards(Task task,JSONObject root){
        TaskTextProvider textProvider = TaskTextProvider.getInstance();
        TaskUtils.putTaskInfo(task,root);
        try {
            root.putOpt("earnRewards",textProvider.getEarnRewards());
            root.put("TaskDescTips", textProvider.getTaskDescTips());
            root.put("TaskPicDescTips", textProvider.getTaskPicDescTips());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Texts pass through TaskUtils.safeText before output. enterType comes from
     * getShowLocationType, not from the location list that parseTask set.
     */
    private void putTaskBasics(Task task,JSONObject root){
        try {
            root.putOpt("id",task.getId());
            root.putOpt("isTopTask",task.isTopTask());
            root.putOpt("isPerfectTask",task.isPerfectTask());
            root.putOpt("isHolidaySale",task.isHolidaySale());
            root.putOpt("marketingTime", TaskUtils.safeText(task.getMarketingTime()));

            root.putOpt("enterType", TaskUtils.safeText(task.getShowLocationType()));
            root.putOpt("isButtonStart", task.isButtonStart());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Omits all content keys when the task has no content. Every image URI passes through
     * TaskUtils.toLocalUri, the output side of the loadResource calls made during parsing. Only
     * part of the parsed fields is written; uri, browser, appstore_uri, appstoreName and the style
     * fields are not.
     */
    private void putTaskContent(Task task,JSONObject root){

        TaskContent taskContent = task.getTaskContent();
        if(taskContent==null) {
            return ;
        }
        String uri = taskContent.getIcon();
        uri = TaskUtils.toLocalUri(uri);
        try {
            root.putOpt("icon", uri);
            uri = taskContent.getTargetIcon();
            root.putOpt("target_icon", TaskUtils.toLocalUri(uri));

            uri = taskContent.getIconTips();
            root.putOpt("icon_tips", TaskUtils.toLocalUri(uri));

            uri = taskContent.getPromoteImg();
            root.putOpt("promote_img", TaskUtils.toLocalUri(uri));

            // 自定义模板图片
            uri = taskContent.getSdkIntersPortraitImg();
            root.putOpt("sdk_inter_portrait_img", TaskUtils.toLocalUri(uri));
            uri = taskContent.getSdkIntersLandscapeImg();
            root.putOpt("sdk_inter_landscape_img", TaskUtils.toLocalUri(uri));
            uri = taskContent.getSdkIntersPhotosTextImg();
            root.putOpt("sdk_inter_square_img", TaskUtils.toLocalUri(uri));

            uri = taskContent.getSdkNativePromoteImg();
            root.putOpt("sdk_native_promote_img", TaskUtils.toLocalUri(uri));

            root.putOpt("promote", TaskUtils.safeText(taskContent.getPromote()));
            root.putOpt("promote_video", TaskUtils.safeText(taskContent.getPromoteVideo()));
            root.putOpt("sdesc", TaskUtils.safeText(taskContent.getsDesc()));
            root.putOpt("title", TaskUtils.safeText(taskContent.getTitle()));
            root.putOpt("tasktype", TaskUtils.safeText(taskContent.getTaskType()));
            root.putOpt("target_feature", TaskUtils.safeText(taskContent.getTargetFeature()));
            root.putOpt("target_pkgname", TaskUtils.safeText(taskContent.getTargetPkgName()));
            root.putOpt("target_id", TaskUtils.safeText(taskContent.getTargetId()));
            root.putOpt("webUrl", TaskUtils.safeText(taskContent.getWebUrl()));
            root.putOpt("appstore", TaskUtils.safeText(taskContent.getAppStore()));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Works on the branch chosen by TaskUtils.getTaskBranch and writes nothing when there is none.
     * Any exception stops the remaining keys but keeps those already written.
     */
    private void putTaskRewards(Task task,JSONObject root,TaskConfig taskConfig){

        TaskBranch taskBranch = TaskUtils.getTaskBranch(task);
        if(taskBranch==null) {
            return ;
        }

        try {
            root.putOpt("rewards_icon", TaskUtils.toLocalUri(taskBranch.getRewardsIcon()));
            root.putOpt("detail_guide_img", TaskUtils.toLocalUri(taskBranch.getDetail_Guide_img()));

            String url = taskBranch.getDetailDescribeImg();
            url = TaskUtils.toLocalUriList(url);
            Logger.logInfo("task detail url:"+url);
            root.putOpt("detail_describe_img",url);

            root.putOpt("action_name", TaskUtils.safeText(taskBranch.getActionName()));
            root.putOpt("rule", TaskUtils.safeText(taskBranch.getRule()));
            root.putOpt("exprienceTime", taskBranch.getExperienceTime());
            root.putOpt("rewards_name", TaskUtils.safeText(taskBranch.getRewardsName()));
            root.put("isShowRule",taskBranch.isShowRule());
            root.putOpt("detail_describe_title", TaskUtils.safeText(taskBranch.getDetailDescribeTitle()));
            root.putOpt("detail_describe", TaskUtils.safeText(taskBranch.getDetailDescribe()));
            root.putOpt("detail_copy", TaskUtils.safeText(taskBranch.getDetailCopy()));

            // The count written is computed from the task, branch and config, not taken from the
            // stored branch count.
            int rewardsCount = TaskUtils.calcRewardsCount(task,taskBranch,taskConfig);//赏金
            if(rewardsCount<=0){
                // Overwrites the rewards_name written a few lines above. This works only because
                // it comes after that put.
                root.putOpt("rewards_name", TaskTextProvider.getInstance().getDefaultRewardsName());
            }
            root.putOpt("rewards_count",rewardsCount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null msg leaves storage untouched. The template URL and version come from adtype_ctrl,
     * trimmed. A new template is saved when none is stored, or when the stored path or version is
     * non-empty and differs. An empty stored value is never compared. Example: stored "a"/"1" and
     * new "a"/"2" saves. A missing adtype_ctrl gives null values, which differ from any non-empty
     * stored path.
     */
    public void checkTemplate(TaskStorage taskStorage,JSONObject msg){

        if(msg==null){
            return;
        }
        JSONObject adTypeJng = msg.optJSONObject("adtype_ctrl");
        String tplPath = null;
        String tplVersion = null;
        if(adTypeJng!=null){
            tplPath = adTypeJng.optString("task_page_template_url");
            tplVersion = adTypeJng.optString("task_page_template_version");
            if(Logger.isDebug()){
                Logger.logInfo("TaskParseManager template version:"+tplVersion);
            }
        }

        if(!TextUtils.isEmpty(tplPath)) {
            tplPath = tplPath.trim();
        }

        if(!TextUtils.isEmpty(tplVersion)) {
            tplVersion = tplVersion.trim();
        }

        TaskTemplate defaultTemplate = (TaskTemplate) taskStorage.getObject("defaultTemplateKey");

        if(defaultTemplate == null){
            saveTemplate(taskStorage,tplPath,tplVersion);
            return;
        }

        //检查模板路径和版本
        String path = defaultTemplate.getTemplatePath();
        if(!TextUtils.isEmpty(path)) {
            if(!path.equals(tplPath)) {
                saveTemplate(taskStorage,tplPath,tplVersion);
                return;
            }
        }
        String version = defaultTemplate.getTemplateVersion();
        if(!TextUtils.isEmpty(version)) {
            if (!version.equals(tplVersion)) {
                saveTemplate(taskStorage,tplPath,tplVersion);
            }
        }
    }

    /**
     * Replaces whatever sits under defaultTemplateKey with a fresh template flagged by
     * setUpdateTemplate(true), even when url or version is null.
     */
    private void saveTemplate(TaskStorage taskStorage,String url,String version){
        TaskTemplate defaultTemplate = new TaskTemplate();
        defaultTemplate.setUpdateTemplate(true);
        defaultTemplate.setTemplatePath(url);
        defaultTemplate.setTemplateVersion(version);
        taskStorage.putObject("defaultTemplateKey",defaultTemplate);
    }
}
