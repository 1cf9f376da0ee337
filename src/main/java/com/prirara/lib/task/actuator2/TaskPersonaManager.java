/*
 * Builds a user persona from plugin configuration and decides whether a task's targeting tactics
 * rule it out for that persona. buildPersona turns comma-separated config values into lowercase
 * count maps and stores the persona through TaskDataManager. getValidPersona reads it back, or
 * starts a background preload instead when it is missing or has no tags. shouldFilter runs a fixed
 * sequence of checks on the task's tactics and returns true at the first check that excludes the
 * task. Tag, category, age and keyword lists are compared in lower case, while package names must
 * match exactly.
 */
package com.prirara.lib.task.actuator2;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.model.Task;
import com.prirara.lib.task.model.TaskTactics;
import com.prirara.lib.task.model.TaskTargeting;
import com.prirara.lib.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Persona filters for the task
 */
public class TaskPersonaManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static TaskPersonaManager instance;

    private TaskPersonaManager() {
    }

    public static TaskPersonaManager getInstance() {
        if (instance == null) {
            instance = new TaskPersonaManager();
        }
        return instance;
    }

    /**
     * Builds the persona from PluginConfig. The channel becomes the tag map, apiDomain becomes the
     * category map and age becomes the age map. The sex map is always null. The result is saved
     * through TaskDataManager before it is returned, so getValidPersona reads this same persona
     * later.
     */
    public TaskTargeting buildPersona() {
        TaskTargeting targeting = new TaskTargeting();
        targeting.setSexMap(null);
        targeting.setTagMap(buildCountMap(PluginConfig.channel));
        if (Logger.isDebug()) {
            Logger.logInfo("task tag:" + PluginConfig.channel);
        }

        targeting.setCategoryMap(buildCountMap(PluginConfig.apiDomain));
        if (Logger.isDebug()) {
            Logger.logInfo("task category:" + PluginConfig.apiDomain);
        }

        targeting.setAgeMap(buildCountMap(PluginConfig.age));
        targeting.setKeywordsMap(TaskUtils.buildKeywordsMap(AppInitializer.application));
        TaskDataManager.getInstance().savePersona(targeting);
        return targeting;
    }

    /**
     * Constructs the count map
     */
    private HashMap<String, Integer> buildCountMap(String countStr) {
        // Keys are lowercased and counted, and empty items are skipped, so a split list of ["A",
        // "b", "a"] gives {a=2, b=1}. A null or empty list gives null rather than an empty map,
        // and the helper checks below treat null as having no persona data.
        ArrayList<String> countList = TaskUtils.splitToList(countStr);
        if (countList != null && countList.size() > 0) {
            HashMap<String, Integer> countMap = new HashMap<>(countList.size());
            for (String countItem : countList) {
                if (!TextUtils.isEmpty(countItem)) {
                    String key = countItem.toLowerCase();
                    if (countMap.containsKey(key)) {
                        int count = countMap.get(key) + 1;
                        countMap.put(key, count);
                    } else {
                        countMap.put(key, 1);
                    }
                }
            }
            return countMap;
        }
        return null;
    }

    /**
     * Matches and filters
     */
    public boolean shouldFilter(Task task, TaskTargeting targeting) {
        // When the task, persona or tactics is missing there is nothing to check, so the task is
        // kept.
        if (task == null || targeting == null) {
            return false;
        }
        TaskTactics tactics = task.getTaskTactics();
        if (tactics == null) {
            return false;
        }
        //judge filter by condition
        String tacticCondition = tactics.getCondition();
        // A non-empty condition that RuleMatcher does not accept excludes the task before any
        // persona data is consulted.
        if (!TextUtils.isEmpty(tacticCondition) && !RuleMatcher.matchesRuleSet(tacticCondition, null, null, null)) {
            if (Logger.isDebug()) {
                Logger.logInfo("filterTactics by condition,taskId:" + task.getId());
            }
            return true;
        }
        //judge filter by category
        if (hasNoneOf(targeting.getCategoryMap(), tactics.getCategory())) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskPersonaManagerfilterTactics by category, taskId:" + task.getId());
            }
            return true;
        }
        //judge filter by age
        if (hasNoneOf(targeting.getAgeMap(), tactics.getAge())) {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskPersonaManagerfilterTactics by age, taskId:" + task.getId());
            }
            return true;
        }

        // Judge filters by tag
        HashMap<String, Integer> tagMap = targeting.getTagMap();
        // The tag checks run when the persona has tags or the tactic names none. If the persona
        // has no tags but the tactic lists some, the else branch excludes the task outright. If
        // neither has tags, only the exist-tag, keyword and package rules below can still exclude
        // it.
        if ((tagMap != null && tagMap.size() > 0) || TextUtils.isEmpty(tactics.getTags())) {
            if (hasNoneOf(tagMap, tactics.getTags())) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by contain tag:" + task.getId());
                }
                return true;
            }

            // Judge filters by exist tags
            if (hasUnmatchedTag(tagMap, tactics.getExistTags())) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by exist tag,taskId:" + task.getId());
                }
                return true;
            }

            // Judge filters by ban tags
            if (containsBannedTag(tagMap, tactics.getBanTags())) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by ban tag,taskId:" + task.getId());
                }
                return true;
            }

            // Filter by keywords
            if (hasNoneOf(targeting.getKeywordsMap(), tactics.getKeyWords())) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by key words,taskId:" + task.getId());
                }
                return true;
            }

            // judge filter by pkgnames
            if (AppInitializer.application == null) {
                return false;
            }
            String pkgname = AppInitializer.application.getPackageName();
            if (TextUtils.isEmpty(pkgname)) {
                return false;
            }
            // When an allow list is given, the package must be in it, and it must not be in the
            // deny list. A package listed in both passes this check and is then excluded by the
            // deny-list check.
            if (isPkgNotAllowed(pkgname, tactics)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by pkgName_in, taskId:" + task.getId());
                }
                return true;
            }
            if (isPkgBanned(pkgname, tactics)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("TaskPersonaManagerfilterTactics by pkgName_out, taskId:" + task.getId());
                }
                return true;
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("TaskPersonaManagerfilterTactics by persona msg is null,but tag not null\uff0ctaskId:" + task.getId());
            }
            return true;
        }
        return false;
    }

    // Through persona
    public TaskTargeting getValidPersona() {
        // When the persona is missing or has no tags and sdkVersion is set, a background preload
        // starts and null is returned, so callers skip persona filtering for now. With an empty
        // sdkVersion the stored value is returned as it is, even if it is null or has no tags.
        TaskTargeting persona = TaskDataManager.getInstance().getPersona();
        if (persona == null) {
            if (!TextUtils.isEmpty(PluginConfig.sdkVersion)) {
                TaskDisplayRule.getInstance().preloadInBackground();
                return null;
            }
        } else {
            HashMap<String, Integer> tagMap = persona.getTagMap();
            if (tagMap == null || tagMap.size() <= 0) {
                if (!TextUtils.isEmpty(PluginConfig.sdkVersion)) {
                    TaskDisplayRule.getInstance().preloadInBackground();
                    return null;
                }
            }
        }
        return persona;
    }

    // Returns true when the persona contains none of the listed tags
    private boolean hasNoneOf(HashMap<String, Integer> persona, String api) {
        // Only a non-empty persona together with a non-empty tag list can return true. With
        // persona {game=1}, "Game,Tool" finds game and returns false, while "tool" alone returns
        // true.
        if (persona == null || persona.size() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        ArrayList<String> apiList = splitLowerList(api);
        if (apiList == null || apiList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < apiList.size(); i++) {
            String apiTag = apiList.get(i);
            if (TextUtils.isEmpty(apiTag)) {
                continue;
            }
            if (persona.containsKey(apiTag)) {
                return false;
            }
        }
        return true;
    }

    // Returns true when a required tag is missing from the persona
    private boolean hasUnmatchedTag(HashMap<String, Integer> persona, String api) {
        // An empty requirement list never excludes, but any requirement against an empty persona
        // does. Every listed tag must be present: with persona {a=1}, "a,b" returns true because b
        // is missing.
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        if (persona == null || persona.size() <= 0) {
            return true; // persona is null or size = 0，will filter the task
        }
        ArrayList<String> apiList = splitLowerList(api);
        if (apiList == null || apiList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < apiList.size(); i++) {
            String apiTag = apiList.get(i);
            if (TextUtils.isEmpty(apiTag)) {
                continue;
            }
            if (!persona.containsKey(apiTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does it contain forbidden conditions
     */
    private boolean containsBannedTag(HashMap<String, Integer> persona, String api) {
        // Unlike hasUnmatchedTag, this returns false for an empty persona, which cannot hold a
        // banned tag. One listed tag present in the persona is enough to return true.
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        if (persona == null || persona.size() <= 0) {
            return false;
        }
        ArrayList<String> apiList = splitLowerList(api);
        if (apiList == null || apiList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < apiList.size(); i++) {
            String apiTag = apiList.get(i);
            if (TextUtils.isEmpty(apiTag)) {
                continue;
            }
            if (persona.containsKey(apiTag)) {
                return true;
            }
        }
        return false;
    }

    // Is this pack name filtered?
    private boolean isPkgNotAllowed(String pkgname, TaskTactics tactics) {
        // Package lists come from TaskUtils.splitToList without lowercasing, so the package name
        // must equal an entry exactly.
        String pkgnameIn = tactics.getPkgnameIn();
        if (TextUtils.isEmpty(pkgnameIn)) {
            return false;
        }
        ArrayList<String> listIn = TaskUtils.splitToList(pkgnameIn);
        if (listIn == null || listIn.size() <= 0) {
            return false;
        }
        return !listIn.contains(pkgname);
    }

    private boolean isPkgBanned(String pkgname, TaskTactics tactics) {
        String pkgnameOut = tactics.getPkgnameOut();
        if (TextUtils.isEmpty(pkgnameOut)) {
            return false;
        }
        ArrayList<String> listOut = TaskUtils.splitToList(pkgnameOut);
        if (listOut == null || listOut.size() <= 0) {
            return false;
        }
        return listOut.contains(pkgname);
    }

    /**
     * Splits on commas, drops empty pieces and lowercases the rest, so "Game,,Tool" gives [game,
     * tool]. A string of only commas splits into no pieces and returns null. Because persona keys
     * are also lowercased, tag matching ignores case.
     */
    private ArrayList<String> splitLowerList(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return null;
        }
        String[] args = arg.split(",");
        if (args.length <= 0) {
            return null;
        }
        ArrayList<String> apiList = new ArrayList<>(args.length);
        for (String argNotToLower : args) {
            if (TextUtils.isEmpty(argNotToLower)) {
                continue;
            }
            apiList.add(argNotToLower.toLowerCase());
        }
        return apiList;
    }
}
