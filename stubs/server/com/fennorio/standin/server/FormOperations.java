package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the vendor server's form (apps) operations: the app types the user's projects use
 * (2/2/1), the user's projects that hold forms of an app type (2/2/2), a project's form types of an
 * app type in their groups (2/2/3, table "formTypes"; 2/2/11 gives them with one page of the
 * project's forms of that app type, as the phone lists them), the forms of one app type,
 * project or form group (2/2/5) and the forms of every app but the excluded one (2/2/6), from the
 * projects the user is a member of, newest update first, paged by recordStartFrom / recordBatchSize. Table "forms": one record per form, in the fields the app
 * reads (FormDetailsVO), with its appTypeId, instanceGroupId and "updated" time; the lists keep
 * the forms that pass the user's applied forms filter (FilterOperations, 2/4/1 and 2/4/3); drafts (isDraft)
 * are listed to their originator only; table "appTypes": the app types (AdoddleTabVO).
 */
final class FormOperations {
    private FormOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("2/2/1", false, task -> {
            JsonArray types = new JsonArray();
            store.find("appTypes", t -> true).forEach(types::add);
            return Answer.ok(types);
        });
        server.register("2/2/2", false, task -> Answer.ok(projectsHolding(store, task, id -> store.first("forms",
                f -> id.equals(Task.text(f, "projectId")) && String.valueOf(task.param("appType")).equals(Task.text(f, "appTypeId"))) != null)));
        server.register("2/2/3", false, task -> {
            JsonArray tree = new JsonArray();
            tree.add(groups(store, task));
            return Answer.ok(tree);
        });
        server.register("2/2/11", false, task -> {
            JsonObject answer = new JsonObject();
            answer.add("formTypeGroupList", "true".equals(task.param("isGroupDataReq")) ? groups(store, task) : new JsonArray());
            answer.add("formList", page(store, task, forms(store, task, false)).get("data"));
            return Answer.ok(answer);
        });
        server.register("2/2/5", false, task -> Answer.ok(page(store, task, forms(store, task, false))));
        server.register("2/2/6", false, task -> Answer.ok(page(store, task, forms(store, task, true))));
    }

    /** The project's form types of the app type, in their groups. */
    static JsonArray groups(DataStore store, Task task) {
        String projectId = Task.plain(task.param("projectId"));
        java.util.Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject type : store.find("formTypes", t -> Task.plain(Task.text(t, "projectID")).equals(projectId)
                && Task.text(t, "appTypeId").equals(task.param("appType")))) {
            JsonObject group = groups.computeIfAbsent(Task.text(type, "formtypeGroupid"), id -> {
                JsonObject g = new JsonObject();
                g.addProperty("formTypeGroupID", id);
                g.add("formTypeGroupName", type.get("formTypeGroupName"));
                g.add("formType_List", new JsonArray());
                return g;
            });
            group.getAsJsonArray("formType_List").add(type);
        }
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        return list;
    }

    /** The user's forms the request selects: all apps less excludeAppType, or one appType. */
    static List<JsonObject> forms(DataStore store, Task task, boolean allApps) {
        long userId = task.userId();
        String appType = task.param("appType");
        String exclude = task.param("excludeAppType", "");
        String projectId = Task.plain(task.param("projectId"));
        String group = task.param("instanceGroupId");
        List<JsonObject> forms = store.find("forms", f -> {
            String project = Task.plain(Task.text(f, "projectId"));
            if (store.first("projects", p -> Task.text(p, "projectId").equals(project) && ProjectOperations.isMember(p, userId)) == null)
                return false;
            // a draft is seen by its originator alone
            if (f.has("isDraft") && f.get("isDraft").getAsBoolean() && f.get("originatorId").getAsLong() != userId)
                return false;
            if (!FilterOperations.passes(task.user, "appFilter", f))
                return false;
            if (allApps)
                return !exclude.equals(Task.text(f, "appTypeId"));
            return String.valueOf(appType).equals(Task.text(f, "appTypeId"))
                    && (projectId == null || projectId.isEmpty() || projectId.equals("-1") || projectId.equals(project))
                    && (group == null || group.isEmpty() || group.equals(Task.text(f, "instanceGroupId")));
        });
        forms.sort(Comparator.comparing((JsonObject f) -> Task.text(f, "updated")).reversed());
        return forms;
    }

    static JsonObject page(DataStore store, Task task, List<JsonObject> forms) {
        int from = task.intParam("recordStartFrom", 0);
        int size = task.intParam("recordBatchSize", 25);
        JsonArray data = new JsonArray();
        for (int i = from; i < forms.size() && i - from < size; i++)
            data.add(forms.get(i));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("totalDocs", forms.size());
        answer.addProperty("recordStartFrom", from);
        answer.addProperty("recordBatchSize", size);
        answer.addProperty("currentPageNo", task.intParam("currentPageNo", 1));
        answer.addProperty("listingType", task.intParam("listingType", 31));
        return answer;
    }

    /** The user's projects whose id (with its hash) the test holds, as the project lists of the forms and quality panes read them. */
    static JsonArray projectsHolding(DataStore store, Task task, Predicate<String> holds) {
        JsonArray projects = new JsonArray();
        for (JsonObject p : store.find("projects", p -> ProjectOperations.isMember(p, task.userId()))) {
            String id = FileOperations.projectIdText(p);
            if (!holds.test(id))
                continue;
            JsonObject project = new JsonObject();
            project.addProperty("projectID", id);
            project.add("projectName", p.get("projectName"));
            project.add("dcId", p.get("dcId"));
            project.addProperty("isWorkspace", 1);
            projects.add(project);
        }
        return projects;
    }
}
