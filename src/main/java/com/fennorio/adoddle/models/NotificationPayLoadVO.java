/*
 * Holds the eleven values of a push message's data as strings, including badge and every id, so
 * callers parse any number themselves. There are no setters, so the values get in only through
 * field access, such as reflection.
 */
package com.fennorio.adoddle.models;

/**
 * The data of a push notification. Field names are the keys of the message's data map.
 */
public class NotificationPayLoadVO {

    private String title;
    private String body;
    private String badge;
    private String appType;
    /**
     * The snake_case names must match their data keys exactly as written; renaming a field breaks
     * that match.
     */
    private String entity_type;
    private String action_id;
    private String dist_list_id;
    private String project_id;
    private String recipient_id;
    private String resource_id;
    private String resource_parent_id;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getBadge() {
        return badge;
    }

    public String getAppType() {
        return appType;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getAction_id() {
        return action_id;
    }

    public String getDist_list_id() {
        return dist_list_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getRecipient_id() {
        return recipient_id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getResource_parent_id() {
        return resource_parent_id;
    }
}
