package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vendor server's snagging operations (business category 3, task type 2): the
 * field-enabled projects of the user (1), a project's location tree one level at a time (3, table
 * locations), a location's plan PDF (15) and its location markup (17, files/<revisionId>.xfdf,
 * served at /pfdrawing/xfdf/<revisionId>), and the defects pinned on a plan revision (19, table
 * defects, as the app's models/dms/PFObservationVO).
 */
final class SnaggingOperations {
    static final String XFDF_PATH = "/pfdrawing/xfdf/";

    private SnaggingOperations() {
    }

    static void register(StandInServer server, com.sun.net.httpserver.HttpServer http) {
        DataStore store = server.store;
        server.register("3/2/1", false, task -> Answer.ok(fieldProjects(store, task)));
        server.register("3/2/3", false, task -> Answer.ok(locations(store, task)));
        server.register("3/2/15", false, task -> planFile(store, task, ".pdf", "/download/"));
        server.register("3/2/17", false, task -> planFile(store, task, ".xfdf", XFDF_PATH));
        server.register("3/2/19", false, task -> Answer.ok(defects(store, task)));
        RestPaths.add(http, store, XFDF_PATH, rest -> {
            JsonObject file = FileOperations.readableFile(store, rest.user, rest.lastPart());
            Path xfdf = store.folder().resolve("files").resolve(Task.plain(rest.lastPart()) + ".xfdf");
            return file == null || !Files.exists(xfdf) ? null : Files.readAllBytes(xfdf);
        });
    }

    static JsonArray fieldProjects(DataStore store, Task task) {
        List<JsonObject> projects = store.find("projects", p -> p.get("fieldEnabled").getAsBoolean()
                && ProjectOperations.isMember(p, task.userId()));
        JsonArray answer = new JsonArray();
        int from = task.intParam("recordStartFrom", 0);
        for (int i = from; i < projects.size() && i - from < task.intParam("recordBatchSize", 25); i++) {
            JsonObject project = projects.get(i);
            JsonObject vo = new JsonObject();
            vo.addProperty("projectID", FileOperations.projectIdText(project));
            vo.addProperty("projectId", FileOperations.projectIdText(project));
            vo.addProperty("projectName", Task.text(project, "projectName"));
            vo.addProperty("dcId", project.get("dcId").getAsInt());
            vo.addProperty("isWorkspace", 1);
            answer.add(vo);
        }
        return answer;
    }

    /** The locations directly under the request's locationId (0: the project's top level). */
    static JsonArray locations(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return answer;
        long projectId = project.get("projectId").getAsLong();
        long parent = Long.parseLong(Task.plain(task.param("locationId", "0")));
        for (JsonObject location : store.find("locations", l -> l.get("projectId").getAsLong() == projectId
                && l.get("parentLocationId").getAsLong() == parent)) {
            long id = location.get("locationId").getAsLong();
            JsonObject detail = new JsonObject();
            detail.addProperty("locationId", id);
            detail.addProperty("parentLocationId", parent);
            detail.addProperty("revisionId", location.get("revisionId").getAsString() + "$$r");
            detail.addProperty("docId", location.get("documentId").getAsString() + "$$d");
            detail.addProperty("isFileUploaded", location.get("revisionId").getAsLong() != 0);
            for (String field : new String[]{"annotationId", "coordinates"})
                detail.addProperty(field, Task.text(location, field));
            detail.addProperty("pageNumber", location.get("pageNumber").getAsInt());
            JsonObject vo = new JsonObject();
            vo.addProperty("folder_title", Task.text(location, "name"));
            vo.addProperty("folderId", location.get("folderId").getAsString());
            vo.addProperty("projectId", FileOperations.projectIdText(project));
            vo.addProperty("hasSubFolder", store.first("locations", l -> l.get("parentLocationId").getAsLong() == id) != null);
            vo.add("pfLocationTreeDetail", detail);
            answer.add(vo);
        }
        return answer;
    }

    /** The plan file of a revision; the native core fetches it from the given path into the app's storage. */
    private static Answer planFile(DataStore store, Task task, String extension, String path) {
        String revisionId = Task.plain(task.param("revisionId", ""));
        JsonObject file = FileOperations.readableFile(store, task.user, revisionId);
        if (file == null || !Files.exists(store.folder().resolve("files").resolve(revisionId + extension)))
            return Answer.failed(404, "500");
        JsonObject data = new JsonObject();
        data.addProperty("fileName", revisionId + extension);
        data.addProperty("revisionId", task.param("revisionId"));
        data.addProperty("filePath", "");
        Answer answer = Answer.ok(data);
        answer.downloadUrl = task.baseUrl + path + revisionId;
        return answer;
    }

    static JsonArray defects(DataStore store, Task task) {
        String revisionId = Task.plain(task.param("revisionId", ""));
        String projectId = Task.plain(task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        for (JsonObject defect : store.find("defects", d -> d.get("revisionId").getAsString().equals(revisionId)
                && d.get("projectId").getAsString().equals(projectId)))
            answer.add(observationVO(store, defect));
        return answer;
    }

    static JsonObject observationVO(DataStore store, JsonObject defect) {
        JsonObject vo = new JsonObject();
        vo.addProperty("observationId", defect.get("observationId").getAsLong());
        vo.addProperty("projectId", defect.get("projectId").getAsString());
        vo.addProperty("locationId", defect.get("locationId").getAsInt());
        vo.addProperty("revisionId", defect.get("revisionId").getAsString());
        vo.addProperty("pageNumber", defect.get("pageNumber").getAsInt());
        vo.addProperty("isActive", true);
        vo.addProperty("isServerSyncStatus", 1);
        for (String field : new String[]{"annotationId", "coordinates", "formTypeCode", "appBuilderID"})
            vo.addProperty(field, Task.text(defect, field));
        vo.addProperty("formTitle", Task.text(defect, "title"));
        vo.addProperty("title", Task.text(defect, "title"));
        vo.addProperty("statusName", Task.text(defect, "status"));
        long creatorId = defect.get("creatorUserId").getAsLong();
        JsonObject creator = store.first("users", u -> u.get("userId").getAsLong() == creatorId);
        if (creator != null) {
            vo.addProperty("creatorUserName", Task.text(creator, "firstName") + " " + Task.text(creator, "lastName"));
            vo.addProperty("creatorOrgName", Task.text(creator, "orgName"));
        }
        vo.addProperty("formCreationDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(defect.get("created").getAsLong())));
        return vo;
    }
}
