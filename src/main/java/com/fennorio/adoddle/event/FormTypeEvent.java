/*
 * Holds a list of ProjectFormTypeVO. The constructor argument replaces the empty list made by the
 * initializer, so a null argument leaves the field null rather than empty.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ProjectFormTypeVO;

import java.util.ArrayList;

public class FormTypeEvent {
    private ArrayList<ProjectFormTypeVO> listFormTypes = new ArrayList<>();

    public FormTypeEvent(ArrayList<ProjectFormTypeVO> listFormTypes) {
        this.listFormTypes = listFormTypes;
    }

    public ArrayList<ProjectFormTypeVO> getListFormTypes() {
        return listFormTypes;
    }

    public void setListFormTypes(ArrayList<ProjectFormTypeVO> listFormTypes) {
        this.listFormTypes = listFormTypes;
    }
}
