package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the vendor server's project (workspace) operations: the projects a user is a member
 * of, as the app's models/ProjectDetailsVO, paged by recordStartFrom / recordBatchSize; their
 * data centres' addresses (1/2/5).
 */
final class ProjectOperations {
    private ProjectOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/1", false, task -> Answer.ok(projectList(store, task)));
        server.register("6/2/1", false, task -> Answer.ok(filterChoices(store, task)));
        server.register("6/2/2", false, task -> {
            task.user.addProperty("projectFilter", task.param("projectsData", ""));
            store.save("users");
            return Answer.ok(Task.text(task.user, "projectFilter"));
        });
        Operation savedFilter = task -> Answer.ok(Task.text(task.user, "projectFilter") == null ? "" : Task.text(task.user, "projectFilter"));
        server.register("6/2/3", false, savedFilter);
        server.register("6/2/4", false, savedFilter);
        server.register("1/2/11", false, task -> Answer.ok(privileges(store, task)));
        server.register("1/2/5", false, task -> Answer.ok(dcWiseUrls(store, task, server.listenUrl())));
        server.register("-1/2/5", false, task -> watch(store, task, true));
        server.register("-1/2/6", false, task -> watch(store, task, false));
    }

    /** The project filter's choices: favourites (-2), all projects (-1), then each project; selected as last saved. */
    static JsonObject filterChoices(DataStore store, Task task) {
        long userId = task.userId();
        String saved = Task.text(task.user, "projectFilter") == null ? "" : Task.text(task.user, "projectFilter");
        JsonArray choices = new JsonArray();
        choices.add(choice("-2", "Favourite Projects", ("|" + saved).contains("|-2:"), 0));
        choices.add(choice("-1", "All Projects", saved.isEmpty() || ("|" + saved).contains("|-1:"), 0));
        List<JsonObject> projects = store.find("projects", p -> isMember(p, userId));
        projects.sort((a, b) -> Task.text(a, "projectName").compareToIgnoreCase(Task.text(b, "projectName")));
        for (JsonObject project : projects) {
            String id = project.get("projectId").getAsString() + "$$" + Task.text(project, "hash");
            choices.add(choice(id, Task.text(project, "projectName"), ("|" + saved).contains("|" + id + ":"),
                    contains(project, "favouriteOf", userId) ? 1 : 0));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", choices);
        answer.addProperty("totalDocs", choices.size());
        answer.addProperty("recordBatchSize", choices.size());
        return answer;
    }

    private static JsonObject choice(String id, String value, boolean selected, int imgId) {
        JsonObject choice = new JsonObject();
        choice.addProperty("id", id);
        choice.addProperty("value", value);
        choice.addProperty("isSelected", selected);
        choice.addProperty("imgId", imgId);
        return choice;
    }

    /**
     * The addresses of each of the user's projects' data centre (its dcId), as the app's DCWiseProjectURLVO: both are
     * this server, data centre 1 where the app reached it, data centre 2 the address it listens at (secondUrl).
     */
    static JsonArray dcWiseUrls(DataStore store, Task task, String secondUrl) {
        JsonArray list = new JsonArray();
        for (JsonObject project : store.find("projects", p -> isMember(p, task.userId()))) {
            JsonObject vo = new JsonObject();
            vo.addProperty("projectId", FileOperations.projectIdText(project));
            for (String url : new String[]{"adoddleBaseUrl", "collabBaseUrl", "messagingServiceUrl", "taskServiceUrl"})
                vo.addProperty(url, project.get("dcId").getAsInt() == 2 ? secondUrl : task.baseUrl);
            vo.addProperty("dataCenterId", project.get("dcId").getAsInt());
            list.add(vo);
        }
        return list;
    }

    /** Starts or stops watching the projects (resource type 1) and folders (2) of watchDetails. */
    static Answer watch(DataStore store, Task task, boolean start) {
        long userId = task.userId();
        JsonObject details = com.google.gson.JsonParser.parseString(task.param("watchDetails", "{}")).getAsJsonObject();
        for (JsonElement item : details.getAsJsonArray("resourceVOList")) {
            JsonObject resource = item.getAsJsonObject();
            String table = resource.get("resourceTypeId").getAsInt() == 1 ? "projects" : "folders";
            String idField = table.equals("projects") ? "projectId" : "folderId";
            String id = Task.plain(resource.get("resourceId").getAsString());
            JsonObject record = store.first(table, r -> r.get(idField).getAsString().equals(id));
            if (record == null)
                return Answer.failed(200, "no such " + idField + " " + id);
            if (!record.has("watchers"))
                record.add("watchers", new JsonArray());
            JsonArray watchers = record.getAsJsonArray("watchers");
            watchers.remove(new com.google.gson.JsonPrimitive(userId));
            if (start)
                watchers.add(userId);
            store.save(table);
        }
        return Answer.ok("true");
    }

    /** The user's privilege ids (",81,82,") on one project (as "privileges") or, without projectId, on each of his projects. */
    static JsonObject privileges(DataStore store, Task task) {
        long userId = task.userId();
        JsonObject answer = new JsonObject();
        String projectId = task.param("projectId");
        for (JsonObject project : store.find("projects", p -> isMember(p, userId)))
            if (projectId == null)
                answer.addProperty(project.get("projectId").getAsString(), privilege(project, userId));
            else if (project.get("projectId").getAsString().equals(Task.plain(projectId)))
                answer.addProperty("privileges", privilege(project, userId));
        return answer;
    }

    static String privilege(JsonObject project, long userId) {
        JsonObject privileges = project.getAsJsonObject("privileges");
        String ids = privileges == null ? null : Task.text(privileges, String.valueOf(userId));
        return ids == null ? "," : ids;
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
        vo.addProperty("projectViewerId", Task.text(project, "projectViewerId"));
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
        vo.addProperty("privilege", privilege(project, userId));
        vo.addProperty("isFavorite", contains(project, "favouriteOf", userId));
        vo.addProperty("isFavourite", contains(project, "favouriteOf", userId) ? "1" : "0");
        vo.addProperty("isWatching", contains(project, "watchers", userId));
        vo.addProperty("bimEnabled", project.get("bimEnabled").getAsBoolean());
        vo.addProperty("bim_enabled", String.valueOf(project.get("bimEnabled").getAsBoolean()));
        vo.addProperty("userId", String.valueOf(userId));
        return vo;
    }
}
