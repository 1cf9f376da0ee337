/*
 * Serializable record of an ad filter's condition, type, priority and video URL.
 */
package com.prirara.lib.adboost.model;

import java.io.Serializable;

public class AdFilter implements Serializable {
    public String condition;
    public String type;
    public Integer priority;
    public String videourl;
}
