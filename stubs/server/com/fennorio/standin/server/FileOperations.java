package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vendor server's folder and file operations (business category 1): the combined
 * folder and file listing of a project or folder (the app's models/FilesFolderCombineVO), paged,
 * sorted and searched as the request asks (1/2/2), each file with isMarkOffline when the user
 * marked it, or a folder holding it, offline (OfflineOperations), then its lastSyncStatus as the sync
 * gives it ("1" synced, "0" no content to sync), and canRemoveOffline when the user marked the file
 * itself (a folder's files go off with the folder), hasComment and hasAttachment when its document
 * has discussions (table fileComments) or attachments (table attachments); a file's download (1/2/10) and a
 * folder's permissions (-1/2/10). File contents sit in the data folder's files/, named by revision id.
 */
final class FileOperations {
    private FileOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/2", false, task -> Answer.ok(listing(store, task)));
        server.register("1/2/10", false, task -> download(store, task));
        server.register("-1/2/10", false, task -> Answer.ok(permissions(store, task)));
    }

    /** The user's permission on each "projectId#folderId" of projFolderIds (comma separated). */
    private static JsonArray permissions(DataStore store, Task task) {
        JsonArray answer = new JsonArray();
        for (String pair : task.param("projFolderIds", "").split(",")) {
            String[] ids = pair.trim().split("#");
            if (ids.length != 2)
                continue;
            JsonObject project = ProjectOperations.project(store, ids[0]);
            long folderId = Long.parseLong(Task.plain(ids[1]));
            JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId);
            JsonObject permission = new JsonObject();
            permission.addProperty("projectId", Task.plain(ids[0]));
            permission.addProperty("folderId", folderId);
            permission.addProperty("permissionValue", project == null || folder == null
                    || folder.get("projectId").getAsLong() != project.get("projectId").getAsLong()
                    ? "0" : permission(store, folder, project, task.userId()));
            answer.add(permission);
        }
        return answer;
    }

    /**
     * A member's permission on a folder: the value the folder or its nearest parent folder gives
     * him (folders' "permissions", by user id), else full rights (1023); none (0) for others.
     */
    static String permission(DataStore store, JsonObject folder, JsonObject project, long userId) {
        if (!ProjectOperations.isMember(project, userId))
            return "0";
        for (JsonObject at = folder; at != null; ) {
            JsonObject given = at.getAsJsonObject("permissions");
            if (given != null && given.has(String.valueOf(userId)))
                return given.get(String.valueOf(userId)).getAsString();
            long parentId = at.get("parentFolderId").getAsLong();
            at = store.first("folders", f -> f.get("folderId").getAsLong() == parentId);
        }
        return "1023";
    }

    /** The file revision a member of its project may read; null otherwise. */
    static JsonObject readableFile(DataStore store, JsonObject user, String revisionId) {
        String plain = Task.plain(revisionId);
        JsonObject file = store.first("files", f -> f.get("revisionId").getAsString().equals(plain));
        if (file == null)
            return null;
        JsonObject project = store.first("projects", p -> p.get("projectId").getAsLong() == file.get("projectId").getAsLong());
        return ProjectOperations.isMember(project, user.get("userId").getAsLong()) && content(store, file) != null ? file : null;
    }

    private static Answer download(DataStore store, Task task) {
        JsonObject file = readableFile(store, task.user, task.param("revisionId", ""));
        if (file == null)
            return Answer.failed(404, "500");
        JsonObject data = new JsonObject();
        data.addProperty("fileName", Task.text(file, "fileName"));
        data.addProperty("revisionId", task.param("revisionId"));
        data.addProperty("filePath", "");
        Answer answer = Answer.ok(data);
        answer.downloadUrl = task.baseUrl + "/download/" + file.get("revisionId").getAsString();
        return answer;
    }

    static JsonObject listing(DataStore store, Task task) {
        JsonObject answer = new JsonObject();
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray folders = new JsonArray();
        JsonArray documents = new JsonArray();
        answer.add("folderData", folders);
        answer.add("documentData", documents);
        JsonObject common = new JsonObject();
        answer.add("documentCommonAttributes", common);
        if (project == null || !ProjectOperations.isMember(project, task.userId())) {
            common.addProperty("results-total", "0");
            return answer;
        }
        long projectId = project.get("projectId").getAsLong();
        long folderId = Long.parseLong(Task.plain(task.param("folderId", "0")));
        boolean subFolders = Boolean.parseBoolean(task.param("isIncludeSubFolder", "false"));
        if (Boolean.parseBoolean(task.param("isFolderDataReq", "true")))
            for (JsonObject folder : store.find("folders", f -> f.get("projectId").getAsLong() == projectId
                    && f.get("parentFolderId").getAsLong() == folderId))
                folders.add(folderVO(store, folder, project, task.userId()));
        if (Boolean.parseBoolean(task.param("isDocumentDataReq", "true"))) {
            String search = task.param("searchValue", "").toLowerCase(Locale.ROOT);
            List<JsonObject> files = store.find("files", f -> f.get("projectId").getAsLong() == projectId
                    && (folderId == 0 || f.get("folderId").getAsLong() == folderId
                    || subFolders && isInside(store, f.get("folderId").getAsLong(), folderId))
                    && (search.isEmpty() || (Task.text(f, "fileName") + " " + Task.text(f, "title") + " " + Task.text(f, "docRef"))
                    .toLowerCase(Locale.ROOT).contains(search)) && FilterOperations.passes(task.user, f));
            Comparator<JsonObject> order = "publishDate".equals(task.param("sortField", "publishDate"))
                    ? Comparator.comparingLong(f -> f.get("publishTime").getAsLong())
                    : Comparator.comparing(f -> String.valueOf(Task.text(f, task.param("sortField"))).toLowerCase(Locale.ROOT));
            if ("desc".equalsIgnoreCase(task.param("sortOrder", "desc")))
                order = order.reversed();
            files.sort(order);
            int from = task.intParam("recordStartFrom", 0);
            int size = task.intParam("recordBatchSize", 25);
            for (int i = from; i < files.size() && i - from < size; i++) {
                JsonObject vo = documentVO(store, files.get(i), project);
                boolean marked = OfflineOperations.isMarked(store, task.userId(), task.param("deviceId"), files.get(i), false);
                vo.addProperty("isMarkOffline", marked);
                // marked by itself, not through its folder: it can be taken off alone
                vo.addProperty("canRemoveOffline", OfflineOperations.isMarked(store, task.userId(), task.param("deviceId"), files.get(i), true));
                if (marked)
                    vo.addProperty("lastSyncStatus", content(store, files.get(i)) != null ? "1" : "0");
                documents.add(vo);
            }
            common.addProperty("results-total", String.valueOf(files.size()));
        }
        return answer;
    }

    static boolean isInside(DataStore store, long folderId, long ancestorId) {
        while (folderId != 0) {
            if (folderId == ancestorId)
                return true;
            long id = folderId;
            JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == id);
            folderId = folder == null ? 0 : folder.get("parentFolderId").getAsLong();
        }
        return false;
    }

    static String folderIdText(JsonObject folder) {
        return folder.get("folderId").getAsString() + "$$" + Task.text(folder, "hash");
    }

    static String projectIdText(JsonObject project) {
        return project.get("projectId").getAsString() + "$$" + Task.text(project, "hash");
    }

    static JsonObject folderVO(DataStore store, JsonObject folder, JsonObject project, long userId) {
        long id = folder.get("folderId").getAsLong();
        JsonObject vo = new JsonObject();
        vo.addProperty("folderId", folderIdText(folder));
        vo.addProperty("hfolderId", folderIdText(folder));
        vo.addProperty("folder_title", Task.text(folder, "name"));
        vo.addProperty("projectId", projectIdText(project));
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("isWorkspace", "0");
        vo.addProperty("isActive", "1");
        vo.addProperty("isPublic", folder.get("isPublic").getAsBoolean());
        vo.addProperty("hasSubFolder", store.first("folders", f -> f.get("parentFolderId").getAsLong() == id) != null);
        String permission = permission(store, folder, project, userId);
        vo.addProperty("permissionvalue", permission);
        vo.addProperty("permission_value", permission); // folders: FilesFolderListVO.permission_value
        vo.addProperty("isWatching", ProjectOperations.contains(folder, "watchers", userId));
        vo.addProperty("dcId", project.get("dcId").getAsInt());
        return vo;
    }

    static JsonObject documentVO(DataStore store, JsonObject file, JsonObject project) {
        JsonObject vo = new JsonObject();
        String fileName = Task.text(file, "fileName");
        long publisherId = file.get("publisherId").getAsLong();
        JsonObject publisher = store.first("users", u -> u.get("userId").getAsLong() == publisherId);
        long folderId = file.get("folderId").getAsLong();
        JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId);
        vo.addProperty("revisionId", file.get("revisionId").getAsString() + "$$" + Task.text(file, "hash"));
        vo.addProperty("strRevisionId", file.get("revisionId").getAsString());
        vo.addProperty("documentId", file.get("documentId").getAsString() + "$$" + Task.text(file, "hash"));
        vo.addProperty("strDocumentId", file.get("documentId").getAsString());
        vo.addProperty("fileName", fileName);
        vo.addProperty("fileNameWithExt", fileName);
        vo.addProperty("uploadFilename", fileName);
        vo.addProperty("fileType", fileName.substring(fileName.lastIndexOf('.') + 1));
        vo.addProperty("fileSize", (content(store, file) == null ? 0 : content(store, file).toFile().length() / 1024 + 1) + " KB");
        for (String field : new String[]{"title", "docRef", "issueNo", "status", "purposeOfIssue"})
            vo.addProperty(field, Task.text(file, field));
        vo.addProperty("revisionNum", file.get("revisionNum").getAsString());
        vo.addProperty("projectId", projectIdText(project));
        vo.addProperty("strProjectId", project.get("projectId").getAsString());
        vo.addProperty("projectName", Task.text(project, "projectName"));
        vo.addProperty("folderId", folder == null ? "0" : folderIdText(folder));
        vo.addProperty("strFolderId", String.valueOf(folderId));
        vo.addProperty("documentFolderPath", folder == null ? "" : Task.text(project, "projectName") + "\\" + Task.text(folder, "name"));
        vo.addProperty("dcId", project.get("dcId").getAsInt());
        vo.addProperty("isLatest", store.first("files", f -> f.get("documentId").equals(file.get("documentId"))
                && f.get("revisionNum").getAsInt() > file.get("revisionNum").getAsInt()) == null);
        vo.addProperty("projectViewerId", Task.text(project, "projectViewerId"));
        vo.addProperty("documentTypeId", 1); // a document (the models, types 4 and 6, are not files here)
        vo.add("viewerId", vo.get("projectViewerId")); // the file opens in its project's viewer
        String documentId = file.get("documentId").getAsString();
        vo.addProperty("hasComment", store.first("fileComments", c -> c.get("documentId").getAsString().equals(documentId)) != null);
        vo.addProperty("hasAttachment", store.first("attachments", a -> a.get("documentId").getAsString().equals(documentId)) != null);
        vo.addProperty("hasOnlineViewerSupport", true);
        vo.addProperty("permissionvalue", "1023");
        vo.addProperty("pubishTimeInMS", file.get("publishTime").getAsLong());
        vo.addProperty("publishDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(file.get("publishTime").getAsLong())));
        if (publisher != null) {
            vo.addProperty("publisherId", LoginOperations.idText(publisher));
            vo.addProperty("strPublisherId", String.valueOf(publisherId));
            vo.addProperty("publisher", Task.text(publisher, "firstName") + " " + Task.text(publisher, "lastName"));
            vo.addProperty("publisherFname", Task.text(publisher, "firstName"));
            vo.addProperty("publisherLname", Task.text(publisher, "lastName"));
            vo.addProperty("publisherEmail", Task.text(publisher, "email"));
            vo.addProperty("publisherOrgName", Task.text(publisher, "orgName"));
            vo.addProperty("publisherOrgId", Task.text(publisher, "orgId"));
        }
        return vo;
    }

    /** The stored content of a file revision, files/<revisionId>.<extension>; null when none. */
    static Path content(DataStore store, JsonObject file) {
        String name = Task.text(file, "fileName");
        Path path = store.folder().resolve("files").resolve(file.get("revisionId").getAsString() + name.substring(name.lastIndexOf('.')));
        return Files.exists(path) ? path : null;
    }
}
