package com.fennorio.adoddle.models;

/**
 * A received notification as the local notification table keeps it: the raw payload, its type,
 * the distribution list it belongs to and the user it was for.
 */
public class NotificationVO {

    private int id;
    private int notificationId;
    private String notificationPayload;
    private int notificationType;
    private int dist_list_id;
    private String userId;

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationPayload() {
        return notificationPayload;
    }

    public void setNotificationPayload(String notificationPayload) {
        this.notificationPayload = notificationPayload;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getDist_list_id() {
        return dist_list_id;
    }

    public void setDist_list_id(int dist_list_id) {
        this.dist_list_id = dist_list_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
