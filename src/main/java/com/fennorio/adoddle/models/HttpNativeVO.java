/*
 * Holds the parts of an HTTP request as callers set them: a URL string and three raw ArrayList
 * values for cookies, headers and post data, each with a plain getter and setter.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class HttpNativeVO {

    String URL;
    /**
     * These are raw ArrayList types, so the compiler does not check what is stored in them, and
     * readers must cast each element to whatever type the writer put in.
     */
    ArrayList COOKIES,HEADERS,POSTDATA;


    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public ArrayList getCOOKIES() {
        return COOKIES;
    }

    public void setCOOKIES(ArrayList COOKIES) {
        this.COOKIES = COOKIES;
    }

    public ArrayList getHEADERS() {
        return HEADERS;
    }

    public void setHEADERS(ArrayList HEADERS) {
        this.HEADERS = HEADERS;
    }

    public ArrayList getPOSTDATA() {
        return POSTDATA;
    }

    public void setPOSTDATA(ArrayList POSTDATA) {
        this.POSTDATA = POSTDATA;
    }
}
