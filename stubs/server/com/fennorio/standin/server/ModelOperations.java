package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vendor server's 3D model operations (business category 5): the models of the
 * user's projects (models.json, each with its worksets, documents and revisions), a model's
 * workset tree, its saved views (views.json) and the workspace settings of a project
 * (workspaceSettings.json). Model files sit in the data folder's models/<revId>.hsf, a view's
 * files in views/<viewId>.hsf and .jpeg.
 */
final class ModelOperations {
    private ModelOperations() {
    }

    static void register(StandInServer server, HttpServer http) {
        DataStore store = server.store;
        server.register("5/2/1", false, task -> Answer.ok(modelList(store, task)));
        server.register("5/2/7", false, task -> worksets(store, task));
        server.register("5/2/8", false, task -> Answer.ok(views(store, task)));
        server.register("5/2/9", false, task -> viewFile(store, task));
        server.register("5/2/5", false, task -> saveView(store, task));
        server.register("5/2/10", false, task -> {
            JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
            long projectId = project == null ? -1 : project.get("projectId").getAsLong();
            JsonObject settings = store.first("workspaceSettings", s -> s.get("projectId").getAsLong() == projectId);
            return project == null || !ProjectOperations.isMember(project, task.userId())
                    ? Answer.failed(403, "not a member of the project") : Answer.ok(settings == null ? new JsonObject() : settings);
        });
        // .../downloadModelHSFFIle/<projectId>/<modelId>/<folderId>/<revId>
        RestPaths.add(http, store, "/adoddlenavigatorapi/models/downloadModelHSFFIle/", rest -> {
            String[] parts = rest.path.split("/");
            JsonObject model = readableModel(store, rest.user, parts[parts.length - 3]);
            String revId = Task.plain(parts[parts.length - 1]);
            Path file = store.folder().resolve("models").resolve(revId + ".hsf");
            return model == null || !model.get("projectId").getAsString().equals(Task.plain(parts[parts.length - 4]))
                    || revision(model, revId) == null || !Files.exists(file) ? null : Files.readAllBytes(file);
        });
        RestPaths.add(http, store, "/adoddlenavigatorapi/models/viewFile/", rest -> {
            JsonObject view = readableView(store, rest.user, rest.lastPart());
            return view == null ? null : Files.readAllBytes(store.folder().resolve("views").resolve(view.get("viewId").getAsString() + ".hsf"));
        });
    }

    static String date(long time) {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(time));
    }

    static String idText(JsonObject record, String field) {
        return record.get(field).getAsString() + "$$" + Task.text(record, "hash");
    }

    /** The model of a project the user is a member of; null otherwise. */
    static JsonObject readableModel(DataStore store, JsonObject user, String modelId) {
        String plain = Task.plain(modelId);
        JsonObject model = store.first("models", m -> m.get("modelId").getAsString().equals(plain));
        if (model == null)
            return null;
        JsonObject project = ProjectOperations.project(store, model.get("projectId").getAsString());
        return project != null && ProjectOperations.isMember(project, user.get("userId").getAsLong()) ? model : null;
    }

    /** A view of a readable model, private views of other users left out; null otherwise. */
    static JsonObject readableView(DataStore store, JsonObject user, String viewId) {
        String plain = Task.plain(viewId);
        JsonObject view = store.first("views", v -> v.get("viewId").getAsString().equals(plain));
        if (view == null || readableModel(store, user, view.get("modelId").getAsString()) == null)
            return null;
        return !view.get("isPrivate").getAsBoolean() || view.get("creatorId").getAsLong() == user.get("userId").getAsLong() ? view : null;
    }

    static JsonObject revision(JsonObject model, String revId) {
        for (JsonElement workset : model.getAsJsonArray("worksets"))
            for (JsonElement document : workset.getAsJsonObject().getAsJsonArray("documents"))
                for (JsonElement revision : document.getAsJsonObject().getAsJsonArray("revisions"))
                    if (revision.getAsJsonObject().get("revId").getAsString().equals(revId))
                        return revision.getAsJsonObject();
        return null;
    }

    /** The projects the user's saved project filter picks: "id:name|..." with -1 all and -2 favourites. */
    static boolean inProjectFilter(JsonObject user, JsonObject project) {
        String saved = Task.text(user, "projectFilter") == null ? "" : Task.text(user, "projectFilter");
        long userId = user.get("userId").getAsLong();
        if (saved.isEmpty() || ("|" + saved).contains("|-1:"))
            return true;
        return ("|" + saved).contains("|-2:") && ProjectOperations.contains(project, "favouriteOf", userId)
                || ("|" + saved).contains("|" + project.get("projectId").getAsString() + "$$");
    }

    /** One page of the models of the user's projects (as the project filter picks), newest change first. */
    static JsonObject modelList(DataStore store, Task task) {
        long userId = task.userId();
        List<JsonObject> models = store.find("models", m -> {
            JsonObject project = ProjectOperations.project(store, m.get("projectId").getAsString());
            return project != null && ProjectOperations.isMember(project, userId) && inProjectFilter(task.user, project);
        });
        Comparator<JsonObject> order = "lastUpdateDate".equals(task.param("sortField", "lastUpdateDate"))
                ? Comparator.comparingLong(m -> m.get("updatedTime").getAsLong())
                : Comparator.comparing(m -> Task.text(m, "name").toLowerCase(Locale.ROOT));
        if ("desc".equalsIgnoreCase(task.param("sortOrder", "desc")))
            order = order.reversed();
        models.sort(order);
        int from = task.intParam("recordStartFrom", 0);
        int size = task.intParam("recordBatchSize", 25);
        JsonArray page = new JsonArray();
        for (int i = from; i < models.size() && i - from < size; i++)
            page.add(modelVO(store, models.get(i)));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalDocs", models.size());
        answer.addProperty("recordBatchSize", size);
        answer.addProperty("recordStartFrom", from);
        answer.addProperty("currentPageNo", task.intParam("currentPageNo", from / Math.max(size, 1) + 1));
        answer.add("data", page);
        return answer;
    }

    static JsonObject modelVO(DataStore store, JsonObject model) {
        JsonObject project = ProjectOperations.project(store, model.get("projectId").getAsString());
        long publisherId = model.get("publisherId").getAsLong();
        JsonObject publisher = store.first("users", u -> u.get("userId").getAsLong() == publisherId);
        JsonObject vo = new JsonObject();
        vo.addProperty("bimModelId", idText(model, "modelId"));
        vo.addProperty("bimModelName", Task.text(model, "name"));
        vo.addProperty("userModelName", Task.text(model, "name"));
        vo.addProperty("modelDescription", Task.text(model, "description"));
        vo.addProperty("modelTypeName", Task.text(model, "modelType"));
        vo.addProperty("projectId", FileOperations.projectIdText(project));
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("dc", project.get("dcId").getAsString());
        vo.addProperty("modelStatus", true);
        vo.addProperty("modelCreationDate", date(model.get("createdTime").getAsLong()));
        vo.addProperty("lastUpdateDate", date(model.get("updatedTime").getAsLong()));
        if (publisher != null) {
            vo.addProperty("publisher", LoginOperations.idText(publisher));
            vo.addProperty("publisherFullName", Task.text(publisher, "firstName") + " " + Task.text(publisher, "lastName"));
        }
        return vo;
    }

    /** The model's tree: BIMProjectModelVO, its ifcObject holding the worksets, their documents and revisions. */
    static Answer worksets(DataStore store, Task task) {
        JsonObject model = readableModel(store, task.user, task.param("model_id", ""));
        if (model == null)
            return Answer.failed(404, "no such model");
        long modelId = model.get("modelId").getAsLong();
        JsonArray worksets = new JsonArray();
        for (JsonElement item : model.getAsJsonArray("worksets")) {
            JsonObject workset = item.getAsJsonObject();
            long folderId = workset.get("folderId").getAsLong();
            String folderIdText = FileOperations.folderIdText(store.first("folders", f -> f.get("folderId").getAsLong() == folderId));
            JsonArray documents = new JsonArray();
            for (JsonElement docItem : workset.getAsJsonArray("documents")) {
                JsonObject document = docItem.getAsJsonObject();
                JsonArray revisions = new JsonArray();
                for (JsonElement revItem : document.getAsJsonArray("revisions")) {
                    JsonObject revision = revItem.getAsJsonObject();
                    JsonObject issue = new JsonObject();
                    issue.addProperty("revId", idText(revision, "revId"));
                    issue.addProperty("fileName", Task.text(revision, "fileName"));
                    issue.addProperty("name", Task.text(revision, "fileName"));
                    issue.addProperty("bimIssueNumber", Task.text(revision, "issueNo"));
                    issue.addProperty("folderId", folderIdText);
                    Path file = store.folder().resolve("models").resolve(revision.get("revId").getAsString() + ".hsf");
                    issue.addProperty("filesize", Files.exists(file) ? String.valueOf(file.toFile().length()) : "0");
                    revisions.add(issue);
                }
                JsonObject doc = new JsonObject();
                doc.addProperty("docId", idText(document, "docId"));
                doc.addProperty("name", Task.text(document, "name"));
                doc.add("ifcObjects", revisions);
                documents.add(doc);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("worksetId", idText(workset, "worksetId"));
            vo.addProperty("folderId", folderIdText);
            vo.addProperty("name", Task.text(workset, "name"));
            vo.addProperty("permission", Task.text(workset, "permission"));
            vo.add("ifcObjects", documents);
            worksets.add(vo);
        }
        JsonObject ifcObject = new JsonObject();
        ifcObject.add("ifcObjects", worksets);
        JsonObject answer = new JsonObject();
        answer.add("ifcObject", ifcObject);
        answer.addProperty("has_views", String.valueOf(!store.find("views", v -> v.get("modelId").getAsLong() == modelId
                && readableView(store, task.user, v.get("viewId").getAsString()) != null).isEmpty()));
        answer.addProperty("has_discussions", String.valueOf(model.get("hasDiscussions").getAsBoolean()));
        answer.addProperty("user_privilege", "view");
        return Answer.ok(answer);
    }

    static JsonArray views(DataStore store, Task task) {
        JsonArray answer = new JsonArray();
        JsonObject model = readableModel(store, task.user, task.param("modelId", task.param("model_id", "")));
        if (model == null)
            return answer;
        long modelId = model.get("modelId").getAsLong();
        List<JsonObject> views = store.find("views", v -> v.get("modelId").getAsLong() == modelId
                && readableView(store, task.user, v.get("viewId").getAsString()) != null);
        views.sort(Comparator.comparingLong((JsonObject v) -> v.get("createdTime").getAsLong()).reversed());
        for (JsonObject view : views)
            answer.add(viewVO(store, view));
        return answer;
    }

    static JsonObject viewVO(DataStore store, JsonObject view) {
        JsonObject project = ProjectOperations.project(store, view.get("projectId").getAsString());
        long creatorId = view.get("creatorId").getAsLong();
        JsonObject creator = store.first("users", u -> u.get("userId").getAsLong() == creatorId);
        JsonObject vo = new JsonObject();
        vo.addProperty("viewId", idText(view, "viewId"));
        vo.addProperty("viewName", Task.text(view, "viewName"));
        vo.addProperty("revisionIds", Task.text(view, "revisionIds"));
        vo.addProperty("isMarkUp", view.get("isMarkUp").getAsBoolean());
        vo.addProperty("isPrivate", view.get("isPrivate").getAsBoolean());
        vo.addProperty("isActive", true);
        vo.addProperty("projectId", FileOperations.projectIdText(project));
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("modelId", view.get("modelId").getAsString());
        vo.addProperty("createdDate", date(view.get("createdTime").getAsLong()));
        if (creator != null) {
            vo.addProperty("creatorUserId", LoginOperations.idText(creator));
            vo.addProperty("creatorUserName", Task.text(creator, "firstName") + " " + Task.text(creator, "lastName"));
        }
        return vo;
    }

    /** The view's file, for the native core to fetch; DATA's FilePath then names the local copy. */
    static Answer viewFile(DataStore store, Task task) {
        JsonObject view = readableView(store, task.user, task.param("viewId", ""));
        if (view == null)
            return Answer.failed(404, "no such view");
        JsonObject data = new JsonObject();
        data.addProperty("fileName", view.get("viewId").getAsString() + ".hsf");
        data.addProperty("FileExtention", "hsf");
        data.addProperty("FilePath", "");
        Answer answer = Answer.ok(data);
        answer.downloadUrl = task.baseUrl + "/adoddlenavigatorapi/models/viewFile/" + view.get("viewId").getAsString();
        return answer;
    }

    /** Stores a view of a model with the files the app sent (DATA's FILES: filePathHsf, filePathView). */
    static Answer saveView(DataStore store, Task task) throws Exception {
        JsonObject model = readableModel(store, task.user, task.param("ModelID", ""));
        JsonObject files = task.data.has("FILES") ? task.data.getAsJsonObject("FILES") : new JsonObject();
        if (model == null)
            return Answer.failed(404, "no such model");
        if (!files.has("filePathHsf"))
            return Answer.failed(400, "the view's file was not sent");
        JsonObject view = new JsonObject();
        long viewId = store.nextId("views", "viewId");
        view.addProperty("viewId", viewId);
        view.addProperty("hash", Long.toString(viewId * 7919, 36));
        view.addProperty("modelId", model.get("modelId").getAsLong());
        view.addProperty("projectId", model.get("projectId").getAsLong());
        view.addProperty("viewName", task.param("ViewName", "View " + viewId));
        StringBuilder revisions = new StringBuilder();
        for (String revId : task.param("RevID", "").split(","))
            if (!revId.isEmpty())
                revisions.append(revisions.length() > 0 ? "," : "").append(Task.plain(revId));
        view.addProperty("revisionIds", revisions.toString());
        view.addProperty("isMarkUp", Boolean.parseBoolean(task.param("isMarkup", "false")));
        view.addProperty("isPrivate", false);
        view.addProperty("creatorId", task.userId());
        view.addProperty("createdTime", System.currentTimeMillis());
        Path folder = Files.createDirectories(store.folder().resolve("views"));
        Files.write(folder.resolve(viewId + ".hsf"), Base64.getDecoder().decode(files.get("filePathHsf").getAsString()));
        if (files.has("filePathView"))
            Files.write(folder.resolve(viewId + ".jpeg"), Base64.getDecoder().decode(files.get("filePathView").getAsString()));
        store.add("views", view);
        JsonArray answer = new JsonArray();
        answer.add(viewVO(store, view));
        return Answer.ok(answer);
    }
}
