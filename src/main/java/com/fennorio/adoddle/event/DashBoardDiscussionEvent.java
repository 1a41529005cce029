/*
 * Wraps a list of CommentDetailsVO_Actions fixed at construction with no setter, though the getter
 * returns the caller's own list object.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.CommentDetailsVO_Actions;

import java.util.ArrayList;

public class DashBoardDiscussionEvent {

    private ArrayList<CommentDetailsVO_Actions> list;

    public DashBoardDiscussionEvent(ArrayList<CommentDetailsVO_Actions> list) {
        this.list = list;
    }

    public ArrayList<CommentDetailsVO_Actions> getList() {
        return list;
    }

}
