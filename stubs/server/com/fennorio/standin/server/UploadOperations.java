package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * Stand-in for the vendor server's file upload (business category 1, task 2, operation 3): the
 * files of the request (DATA.filePaths, their contents in DATA.FILES.filePaths, base64, in the same
 * order) become files of the folder; a file of the same name there gets a new revision. The answer
 * lists the uploaded and the failed names, as the app's FileUploadResponseVO reads them.
 */
final class UploadOperations {
    private UploadOperations() {
    }

    static void register(StandInServer server) {
        server.register("1/2/3", false, task -> upload(server.store, task));
    }

    private static Answer upload(DataStore store, Task task) {
        JsonArray uploaded = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray paths = array(task.data, "filePaths");
        JsonObject files = task.data.has("FILES") && task.data.get("FILES").isJsonObject()
                ? task.data.getAsJsonObject("FILES") : new JsonObject();
        JsonArray contents = array(files, "filePaths");
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        long folderId = Long.parseLong(Task.plain(task.param("folderId", "0")));
        boolean allowed = project != null && ProjectOperations.isMember(project, task.userId())
                && store.first("folders", f -> f.get("folderId").getAsLong() == folderId
                && f.get("projectId").getAsLong() == project.get("projectId").getAsLong()) != null;
        for (int i = 0; i < paths.size(); i++) {
            String name = Path.of(paths.get(i).getAsString()).getFileName().toString();
            if (!allowed || i >= contents.size() || contents.get(i).isJsonNull()) {
                failed.add(name);
                continue;
            }
            try {
                store(store, task, project, folderId, name, Base64.getDecoder().decode(contents.get(i).getAsString()));
                uploaded.add(name);
            } catch (IOException | IllegalArgumentException e) {
                failed.add(name);
            }
        }
        JsonObject result = new JsonObject();
        result.add("sucess_files", uploaded);
        result.add("failedAttachedFiles", failed);
        result.add("remove_files", new JsonArray());
        JsonArray answer = new JsonArray();
        answer.add(result);
        return Answer.ok(answer);
    }

    private static void store(DataStore store, Task task, JsonObject project, long folderId, String name, byte[] content)
            throws IOException {
        long projectId = project.get("projectId").getAsLong();
        JsonObject previous = store.first("files", f -> f.get("projectId").getAsLong() == projectId
                && f.get("folderId").getAsLong() == folderId && name.equals(Task.text(f, "fileName")));
        long revisionId = store.nextId("files", "revisionId");
        JsonObject file = new JsonObject();
        file.addProperty("revisionId", revisionId);
        file.addProperty("documentId", previous != null ? previous.get("documentId").getAsLong() : store.nextId("files", "documentId"));
        file.addProperty("hash", "u" + revisionId);
        file.addProperty("projectId", projectId);
        file.addProperty("folderId", folderId);
        file.addProperty("fileName", name);
        file.addProperty("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        file.addProperty("docRef", previous != null ? Task.text(previous, "docRef") : name);
        file.addProperty("revisionNum", previous != null ? previous.get("revisionNum").getAsInt() + 1 : 1);
        file.addProperty("issueNo", previous != null ? String.valueOf(previous.get("revisionNum").getAsInt() + 1) : "1");
        file.addProperty("status", "For Information");
        file.addProperty("publisherId", task.userId());
        file.addProperty("publishTime", System.currentTimeMillis());
        file.addProperty("purposeOfIssue", "Information");
        Path folder = store.folder().resolve("files");
        Files.createDirectories(folder);
        Files.write(folder.resolve(revisionId + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "")), content);
        if (previous != null)
            store.remove("files", f -> f == previous);
        store.add("files", file);
        WatchOperations.record(store, task, file, previous != null ? 1 : 2, previous != null ? "Revised" : "Uploaded");
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
