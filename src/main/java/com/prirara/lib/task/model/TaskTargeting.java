/*
 * Serializable holder of five keyed maps, each mapping a String key to an Integer, with plain
 * accessors.
 */
package com.prirara.lib.task.model;

import java.io.Serializable;
import java.util.HashMap;

public class TaskTargeting implements Serializable {
    /**
     * Every map stays null until it is set, so a reader must handle a missing map.
     */
    private HashMap<String, Integer> tagMap;
    private HashMap<String, Integer> categoryMap;
    private HashMap<String, Integer> ageMap;
    private HashMap<String, Integer> sexMap;
    private HashMap<String, Integer> keywordsMap;

    /**
     * The getters return the stored maps themselves, so callers that change them change this
     * object.
     */
    public HashMap<String, Integer> getTagMap() {
        return tagMap;
    }

    public void setTagMap(HashMap<String, Integer> tagMap) {
        this.tagMap = tagMap;
    }

    public HashMap<String, Integer> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(HashMap<String, Integer> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public HashMap<String, Integer> getAgeMap() {
        return ageMap;
    }

    public void setAgeMap(HashMap<String, Integer> ageMap) {
        this.ageMap = ageMap;
    }

    public HashMap<String, Integer> getSexMap() {
        return sexMap;
    }

    public void setSexMap(HashMap<String, Integer> sexMap) {
        this.sexMap = sexMap;
    }

    public HashMap<String, Integer> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(HashMap<String, Integer> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }
}
