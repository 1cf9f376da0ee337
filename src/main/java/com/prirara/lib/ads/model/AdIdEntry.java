/*
 * One candidate ad id with its name and a boxed price that may be null.
 */
package com.prirara.lib.ads.model;

public class AdIdEntry {
    public String adId;
    public String name;
    public Float price;
}
