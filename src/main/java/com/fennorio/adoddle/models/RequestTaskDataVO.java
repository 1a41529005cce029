/*
 * Holds one request's cookies, operation type, data map and online flag, and is nested inside
 * RequestVO as its TASK_DATA.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestTaskDataVO {
    ArrayList<Map<String,String>> COOKIES;
    String OPERATION_TYPE;
    /**
     * DATA is a raw Map, so its keys and values are unchecked Object types and reads need casts.
     */
    Map DATA;
    boolean isOnline;

    /**
     * Creates an empty cookie list and data map, so getCOOKIES and getDATA return non-null
     * collections until a setter replaces them. Callers can add entries straight to the returned
     * objects.
     */
    public RequestTaskDataVO() {
        COOKIES = new ArrayList<Map<String, String>>();
        DATA = new HashMap();
    }

    public ArrayList<Map<String, String>> getCOOKIES() {
        return COOKIES;
    }

    public void setCOOKIES(ArrayList<Map<String, String>> COOKIES) {
        this.COOKIES = COOKIES;
    }

    public String getOPERATION_TYPE() {
        return OPERATION_TYPE;
    }

    public void setOPERATION_TYPE(String OPERATION_TYPE) {
        this.OPERATION_TYPE = OPERATION_TYPE;
    }

    public Map getDATA() {
        return DATA;
    }

    public void setDATA(Map DATA) {
        this.DATA = DATA;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
