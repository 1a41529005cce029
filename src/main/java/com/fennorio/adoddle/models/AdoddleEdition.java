/*
 * Holds an edition's id, name and language key, and Gson maps each field to the JSON key named in
 * its annotation.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.SerializedName;

public class AdoddleEdition {
    /**
     * Renaming the Java field keeps this JSON key, because Gson uses the annotation's value rather
     * than the field name.
     */
    @SerializedName("langaugeKey")
    private String langaugeKey;
    public void setLangaugeKey(String langaugeKey) {
        this.langaugeKey = langaugeKey;
    }
    public String getLangaugeKey() {
        return langaugeKey;
    }

    @SerializedName("editionName")
    private String editionName;
    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }
    public String getEditionName() {
        return editionName;
    }

    @SerializedName("editionId")
    private String editionId;
    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }
    public String getEditionId() {
        return editionId;
    }
}
