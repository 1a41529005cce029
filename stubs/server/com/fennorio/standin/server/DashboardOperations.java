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
 * (table locations) of the projects the user is a member of: the defects (table defects, app type
 * 2) and the other forms on locations (table siteforms, e.g. health and safety, app type 9). It
 * serves the forms per status (3/2/58; snagging asks it for a project or a location and its
 * sub-locations, the status list of formstatuses), the locations that hold open forms with their
 * counts per app type (3/2/61), the project's location tree that a tapped location's count opens
 * snagging at (3/2/62), and the CDE dashboard's list of those forms (observations), newest first,
 * a page at a time (3/2/12), or of those of one status that a status count counted (3/2/59);
 * a defect's row carries what the list rows read of it (SnaggingOperations.listRow).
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
        server.register("3/2/62", false, task -> Answer.ok(locationTree(store, task)));
        server.register("3/2/12", false, task -> Answer.ok(observations(store, task, forms(store, task, Arrays.asList(task.param("appType", "2"))))));
        // a tapped status count's list (filterStatus): the forms of that status its count (3/2/58) counted
        server.register("3/2/59", false, task -> {
            List<JsonObject> forms = countedForms(store, task);
            forms.removeIf(form -> !Task.text(form, "statusName").equals(task.param("filterStatus")));
            return Answer.ok(observations(store, task, forms));
        });
    }

    /** A defect as a form of app type 2: {formId, projectId, appType, code, title, statusName}. */
    static JsonObject defectForm(JsonObject defect) {
        JsonObject form = new JsonObject();
        form.addProperty("formId", defect.get("observationId").getAsLong());
        form.addProperty("projectId", defect.get("projectId").getAsLong());
        form.addProperty("appType", 2);
        form.addProperty("code", Task.text(defect, "formTypeCode") + defect.get("observationId").getAsString());
        form.addProperty("title", Task.text(defect, "title"));
        form.addProperty("statusName", Task.text(defect, "status"));
        return form;
    }

    /**
     * The forms on locations of the user's projects (or of the asked project, or of the snagging
     * tab's searchProjectIds), of the asked app types, each as {formId, projectId, appType, code,
     * title, statusName, locationId}.
     */
    private static List<JsonObject> forms(DataStore store, Task task, List<String> appTypes) {
        long userId = task.userId();
        String projectId = task.param("projectId") == null ? null : Task.plain(task.param("projectId"));
        String searched = "," + task.param("searchProjectIds", "-1").replaceAll("\\$\\$[^,]*", "").replace(" ", "") + ",";
        List<JsonObject> forms = new ArrayList<>();
        for (JsonObject defect : store.find("defects", d -> true)) {
            JsonObject form = defectForm(defect);
            form.addProperty("locationId", defect.get("locationId").getAsLong());
            forms.add(form);
        }
        forms.addAll(store.find("siteforms", f -> true));
        forms.removeIf(form -> {
            String project = form.get("projectId").getAsString();
            JsonObject record = ProjectOperations.project(store, project);
            return !appTypes.contains(form.get("appType").getAsString()) || record == null || !ProjectOperations.isMember(record, userId)
                    || (projectId != null ? !project.equals(projectId) : !searched.equals(",-1,") && !searched.contains("," + project + ","));
        });
        return forms;
    }

    private static JsonObject location(DataStore store, JsonObject form) {
        long id = form.get("locationId").getAsLong();
        return store.first("locations", l -> l.get("locationId").getAsLong() == id);
    }

    /** Whether the location is the ancestor one or below it. */
    static boolean isInside(DataStore store, JsonObject location, long ancestorId) {
        for (JsonObject at = location; at != null; ) {
            if (at.get("locationId").getAsLong() == ancestorId)
                return true;
            long parentId = at.get("parentLocationId").getAsLong();
            at = parentId == 0 ? null : store.first("locations", l -> l.get("locationId").getAsLong() == parentId);
        }
        return false;
    }

    /** The forms that the counts per status count: of the asked app type, at the asked location or below it. */
    static List<JsonObject> countedForms(DataStore store, Task task) {
        List<JsonObject> forms = forms(store, task, Arrays.asList(task.param("appType", "2")));
        String locationId = task.param("locationId");
        if (locationId != null && !locationId.isEmpty() && !"0".equals(locationId))
            forms.removeIf(form -> !isInside(store, location(store, form), Long.parseLong(Task.plain(locationId))));
        return forms;
    }

    static JsonObject statusCounts(DataStore store, Task task) {
        List<JsonObject> forms = countedForms(store, task);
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

    static JsonObject observations(DataStore store, Task task, List<JsonObject> forms) {
        forms.sort((a, b) -> Long.compare(b.get("formId").getAsLong(), a.get("formId").getAsLong()));
        int start = task.intParam("recordStartFrom", 0);
        JsonArray page = new JsonArray();
        for (JsonObject form : forms.subList(Math.min(start, forms.size()), Math.min(start + task.intParam("recordBatchSize", 25), forms.size()))) {
            JsonObject project = ProjectOperations.project(store, form.get("projectId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("formId", form.get("formId").getAsString() + "$$" + Task.text(project, "hash"));
            row.addProperty("projectId", FileOperations.projectIdText(project));
            row.addProperty("appType", form.get("appType").getAsString());
            row.addProperty("code", Task.text(form, "code"));
            row.addProperty("title", Task.text(form, "title"));
            row.addProperty("statusText", Task.text(form, "statusName"));
            row.addProperty("isServerSyncStatus", -1);
            JsonObject defect = form.get("appType").getAsInt() != 2 ? null
                    : store.first("defects", d -> d.get("observationId").getAsLong() == form.get("formId").getAsLong());
            if (defect != null)
                SnaggingOperations.listRow(store, defect, task.userId(), row);
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("recordStartFrom", start);
        answer.addProperty("totalDocs", forms.size());
        if (page.size() > 0)
            answer.add("data", page);
        return answer;
    }

    /** The location's path from its project: "Riverside Tower\Ground floor\Lobby". */
    private static String path(DataStore store, JsonObject project, JsonObject location) {
        String path = Task.text(location, "name");
        for (JsonObject at = location; at.get("parentLocationId").getAsLong() != 0; ) {
            long parentId = at.get("parentLocationId").getAsLong();
            at = store.first("locations", l -> l.get("locationId").getAsLong() == parentId);
            path = Task.text(at, "name") + "\\" + path;
        }
        return Task.text(project, "projectName") + "\\" + path;
    }

    static JsonArray openFormsByLocation(DataStore store, Task task) {
        String statusName = task.param("statusName", "Open");
        String search = task.param("searchValue", "").toLowerCase(Locale.ROOT);
        Map<String, JsonObject> locations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject form : forms(store, task, Arrays.asList(task.param("appTypes", "2").split(",")))) {
            JsonObject location = location(store, form);
            if (location == null || !statusName.equals(Task.text(form, "statusName"))
                    || !Task.text(location, "name").toLowerCase(Locale.ROOT).contains(search))
                continue;
            JsonObject project = ProjectOperations.project(store, form.get("projectId").getAsString());
            String path = path(store, project, location);
            JsonObject row = locations.computeIfAbsent(path + "#" + form.get("locationId").getAsString(), key -> {
                JsonObject vo = new JsonObject();
                vo.addProperty("folderTitle", Task.text(location, "name"));
                vo.addProperty("folderId", location.get("folderId").getAsString());
                vo.addProperty("projectId", FileOperations.projectIdText(project));
                vo.addProperty("locationId", location.get("locationId").getAsInt());
                vo.addProperty("folderPath", path);
                vo.add("formCountByAppType", new JsonArray());
                return vo;
            });
            count(row.getAsJsonArray("formCountByAppType"), form.get("appType").getAsInt());
        }
        List<JsonObject> rows = new ArrayList<>(locations.values());
        if ("desc".equals(task.param("sortOrder")))
            java.util.Collections.reverse(rows);
        JsonArray page = new JsonArray();
        rows.stream().limit(task.intParam("recordBatchSize", 25)).forEach(page::add);
        return page;
    }

    /** The asked project (a member's) with its locations as a tree (childfolderTreeVOList), as the app's ProjectDetailsVO. */
    static JsonArray locationTree(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return answer;
        JsonObject vo = new JsonObject();
        vo.addProperty("projectID", FileOperations.projectIdText(project));
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("dcId", project.get("dcId").getAsInt());
        vo.addProperty("isWorkspace", 1);
        vo.add("childfolderTreeVOList", children(store, project, 0));
        answer.add(vo);
        return answer;
    }

    private static JsonArray children(DataStore store, JsonObject project, long parentId) {
        JsonArray children = new JsonArray();
        for (JsonObject location : store.find("locations", l -> l.get("projectId").getAsLong() == project.get("projectId").getAsLong()
                && l.get("parentLocationId").getAsLong() == parentId)) {
            JsonObject vo = SnaggingOperations.locationVO(store, project, location);
            vo.add("childfolderTreeVOList", children(store, project, location.get("locationId").getAsLong()));
            children.add(vo);
        }
        return children;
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
