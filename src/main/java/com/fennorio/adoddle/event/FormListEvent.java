/*
 * Exposes a FormDetailsVO list through a public field set by the constructor, with no getter or
 * setter.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;

public class FormListEvent {
    public ArrayList<FormDetailsVO> listForms;

    public FormListEvent(ArrayList<FormDetailsVO> listForms) {
        this.listForms = listForms;
    }
}
