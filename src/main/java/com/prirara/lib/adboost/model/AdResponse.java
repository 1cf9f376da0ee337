/*
 * Groups a list of self-served ad entries with a text label.
 */
package com.prirara.lib.adboost.model;

import java.util.List;

class AdResponse {
    public List<SelfAdData> ads;
    public String label;
}
