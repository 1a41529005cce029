package com.fennorio.adoddle.models.discussion;

/**
 * The project a discussion channel or task belongs to.
 */
public class ChatProject {

    private String projectId;
    private String name;

    public String getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }
}
