/*
 * Wraps a task list result: a list of TaskVO elements under the key "elementVOList" and a list of
 * CommonAttributes under "commonAttributes". Both fields are null until set or read from JSON.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskTO {

    @Expose
    @SerializedName("commonAttributes")
    private ArrayList<CommonAttributes> commonAttributes;

    @Expose
    @SerializedName("elementVOList")
    private ArrayList<TaskVO> elementVOList;

    public void setElementVOList(ArrayList<TaskVO> elementVOList) {
        this.elementVOList = elementVOList;
    }

    public ArrayList<TaskVO> getElementVOList() {
        return elementVOList;
    }

    public void setCommonAttributes(ArrayList<CommonAttributes> commonAttributes) {
        this.commonAttributes = commonAttributes;
    }

    /**
     * Returns the stored list itself typed as List, so changes made through it change this object.
     */
    public List<CommonAttributes> getCommonAttributes() {
        return commonAttributes;
    }
}
