/*
 * Wraps a list of form records under the name elementVOList, which stays null until
 * setElementVOList is called and is returned as the same list reference.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class FormResponseVO {
    private ArrayList<FormDetailsVO> elementVOList;

    public ArrayList<FormDetailsVO> getElementVOList() {
        return elementVOList;
    }

    public void setElementVOList(ArrayList<FormDetailsVO> elementVOList) {
        this.elementVOList = elementVOList;
    }
}
