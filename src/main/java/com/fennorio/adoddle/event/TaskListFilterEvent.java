/*
 * Holds one task-list filter selection: two lists of Criteria plus a refresh flag and a
 * filter-applied flag. Three constructors fill them, and getters and setters read or replace them.
 * The lists are stored by reference, so later changes to a caller's list show through the getters.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.task.Criteria;

import java.util.ArrayList;

public class TaskListFilterEvent {

    private ArrayList<Criteria> selectedCriteria;
    private ArrayList<Criteria> selectedAssigneeCriteria;
    /**
     * The two flags are independent plain values; nothing here derives either one from the lists.
     */
    private boolean isNeedToRefresh;
    private boolean isFilterApplied;

    public TaskListFilterEvent(ArrayList<Criteria> selectedCriteria, ArrayList<Criteria> selectedAssigneeCriteria, boolean isNeedToRefresh, boolean isFilterApplied) {
        this.selectedCriteria = selectedCriteria;
        this.selectedAssigneeCriteria = selectedAssigneeCriteria;
        this.isNeedToRefresh = isNeedToRefresh;
        this.isFilterApplied = isFilterApplied;
    }

    /**
     * Leaves isFilterApplied at its default of false.
     */
    public TaskListFilterEvent(ArrayList<Criteria> selectedCriteria, ArrayList<Criteria> selectedAssigneeCriteria, boolean isNeedToRefresh) {
        this.selectedCriteria = selectedCriteria;
        this.selectedAssigneeCriteria = selectedAssigneeCriteria;
        this.isNeedToRefresh = isNeedToRefresh;
    }

    /**
     * Leaves selectedAssigneeCriteria null and isFilterApplied false, so code reading
     * getSelectedAssigneeCriteria after this constructor must handle null.
     */
    public TaskListFilterEvent(ArrayList<Criteria> selectedCriteria, boolean isNeedToRefresh) {
        this.selectedCriteria = selectedCriteria;
        this.isNeedToRefresh = isNeedToRefresh;
    }

    public ArrayList<Criteria> getSelectedAssigneeCriteria() {
        return selectedAssigneeCriteria;
    }

    public void setSelectedAssigneeCriteria(ArrayList<Criteria> selectedAssigneeCriteria) {
        this.selectedAssigneeCriteria = selectedAssigneeCriteria;
    }

    public ArrayList<Criteria> getSelectedCriteria() {
        return selectedCriteria;
    }

    public void setSelectedCriteria(ArrayList<Criteria> selectedCriteria) {
        this.selectedCriteria = selectedCriteria;
    }

    public boolean isNeedToRefresh() {
        return isNeedToRefresh;
    }

    public void setNeedToRefresh(boolean needToRefresh) {
        isNeedToRefresh = needToRefresh;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        isFilterApplied = filterApplied;
    }
}
