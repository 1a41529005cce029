/*
 * Groups a list of AsitePopupVO entries under a section name; both are supplied to the constructor
 * and can be replaced later through the setters.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class ProjectFilterVO {

    private ArrayList<AsitePopupVO> projects = new ArrayList<>();

    private String sectionName;

    public ProjectFilterVO(ArrayList<AsitePopupVO> projects, String sectionName) {
        new String();
        // Stores the caller's list itself in place of the empty initializer list, so later changes
        // made through either reference are shared.
        this.projects = projects;
        this.sectionName = sectionName;
    }

    public ArrayList<AsitePopupVO> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<AsitePopupVO> projects) {
        this.projects = projects;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
