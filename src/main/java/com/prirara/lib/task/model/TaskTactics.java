package com.prirara.lib.task.model;

import java.io.Serializable;

/**
 * 任务的用户定向 (user_strategy)
 */
public class TaskTactics implements Serializable {
    private String condition;
    private String age;
    private String sex;
    private String tags;
    private String keyWords;
    private String banTags;
    private String existTags;
    private String category;
    private String pkgnameIn;
    private String pkgnameOut;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getBanTags() {
        return banTags;
    }

    public void setBanTags(String banTags) {
        this.banTags = banTags;
    }

    public String getExistTags() {
        return existTags;
    }

    public void setExistTags(String existTags) {
        this.existTags = existTags;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPkgnameIn() {
        return pkgnameIn;
    }

    public void setPkgnameIn(String pkgnameIn) {
        this.pkgnameIn = pkgnameIn;
    }

    public String getPkgnameOut() {
        return pkgnameOut;
    }

    public void setPkgnameOut(String pkgnameOut) {
        this.pkgnameOut = pkgnameOut;
    }
}
