/*
 * Sessions are rows of the store's sessions table; user resolves an id to its user row and gives
 * null when either lookup fails.
 */
package com.fennorio.standin.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the vendor server's sign-in sessions (table sessions: aSessionId, userId,
 * rhJSessionId). A session lives until its user logs out.
 */
public final class Sessions {
    private Sessions() {
    }

    public static JsonObject open(DataStore store, JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("aSessionId", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("rhJSessionId", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        session.addProperty("userId", user.get("userId").getAsLong());
        session.addProperty("created", System.currentTimeMillis());
        return store.add("sessions", session);
    }

    public static JsonObject user(DataStore store, String sessionId) {
        if (sessionId == null)
            return null;
        JsonObject session = store.first("sessions", s -> sessionId.equals(Task.text(s, "aSessionId")));
        if (session == null)
            return null;
        long userId = session.get("userId").getAsLong();
        return store.first("users", u -> u.get("userId").getAsLong() == userId);
    }

    public static boolean close(DataStore store, String sessionId) {
        return sessionId != null && store.remove("sessions", s -> sessionId.equals(Task.text(s, "aSessionId"))) > 0;
    }
}
