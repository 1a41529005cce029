/*
 * Wraps a FormDetailsVO list fixed at construction with no setter; the getter returns that same
 * list.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;

public class DashBoardFormEvent {

    private ArrayList<FormDetailsVO> list;

    public DashBoardFormEvent(ArrayList<FormDetailsVO> list) {
        this.list = list;
    }

    public ArrayList<FormDetailsVO> getList() {
        return list;
    }
}
