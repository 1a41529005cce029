/*
 * Pairs a list of form type groups with a list of forms so both travel together as one result.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class FormListFormGroupCombineVO {

    /**
     * Both lists start empty rather than null, so callers can add to them straight away; a setter
     * replaces the whole list, and passing null leaves it null.
     */
    ArrayList<FormTypeGroupVO> formTypeGroupList=new ArrayList<>();
    ArrayList<FormDetailsVO> formList=new ArrayList<>();

    public ArrayList<FormTypeGroupVO> getFormTypeGroupList() {
        return formTypeGroupList;
    }

    public void setFormTypeGroupList(ArrayList<FormTypeGroupVO> formTypeGroupList) {
        this.formTypeGroupList = formTypeGroupList;
    }

    public ArrayList<FormDetailsVO> getFormList() {
        return formList;
    }

    public void setFormList(ArrayList<FormDetailsVO> formList) {
        this.formList = formList;
    }
}
