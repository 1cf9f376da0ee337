/*
 * Serializable holder for one main URL and an array of other URLs.
 */
package com.prirara.lib.adboost.model;

import java.io.Serializable;

public class AdUrlSet implements Serializable {
    public String main;
    public String[] other;
}
