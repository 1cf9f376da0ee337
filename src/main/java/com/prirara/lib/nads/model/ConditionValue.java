/*
 * A serializable pair of a condition string and its integer value, held in AdItem.priorityList.
 */
package com.prirara.lib.nads.model;

import java.io.Serializable;

public class ConditionValue implements Serializable {
    public int value;
    public String condition;
}
