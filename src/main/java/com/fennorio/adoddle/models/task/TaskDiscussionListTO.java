/*
 * Wraps one list of discussion messages together with a separate total count, both read from JSON
 * by Gson.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaskDiscussionListTO {

    @SerializedName("discussionsList")
    @Expose
    private ArrayList<TaskDiscussionVO> discussionsList;
    /**
     * Read from its own key and never computed from discussionsList, so it can differ from the
     * list size; a missing key gives null.
     */
    @SerializedName("allDiscussionCount")
    @Expose
    private Integer allDiscussionCount;

    public void setDiscussionsList(ArrayList<TaskDiscussionVO> discussionsList) {
        this.discussionsList = discussionsList;
    }

    public ArrayList<TaskDiscussionVO> getDiscussionsList() {
        return discussionsList;
    }

    public void setAllDiscussionCount(Integer allDiscussionCount) {
        this.allDiscussionCount = allDiscussionCount;
    }

    public Integer getAllDiscussionCount() {
        return allDiscussionCount;
    }

}
