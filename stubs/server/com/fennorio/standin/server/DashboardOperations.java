package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the vendor server's site dashboard operations, over the forms placed on locations
 * (siteforms) of the projects the user is a member of: the forms per status (3/2/58) and the
 * locations that hold open forms with their counts per app type (3/2/61); and the CDE dashboard's
 * list of those forms (observations), newest first, a page at a time (3/2/12).
 */
final class DashboardOperations {
    private DashboardOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        // the site dashboard asks with isFromSiteDashboard and reads the object; snagging reads the list of statuses alone
        server.register("3/2/58", false, task -> "true".equals(task.param("isFromSiteDashboard")) ? Answer.ok(statusCounts(store, task))
                : Answer.ok(statusCounts(store, task).get("status_color")));
        server.register("3/2/61", false, task -> Answer.ok(openFormsByLocation(store, task)));
        server.register("3/2/12", false, task -> Answer.ok(observations(store, task)));
    }

    /** Forms of the user's projects (or of the asked project), of the asked app type. */
    private static List<JsonObject> forms(DataStore store, Task task, List<String> appTypes) {
        long userId = task.userId();
        String projectId = task.param("projectId") == null ? null : Task.plain(task.param("projectId"));
        return store.find("siteforms", form -> appTypes.contains(form.get("appType").getAsString())
                && (projectId == null ? isMember(store, form, userId) : form.get("projectId").getAsString().equals(projectId)));
    }

    private static boolean isMember(DataStore store, JsonObject form, long userId) {
        JsonObject project = store.first("projects", p -> p.get("projectId").getAsString().equals(form.get("projectId").getAsString()));
        return project != null && ProjectOperations.isMember(project, userId);
    }

    static JsonObject statusCounts(DataStore store, Task task) {
        List<JsonObject> forms = forms(store, task, Arrays.asList(task.param("appType", "2")));
        JsonArray statuses = new JsonArray();
        for (JsonObject status : store.find("formstatuses", s -> true)) {
            JsonObject bean = status.deepCopy();
            bean.addProperty("statusCount", forms.stream().filter(f -> Task.text(f, "statusName").equals(Task.text(status, "statusName"))).count());
            statuses.add(bean);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("savedDateTime", new SimpleDateFormat("dd-MMM-yyyy#HH:mm:ss", Locale.ENGLISH).format(new Date()));
        answer.add("status_color", statuses);
        return answer;
    }

    static JsonObject observations(DataStore store, Task task) {
        List<JsonObject> forms = forms(store, task, Arrays.asList(task.param("appType", "2")));
        forms.sort((a, b) -> Long.compare(b.get("formId").getAsLong(), a.get("formId").getAsLong()));
        int start = task.intParam("recordStartFrom", 0);
        JsonArray page = new JsonArray();
        for (JsonObject form : forms.subList(Math.min(start, forms.size()), Math.min(start + task.intParam("recordBatchSize", 25), forms.size()))) {
            JsonObject project = store.first("projects", p -> p.get("projectId").getAsString().equals(form.get("projectId").getAsString()));
            JsonObject row = new JsonObject();
            row.addProperty("formId", form.get("formId").getAsString() + "$$" + Task.text(project, "hash"));
            row.addProperty("projectId", project.get("projectId").getAsString() + "$$" + Task.text(project, "hash"));
            row.addProperty("appType", form.get("appType").getAsString());
            row.addProperty("code", "SNG" + form.get("formId").getAsString());
            row.addProperty("title", Task.text(form, "title"));
            row.addProperty("statusText", Task.text(form, "statusName"));
            row.addProperty("isServerSyncStatus", -1);
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("recordStartFrom", start);
        answer.addProperty("totalDocs", forms.size());
        if (page.size() > 0)
            answer.add("data", page);
        return answer;
    }

    static JsonArray openFormsByLocation(DataStore store, Task task) {
        String statusName = task.param("statusName", "Open");
        String search = task.param("searchValue", "").toLowerCase(Locale.ROOT);
        Map<String, JsonObject> locations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject form : forms(store, task, Arrays.asList(task.param("appTypes", "2").split(",")))) {
            String title = Task.text(form, "locationTitle");
            if (!statusName.equals(Task.text(form, "statusName")) || !title.toLowerCase(Locale.ROOT).contains(search))
                continue;
            JsonObject project = store.first("projects", p -> p.get("projectId").getAsString().equals(form.get("projectId").getAsString()));
            JsonObject location = locations.computeIfAbsent(title + "#" + form.get("locationId").getAsString(), key -> {
                JsonObject row = new JsonObject();
                row.addProperty("folderTitle", title);
                row.addProperty("folderId", form.get("locationFolderId").getAsString() + "$$" + Task.text(project, "hash"));
                row.addProperty("projectId", project.get("projectId").getAsString() + "$$" + Task.text(project, "hash"));
                row.addProperty("locationId", form.get("locationId").getAsInt());
                row.addProperty("folderPath", Task.text(form, "folderPath"));
                row.add("formCountByAppType", new JsonArray());
                return row;
            });
            count(location.getAsJsonArray("formCountByAppType"), form.get("appType").getAsInt());
        }
        List<JsonObject> rows = new ArrayList<>(locations.values());
        if ("desc".equals(task.param("sortOrder")))
            java.util.Collections.reverse(rows);
        JsonArray page = new JsonArray();
        rows.stream().limit(task.intParam("recordBatchSize", 25)).forEach(page::add);
        return page;
    }

    private static void count(JsonArray counts, int appType) {
        for (int i = 0; i < counts.size(); i++) {
            JsonObject count = counts.get(i).getAsJsonObject();
            if (count.get("appType").getAsInt() == appType) {
                count.addProperty("count", count.get("count").getAsInt() + 1);
                return;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("appType", appType);
        count.addProperty("count", 1);
        counts.add(count);
    }
}
