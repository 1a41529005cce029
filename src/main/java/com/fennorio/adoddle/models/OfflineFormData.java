/*
 * Holds three string payloads, HTMLDATA, JSONDATA and ATTACHEMENTDATA, with a getter and setter
 * each; values are stored exactly as set, with no parsing or checks.
 */
package com.fennorio.adoddle.models;

public class OfflineFormData {
    private String HTMLDATA;
    private String JSONDATA;
    private String ATTACHEMENTDATA;

    public String getHTMLDATA() {
        return HTMLDATA;
    }

    public void setHTMLDATA(String HTMLDATA) {
        this.HTMLDATA = HTMLDATA;
    }

    public String getJSONDATA() {
        return JSONDATA;
    }

    public void setJSONDATA(String JSONDATA) {
        this.JSONDATA = JSONDATA;
    }

    public String getATTACHEMENTDATA() {
        return ATTACHEMENTDATA;
    }

    public void setATTACHEMENTDATA(String ATTACHEMENTDATA) {
        this.ATTACHEMENTDATA = ATTACHEMENTDATA;
    }

}
