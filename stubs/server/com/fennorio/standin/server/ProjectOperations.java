package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the vendor server's project (workspace) operations: the projects a user is a member
 * of, as the app's models/ProjectDetailsVO, paged by recordStartFrom / recordBatchSize.
 */
final class ProjectOperations {
    private ProjectOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/1", false, task -> Answer.ok(projectList(store, task)));
    }

    static boolean isMember(JsonObject project, long userId) {
        for (JsonElement member : project.getAsJsonArray("members"))
            if (member.getAsLong() == userId)
                return true;
        return false;
    }

    static boolean contains(JsonObject record, String listField, long id) {
        if (!record.has(listField))
            return false;
        for (JsonElement item : record.getAsJsonArray(listField))
            if (item.getAsLong() == id)
                return true;
        return false;
    }

    static JsonObject project(DataStore store, String projectId) {
        String plain = Task.plain(projectId);
        return store.first("projects", p -> p.get("projectId").getAsString().equals(plain));
    }

    /** The user's projects, by name, one page; projectIds (other than -1) picks some. */
    static JsonArray projectList(DataStore store, Task task) {
        long userId = task.userId();
        String ids = task.param("projectIds", "-1");
        List<JsonObject> projects = store.find("projects", p -> isMember(p, userId)
                && (ids.equals("-1") || ("," + ids + ",").contains("," + p.get("projectId").getAsString() + ",")));
        projects.sort((a, b) -> Task.text(a, "projectName").compareToIgnoreCase(Task.text(b, "projectName")));
        JsonArray page = new JsonArray();
        int from = task.intParam("recordStartFrom", 0);
        int size = task.intParam("recordBatchSize", Integer.MAX_VALUE);
        for (int i = from; i < projects.size() && i - from < size; i++)
            page.add(projectVO(projects.get(i), userId, task.baseUrl));
        return page;
    }

    static JsonObject projectVO(JsonObject project, long userId, String baseUrl) {
        JsonObject vo = new JsonObject();
        vo.addProperty("projectID", project.get("projectId").getAsString() + "$$" + Task.text(project, "hash"));
        vo.addProperty("iProjectId", project.get("projectId").getAsInt());
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("projectDescription", Task.text(project, "description"));
        vo.addProperty("dcId", project.get("dcId").getAsInt());
        vo.addProperty("parentId", -1);
        vo.addProperty("isWorkspace", 1);
        vo.addProperty("ownerOrgId", project.get("ownerOrgId").getAsInt());
        vo.addProperty("projectBaseUrl", baseUrl);
        vo.addProperty("projectBaseUrlForCollab", baseUrl);
        boolean admin = contains(project, "admins", userId);
        vo.addProperty("isUserAdminforProj", admin);
        vo.addProperty("canManageWorkspaceRoles", admin);
        vo.addProperty("canManageWorkspaceFormStatus", admin);
        vo.addProperty("canManageWorkspaceDocStatus", admin);
        vo.addProperty("privilege", admin ? "admin" : "member");
        vo.addProperty("isFavorite", contains(project, "favouriteOf", userId));
        vo.addProperty("isFavourite", contains(project, "favouriteOf", userId) ? "1" : "0");
        vo.addProperty("isWatching", contains(project, "watchers", userId));
        vo.addProperty("bimEnabled", project.get("bimEnabled").getAsBoolean());
        vo.addProperty("bim_enabled", String.valueOf(project.get("bimEnabled").getAsBoolean()));
        vo.addProperty("userId", String.valueOf(userId));
        return vo;
    }
}
