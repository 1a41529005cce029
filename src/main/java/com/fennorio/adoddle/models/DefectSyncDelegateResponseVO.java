package com.fennorio.adoddle.models;

/**
 * A defect that was delegated while it synced: its id and its project's name.
 */
public class DefectSyncDelegateResponseVO {

    private String id;
    private String projectName;

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }
}
