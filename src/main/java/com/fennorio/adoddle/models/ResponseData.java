/*
 * Holds the payload of a ResponseVO, a numeric code plus three string fields, all public so they
 * can be read directly or through accessors.
 */
package com.fennorio.adoddle.models;

public class ResponseData {
    /**
     * A double, so comparing it with an int widens the int; for example CODE == 200 is true when
     * 200.0 was stored.
     */
    public double CODE;
    public String DATA;
    public String FILTERED_PROJECTS;
    public String PARAMDATA;

    public double getCODE() {
        return CODE;
    }

    public void setCODE(double CODE) {
        this.CODE = CODE;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getFILTERED_PROJECTS() {
        return FILTERED_PROJECTS;
    }

    public void setFILTERED_PROJECTS(String FILTERED_PROJECTS) {
        this.FILTERED_PROJECTS = FILTERED_PROJECTS;
    }

    public String getPARAMDATA() {
        return PARAMDATA;
    }

    public void setPARAMDATA(String PARAMDATA) {
        this.PARAMDATA = PARAMDATA;
    }
}
