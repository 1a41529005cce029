package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor server's offline operations (business category 1, task type 1): folders
 * (operation 2) or files (3, each the revision the user chose) that a user marks offline on a device
 * are kept in the table offline (which the file listing reads for its isMarkOffline),
 * and the sync answers each marked folder and each file in it (models/Offline/SyncFileResponceVO),
 * every file with its listing fields and the address of its content, which the native core fetches
 * into the app's storage. Operation 7 syncs again all that the user marked on the device. Task
 * type 3 takes folders (2) or files (3) off again and answers the folders and files that are no
 * longer offline (models/Offline/RemoveSyncResponceVO).
 */
final class OfflineOperations {
    private OfflineOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/1/2", false, task -> {
            JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
            if (project == null || !ProjectOperations.privilege(project, task.userId()).contains(",81,"))
                return Answer.failed(403, "no privilege to take files offline");
            for (String folderId : task.param("folderId", "").split(","))
                mark(store, task, project, Task.plain(folderId), null);
            return Answer.ok(sync(store, task));
        });
        server.register("1/1/3", false, task -> {
            for (JsonElement item : list(task, "project_data_list")) {
                JsonObject project = ProjectOperations.project(store, Task.text(item.getAsJsonObject(), "project_Id"));
                if (project == null || !ProjectOperations.privilege(project, task.userId()).contains(",81,"))
                    return Answer.failed(403, "no privilege to take files offline");
                for (JsonElement folder : item.getAsJsonObject().getAsJsonArray("folder_data_list"))
                    for (JsonElement documentId : folder.getAsJsonObject().getAsJsonArray("doc_Ids"))
                        mark(store, task, project, null, documentId.getAsString());
            }
            return Answer.ok(sync(store, task));
        });
        server.register("1/1/7", false, task -> Answer.ok(sync(store, task)));
        server.register("1/3/2", false, task -> {
            List<String> folderIds = new ArrayList<>();
            for (String folderId : task.param("folderId", "").split(","))
                folderIds.add(Task.plain(folderId));
            return remove(store, task, "folderId", folderIds);
        });
        server.register("1/3/3", false, task -> {
            List<String> documentIds = new ArrayList<>();
            for (JsonElement item : list(task, "project_data_list"))
                for (JsonElement folder : item.getAsJsonObject().getAsJsonArray("folder_data_list"))
                    for (JsonElement documentId : folder.getAsJsonObject().getAsJsonArray("doc_Ids"))
                        documentIds.add(Task.plain(documentId.getAsString()));
            return remove(store, task, "documentId", documentIds);
        });
    }

    /** Takes the user's marks of these folders or files off the device; answers what is no longer offline. */
    private static Answer remove(DataStore store, Task task, String idField, List<String> ids) {
        JsonObject before = sync(store, task);
        long userId = task.userId();
        String deviceId = task.param("deviceId", "");
        store.remove("offline", m -> m.get("userId").getAsLong() == userId && Task.text(m, "deviceId").equals(deviceId)
                && ids.contains(Task.text(m, idField)));
        JsonObject after = sync(store, task);
        JsonObject answer = new JsonObject();
        answer.add("removeFolderData", gone(before.getAsJsonArray("syncFolderData"), after.getAsJsonArray("syncFolderData"), "folderId"));
        answer.add("removeDocumentData", gone(before.getAsJsonArray("syncDocumentData"), after.getAsJsonArray("syncDocumentData"), "documentId"));
        return Answer.ok(answer);
    }

    /** The ids (plain) of the items in before that are not in after, as {documentId|folderId}. */
    private static JsonArray gone(JsonArray before, JsonArray after, String idField) {
        List<String> kept = new ArrayList<>();
        for (JsonElement item : after)
            kept.add(Task.plain(Task.text(item.getAsJsonObject(), idField)));
        JsonArray gone = new JsonArray();
        for (JsonElement item : before) {
            String id = Task.plain(Task.text(item.getAsJsonObject(), idField));
            if (!kept.contains(id)) {
                JsonObject removed = new JsonObject();
                removed.addProperty(idField, id);
                gone.add(removed);
            }
        }
        return gone;
    }

    /** A parameter that holds a JSON array, sent as an array or as its text. */
    private static JsonArray list(Task task, String name) {
        JsonElement value = task.data.get(name);
        if (value != null && value.isJsonPrimitive())
            value = JsonParser.parseString(value.getAsString());
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The folder's ancestors and itself, from the top: ",4001,4002,". */
    static String folderPath(DataStore store, long folderId) {
        String path = ",";
        for (long id = folderId; id != 0; ) {
            long current = id;
            JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == current);
            path = "," + current + path;
            id = folder == null ? 0 : folder.get("parentFolderId").getAsLong();
        }
        return path;
    }

    /**
     * Keeps a folder's or a file's mark. A file comes as its listing's documentId, "<document>$$<hash
     * of the revision>", so the mark keeps that revision (the document's latest when the hash names none).
     */
    private static void mark(DataStore store, Task task, JsonObject project, String folderId, String documentId) {
        long userId = task.userId();
        String deviceId = task.param("deviceId", "");
        String idField = folderId != null ? "folderId" : "documentId";
        String id = folderId != null ? folderId : Task.plain(documentId);
        String revisionId = null;
        if (folderId == null) {
            String hash = documentId.contains("$$") ? documentId.substring(documentId.indexOf("$$") + 2) : "";
            List<JsonObject> revisions = store.find("files", f -> f.get("documentId").getAsString().equals(id));
            if (revisions.isEmpty())
                return;
            revisions.sort((a, b) -> b.get("revisionNum").getAsInt() - a.get("revisionNum").getAsInt());
            JsonObject revision = revisions.stream().filter(f -> hash.equals(Task.text(f, "hash"))).findFirst().orElse(revisions.get(0));
            revisionId = revision.get("revisionId").getAsString();
        }
        JsonObject mark = store.first("offline", m -> m.get("userId").getAsLong() == userId && Task.text(m, "deviceId").equals(deviceId)
                && id.equals(Task.text(m, idField)));
        if (mark != null) {
            if (revisionId != null) {
                mark.addProperty("revisionId", revisionId);
                store.save("offline");
            }
            return;
        }
        mark = new JsonObject();
        mark.addProperty("userId", userId);
        mark.addProperty("deviceId", deviceId);
        mark.addProperty("projectId", project.get("projectId").getAsLong());
        mark.addProperty(idField, id);
        if (revisionId != null)
            mark.addProperty("revisionId", revisionId);
        store.add("offline", mark);
    }

    /** Whether the user marked the file revision, or (unless byItself) a folder holding it, offline (on the device, when one is named). */
    static boolean isMarked(DataStore store, long userId, String deviceId, JsonObject file, boolean byItself) {
        for (JsonObject mark : store.find("offline", m -> m.get("userId").getAsLong() == userId
                && (deviceId == null || deviceId.isEmpty() || deviceId.equals(Task.text(m, "deviceId")))))
            if (mark.has("folderId") ? !byItself && FileOperations.isInside(store, file.get("folderId").getAsLong(), mark.get("folderId").getAsLong())
                    : file.get("revisionId").getAsString().equals(Task.text(mark, "revisionId")))
                return true;
        return false;
    }

    /** Every folder and file that the user marked offline on the device, files of marked folders (and their subfolders) included. */
    static JsonObject sync(DataStore store, Task task) {
        long userId = task.userId();
        String deviceId = task.param("deviceId", "");
        List<JsonObject> marks = store.find("offline", m -> m.get("userId").getAsLong() == userId && Task.text(m, "deviceId").equals(deviceId));
        JsonArray folders = new JsonArray();
        JsonArray documents = new JsonArray();
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject mark : marks) {
            JsonObject project = ProjectOperations.project(store, Task.text(mark, "projectId"));
            if (project == null || !ProjectOperations.isMember(project, userId))
                continue;
            if (mark.has("folderId")) {
                long folderId = mark.get("folderId").getAsLong();
                JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId);
                if (folder == null)
                    continue;
                JsonObject synced = FileOperations.folderVO(store, folder, project, userId);
                synced.addProperty("syncStatus", 1);
                synced.addProperty("folderPath", folderPath(store, folderId));
                folders.add(synced);
                for (JsonObject file : store.find("files", f -> FileOperations.isInside(store, f.get("folderId").getAsLong(), folderId)))
                    if (!files.contains(file))
                        files.add(file);
            } else {
                JsonObject file = store.first("files", f -> f.get("revisionId").getAsString().equals(Task.text(mark, "revisionId")));
                if (file != null && !files.contains(file))
                    files.add(file);
            }
        }
        for (JsonObject file : files) {
            JsonObject project = store.first("projects", p -> p.get("projectId").getAsLong() == file.get("projectId").getAsLong());
            JsonObject synced = FileOperations.documentVO(store, file, project);
            boolean hasContent = FileOperations.content(store, file) != null;
            synced.addProperty("syncStatus", hasContent ? 1 : 0);
            synced.addProperty("folderPath", folderPath(store, file.get("folderId").getAsLong()));
            if (hasContent)
                synced.addProperty("downloadUrl", task.baseUrl + "/download/" + file.get("revisionId").getAsString());
            documents.add(synced);
        }
        JsonObject answer = new JsonObject();
        answer.add("syncFolderData", folders);
        answer.add("syncDocumentData", documents);
        return answer;
    }
}
