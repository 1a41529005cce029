package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.TreeSet;

/**
 * Stand-in for the vendor server's filter operations: the fields a file list can be filtered
 * on, with the values its files hold (1/4/1; a defect list's: 3/4/1; the forms list's, of one app
 * type: 2/4/1; the quality plans': 11/4/1), and the filter the user applies, kept on the user
 * (1/4/3, 2/4/3, 11/4/3), which the file listing (FileOperations), the forms lists
 * (FormOperations) and the plan list (QualityOperations) then apply; the user's saved filters
 * (savedFilters.json, 1/4/4), one of which the user applies by its id (1/4/5, "" clears it);
 * whether the project, folder and form type of a mailed link are ones the user may open (asked
 * before the link opens, by the files tab 1/4/2, the apps tab 2/4/2 and the defects tab 3/4/2;
 * "-1": any of the user's projects): SUCCESS
 * "false" with the reason when not.
 */
final class FilterOperations {
    private FilterOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/4/1", false, task -> Answer.ok(filterFields(store, task, "files")));
        server.register("3/4/1", false, task -> Answer.ok(filterFields(store, task, "defects")));
        server.register("2/4/1", false, task -> Answer.ok(filterFields(store, task, "forms")));
        server.register("11/4/1", false, task -> Answer.ok(filterFields(store, task, "qualityPlans")));
        for (String[] saved : new String[][]{{"1/4/3", "fileFilter"}, {"2/4/3", "appFilter"}, {"11/4/3", "qualityFilter"}})
            server.register(saved[0], false, task -> {
                task.user.addProperty(saved[1], task.param("filterJson", ""));
                store.save("users");
                return Answer.ok(task.param("filterJson", ""));
            });
        for (String linkCheck : new String[]{"1/4/2", "2/4/2", "3/4/2"})
            server.register(linkCheck, false, task -> {
                String projectId = Task.plain(task.param("projectId", "-1"));
                String folderId = Task.plain(task.param("folderId"));
                String formTypeId = Task.plain(task.param("formTypeId"));
                JsonObject project = store.first("projects", p -> ProjectOperations.isMember(p, task.userId())
                        && (projectId.equals("-1") || Task.text(p, "projectId").equals(projectId))
                        && (folderId == null || store.first("folders", f -> Task.text(f, "folderId").equals(folderId)
                                && Task.text(f, "projectId").equals(Task.text(p, "projectId"))) != null)
                        && (formTypeId == null || store.first("formTypes", t -> Task.plain(Task.text(t, "formTypeID")).equals(formTypeId)
                                && Task.plain(Task.text(t, "projectID")).equals(Task.text(p, "projectId"))) != null));
                return project != null ? Answer.ok("") : Answer.failed(200, "You have no access to the linked project, folder or form type");
            });
        server.register("1/4/4", false, task -> {
            JsonArray saved = new JsonArray();
            for (JsonObject filter : store.find("savedFilters", f -> f.get("userId").getAsLong() == task.userId()))
                saved.add(filter);
            return Answer.ok(saved);
        });
        server.register("1/4/5", false, task -> {
            String chosen = task.param("filterJson", "");
            JsonObject filter = chosen.isEmpty() ? null : store.first("savedFilters", f -> f.get("userId").getAsLong() == task.userId()
                    && f.get("id").getAsString().equals(JsonParser.parseString(chosen).getAsJsonObject().get("id").getAsString()));
            if (!chosen.isEmpty() && filter == null)
                return Answer.failed(404, "no such saved filter");
            task.user.addProperty("fileFilter", filter == null ? "" : filter.toString());
            store.save("users");
            return Answer.ok(chosen);
        });
    }

    /** Whether a file passes the user's applied file filter: each status field keeps the files with a chosen status. */
    static boolean passes(JsonObject user, JsonObject file) {
        return passes(user, "fileFilter", file);
    }

    /** Whether a record (file, form or plan) passes the user's filter applied under the key; its status field keeps the chosen statuses. */
    static boolean passes(JsonObject user, String key, JsonObject record) {
        String filter = Task.text(user, key);
        if (filter == null || filter.isEmpty())
            return true;
        for (JsonElement query : JsonParser.parseString(filter).getAsJsonObject().getAsJsonArray("filterQueryVOs")) {
            JsonObject field = query.getAsJsonObject();
            if (!"status_name".equals(Task.text(field, "indexField")) || !field.has("popupTo"))
                continue;
            boolean chosen = false;
            for (JsonElement value : field.getAsJsonObject("popupTo").getAsJsonArray("data"))
                chosen |= value.getAsJsonObject().get("isSelected").getAsBoolean()
                        && Task.text(value.getAsJsonObject(), "value").equals(Task.text(record, "status"));
            if (!chosen)
                return false;
        }
        return true;
    }

    /**
     * The status field, with the statuses of the files (or defects, forms of the asked app type,
     * quality plans) in the chosen projects and folders ("-1": all the user's).
     */
    static JsonObject filterFields(DataStore store, Task task, String table) {
        long userId = task.userId();
        String projects = "," + task.param("selectedProjectIds", "-1").replaceAll("\\$\\$[^,]*", "") + ",";
        String folders = "," + task.param("selectedFolderIds", "-1").replaceAll("\\$\\$[^,]*", "") + ",";
        String appType = task.param("appType", "0");
        TreeSet<String> statuses = new TreeSet<>();
        for (JsonObject record : store.find(table, f -> true)) {
            String projectId = Task.plain(Task.text(record, "projectId"));
            JsonObject project = ProjectOperations.project(store, projectId);
            if (project == null || !ProjectOperations.isMember(project, userId)
                    || record.has("appTypeId") && !appType.equals("0") && !appType.equals(Task.text(record, "appTypeId")))
                continue;
            if ((projects.equals(",-1,") || projects.contains("," + projectId + ","))
                    && (folders.equals(",-1,") || folders.contains("," + Task.plain(Task.text(record, "folderId")) + ",")))
                statuses.add(Task.text(record, "status"));
        }
        JsonArray values = new JsonArray();
        for (String status : statuses) {
            JsonObject value = new JsonObject();
            value.addProperty("id", status);
            value.addProperty("value", status);
            values.add(value);
        }
        JsonObject popup = new JsonObject();
        popup.add("data", values);
        popup.addProperty("totalDocs", values.size());
        popup.addProperty("recordBatchSize", values.size());
        JsonObject field = new JsonObject();
        field.addProperty("id", 1);
        field.addProperty("fieldName", "status_name");
        field.addProperty("labelName", "Status");
        field.addProperty("dataType", "Dropdown");
        field.addProperty("indexField", "status_name");
        field.addProperty("returnIndexFields", "-1");
        field.addProperty("listingTypeId", 1);
        field.addProperty("operatorId", 1);
        field.add("popupTo", popup);
        JsonArray fields = new JsonArray();
        fields.add(field);
        JsonObject answer = new JsonObject();
        answer.add("fieldsColumns", fields);
        return answer;
    }
}
