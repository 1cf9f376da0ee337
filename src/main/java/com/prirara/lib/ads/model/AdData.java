/*
 * Ad record with a layer name defaulting to "default", an optional weight and a list of candidate
 * ad ids, plus a debug text form.
 */
package com.prirara.lib.ads.model;

import java.util.List;

public class AdData extends AdBase {

    public String layerName = "default";
    public Integer weight;
    public List<AdIdEntry> adIds;

    /**
     * Leaves name and type null, while page and adId stay empty strings.
     */
    public AdData() {
        super(null, null);
    }

    public AdData(String name, String type) {
        super(name, type);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type : ").append(type).append(", ");
        sb.append("name : ").append(name).append(", ");
        sb.append("adId : ").append(adId).append(", ");
        sb.append("page : ").append(page).append(", ");
        sb.append("weight : ").append(weight).append(", ");
        // Entries are listed only when adIds is non-empty, each as index, id, name and price
        // ending in " ; ". Otherwise layerName closes the text with ";". A null weight or price
        // prints as "null".
        if (adIds != null && adIds.size() > 0) {
            sb.append("layerName : ").append(layerName).append(", ");
            sb.append("AdIds : ");
            for (int i = 0; i < adIds.size(); i++) {
                sb.append("AdId").append(i).append(" = ").append("adId : ").append(adIds.get(i).adId)
                        .append(", ").append("name : ").append(adIds.get(i).name).
                        append(", ").append("price : ").append(adIds.get(i).price).append(" ; ");
            }
        } else {
            sb.append("layerName : ").append(layerName).append(";");
        }

        return sb.toString();
    }
}
