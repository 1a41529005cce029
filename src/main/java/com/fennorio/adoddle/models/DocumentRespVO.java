/*
 * Carries a document response as two lists, one of string-to-string maps and one of
 * DocumentDetailsVO entries, each stored and returned by reference through plain accessors.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentRespVO {

    /**
     * Null until setCommonAttributes runs, and each list entry is its own map.
     */
    private ArrayList<HashMap<String,String>> commonAttributes;
    private ArrayList<DocumentDetailsVO> elementVOList;

    public ArrayList<DocumentDetailsVO> getElementVOList() {
        return elementVOList;
    }

    public void setElementVOList(ArrayList<DocumentDetailsVO> elementVOList) {
        this.elementVOList = elementVOList;
    }

    public ArrayList<HashMap<String,String>> getCommonAttributes() {
        return commonAttributes;
    }

    public void setCommonAttributes(ArrayList<HashMap<String,String>> commonAttributes) {
        this.commonAttributes = commonAttributes;
    }
}
