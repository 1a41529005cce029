/*
 * Describes one selectable filter option with a name, a numeric id, an enabled flag and a selected
 * flag, built either by its constructors or by Gson from JSON. toString returns the name, so any
 * text display of the object shows that name.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskFilterByVO {

    @SerializedName("filterId")
    @Expose
    private int filterId;

    @SerializedName("filterName")
    @Expose
    private String filterName;

    @SerializedName("isFilterSelected")
    @Expose
    private boolean isFilterSelected;

    @SerializedName("isEnabled")
    @Expose
    private boolean isEnabled;

    /**
     * The parameters put isEnabled before isFilterSelected, the reverse of the field order.
     * Swapping these two boolean arguments still compiles and silently flips their meaning.
     */
    public TaskFilterByVO(String filterName, int filterId, boolean isEnabled, boolean isFilterSelected) {
        this.filterName = filterName;
        this.filterId = filterId;
        this.isFilterSelected = isFilterSelected;
        this.isEnabled = isEnabled;
    }

    /**
     * Leaves isFilterSelected false. The two-argument form below also leaves isEnabled false, so a
     * filter built that way starts disabled.
     */
    public TaskFilterByVO(String filterName, int filterId, boolean isEnabled) {
        this.filterName = filterName;
        this.filterId = filterId;
        this.isEnabled = isEnabled;
    }

    public TaskFilterByVO(String filterName, int filterId) {
        this.filterName = filterName;
        this.filterId = filterId;
    }

    public TaskFilterByVO() {
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public boolean isFilterSelected() {
        return isFilterSelected;
    }

    public void setFilterSelected(boolean filterSelected) {
        isFilterSelected = filterSelected;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public String toString() {
        return filterName;
    }
}
