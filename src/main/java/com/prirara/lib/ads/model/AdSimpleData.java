/*
 * Lighter ad record with a weight and an optional layer name but no ad id list, plus a debug text
 * form.
 */
package com.prirara.lib.ads.model;

import android.text.TextUtils;

public class AdSimpleData extends AdBase {

    public Integer weight;
    public String layerName;

    public AdSimpleData() {
        super(null, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type : ").append(type).append(", ");
        sb.append("name : ").append(name).append(", ");
        sb.append("page : ").append(page).append(", ");
        sb.append("weight : ").append(weight).append(", ");
        // layerName is appended only when non-empty, and adId never appears in this text.
        if (!TextUtils.isEmpty(layerName)) {
            sb.append("layerName : ").append(layerName).append(";");
        }
        return sb.toString();
    }
}
