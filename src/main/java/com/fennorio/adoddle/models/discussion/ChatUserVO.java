package com.fennorio.adoddle.models.discussion;

/**
 * A user of the discussion and task service (member, moderator, sender, assignee...). Two
 * entries are the same user when their userIds match, so merged member lists hold each user once.
 */
public class ChatUserVO {

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChatUserVO && userId != null && userId.equals(((ChatUserVO) obj).userId);
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    private String userId;
    private String username;
    private String email;
    private Long modifiedProfileTime;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public Long getModifiedProfileTime() {
        return modifiedProfileTime;
    }
}
