package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the vendor server: one task that the app's native core sent, in the request format
 * {TASK_ID, BUSINESS_CATEGORY, BUSINESS_TASK_TYPE, TASK_DATA: {COOKIES, OPERATION_TYPE, DATA}},
 * with the signed-in user that its session cookie names (null when none).
 */
public class Task {
    public final JsonObject request;
    public final String category, taskType, operation;
    public final JsonObject data;
    /** The ASessionID of the request: from its DATA, its COOKIES or the HTTP cookie. */
    public final String sessionId;
    /** The user whose session the request carries; null without a valid session. */
    public JsonObject user;
    /** The address the app reached this server at, e.g. http://localhost:8089. */
    public final String baseUrl;

    public Task(JsonObject request, String httpCookie, String baseUrl) {
        this.request = request;
        this.baseUrl = baseUrl;
        category = text(request, "BUSINESS_CATEGORY");
        taskType = text(request, "BUSINESS_TASK_TYPE");
        JsonObject taskData = request.has("TASK_DATA") && request.get("TASK_DATA").isJsonObject()
                ? request.getAsJsonObject("TASK_DATA") : new JsonObject();
        operation = text(taskData, "OPERATION_TYPE");
        data = taskData.has("DATA") && taskData.get("DATA").isJsonObject() ? taskData.getAsJsonObject("DATA") : new JsonObject();
        String session = text(data, "ASessionID");
        if (session == null && taskData.has("COOKIES") && taskData.get("COOKIES").isJsonArray())
            for (JsonElement cookie : (JsonArray) taskData.get("COOKIES"))
                if (cookie.isJsonObject() && text(cookie.getAsJsonObject(), "ASessionID") != null)
                    session = text(cookie.getAsJsonObject(), "ASessionID");
        if (session == null && httpCookie != null)
            for (String part : httpCookie.split(";"))
                if (part.trim().startsWith("ASessionID="))
                    session = part.trim().substring("ASessionID=".length());
        sessionId = session;
    }

    public String key() {
        return category + "/" + taskType + "/" + operation;
    }

    /** A parameter of DATA as text; null when absent or JSON null. */
    public String param(String name) {
        return text(data, name);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The plain id of the signed-in user (the part before "$$"). */
    public long userId() {
        return user.get("userId").getAsLong();
    }

    public static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull())
            return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** "123$$abc" gives "123". */
    public static String plain(String id) {
        return id == null ? null : id.split("\\$\\$")[0];
    }
}
