package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor server's e-mail links (business category -1, task 6, operation 2): the
 * links it mails are <ADODDLE_URL>/link?linkId=N; the app sends the link it was opened with
 * (DATA.linkUrl) and gets the link's data as the app reads it: what it is for (notificationLinkFor),
 * its ids as the app addresses them (notificationLinkVO) and portalDirectLink, the link itself; then
 * by what the link points at:
 * - a file (a link with revisionId): its name, document id, and the ids the public file view reads,
 *   at the top level (projectId, revisionId, dcId, folderId) and in shareUrlVO, the file as the file
 *   list shows it (documentResponseVO); a link to a discussion on the file (link type 8, commentId)
 *   needs a login (isLoginRequired) and names the thread (commentID) and its first message (commentMsgId);
 * - a folder (FOLDER_SHARELINK): folderVO, the folder as the file list shows it; -1/6/5 (DATA.CALLING_URL
 *   /adoddlepublic/folderShareLink) lists such a shared folder's files, each document's latest
 *   revision, paged by recordStartFrom / recordBatchSize (includePublicSubFolder "1": its sub-folders' too);
 *   a folder that no folder link shares answers 404;
 * - a form (link type 7, formId): appTypeId, instanceGroupId and formTypeName of the form and the form
 *   itself (formDetailsVO, from table "forms");
 * - a form type's forms (link type 11, formTypeId): appTypeId, instanceGroupId and formTypeName of the
 *   form type and the project's form types of that app in their groups (formType_List, table "formTypes").
 * Seed links: data/links.json. An unknown link, or one whose file, folder or form is gone, answers 404.
 * The same operation calls a server path that the app names (DATA.CALLING_URL); served here:
 * /commonapi/workspace/getWorkspacesInformationSettings, the geo-tagging setting of the projects
 * that DATA.projectsDetail's projectIds names, from workspaceSettings.json (member projects only).
 */
final class EmailLinkOperations {
    private static final String WORKSPACE_SETTINGS = "/commonapi/workspace/getWorkspacesInformationSettings";
    private static final Pattern LINK_ID = Pattern.compile("[?&]linkId=(\\d+)");

    private EmailLinkOperations() {
    }

    static void register(StandInServer server) {
        server.register("-1/6/2", true, task -> task.param("CALLING_URL") == null ? linkData(server.store, task.param("linkUrl", ""))
                : WORKSPACE_SETTINGS.equals(task.param("CALLING_URL")) && task.user != null ? workspaceSettings(server.store, task)
                : Answer.failed(404, "no such path"));
        server.register("-1/6/5", true, task -> publicFolder(server.store, task));
    }

    private static Answer linkData(DataStore store, String linkUrl) {
        Matcher id = LINK_ID.matcher(linkUrl);
        JsonObject link = id.find() ? store.first("links", l -> id.group(1).equals(l.get("linkId").getAsString())) : null;
        JsonObject project = link == null ? null : ProjectOperations.project(store, link.get("projectId").getAsString());
        if (project == null)
            return Answer.failed(404, "no such link");
        JsonObject vo = new JsonObject();
        vo.addProperty("linkId", link.get("linkId").getAsString());
        vo.addProperty("linkTypeId", link.get("linkTypeId").getAsInt());
        vo.addProperty("userId", link.get("userId").getAsInt());
        vo.addProperty("projectId", FileOperations.projectIdText(project));
        JsonObject answer = new JsonObject();
        answer.addProperty("notificationLinkFor", Task.text(link, "notificationLinkFor"));
        answer.addProperty("portalDirectLink", linkUrl);
        JsonObject file = link.has("revisionId") ? store.first("files", f -> f.get("revisionId").getAsLong() == link.get("revisionId").getAsLong()) : null;
        if (link.has("revisionId") && file == null)
            return Answer.failed(404, "the linked file is gone");
        if (link.has("folderId") || file != null) {
            long folderId = (file != null ? file : link).get("folderId").getAsLong();
            JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId);
            if (folder == null)
                return Answer.failed(404, "the linked folder is gone");
            vo.addProperty("folderId", FileOperations.folderIdText(folder));
            if (file == null) {
                answer.addProperty("folderLinkTypeId", link.get("linkTypeId").getAsInt());
                answer.add("folderVO", FileOperations.folderVO(store, folder, project, link.get("userId").getAsLong()));
            }
        }
        if (file != null) {
            vo.addProperty("revisionId", file.get("revisionId").getAsString() + "$$" + Task.text(file, "hash"));
            answer.addProperty("documentId", file.get("documentId").getAsString() + "$$" + Task.text(file, "hash"));
            answer.addProperty("fileName", Task.text(file, "fileName"));
            answer.addProperty("hasOnlineViewerSupport", true);
            JsonObject share = new JsonObject();
            share.add("id", link.get("linkId"));
            share.add("linkType", link.get("linkTypeId"));
            share.add("linkCreatedUserId", link.get("userId"));
            share.addProperty("isLinkActive", true);
            for (String field : new String[]{"projectId", "folderId", "revisionId"}) {
                share.add(field, vo.get(field));
                answer.add(field, vo.get(field));
            }
            answer.add("dcId", project.get("dcId"));
            answer.add("shareUrlVO", share);
            answer.add("documentResponseVO", FileOperations.documentVO(store, file, project));
        }
        if (file != null && link.has("commentId")) {
            JsonObject first = store.first("fileComments", c -> c.get("commentId").equals(link.get("commentId")));
            if (first == null)
                return Answer.failed(404, "the linked discussion is gone");
            answer.addProperty("isLoginRequired", true);
            answer.addProperty("commentID", first.get("commentId").getAsString());
            answer.addProperty("commentMsgId", first.get("msgId").getAsString());
        }
        for (String field : new String[]{"formTypeId", "formId", "msgId"})
            if (link.has(field))
                vo.addProperty(field, Task.text(link, field));
        JsonObject form = link.has("formId") ? store.first("forms", f -> Task.plain(Task.text(f, "formId")).equals(Task.text(link, "formId"))) : null;
        JsonObject formType = link.get("linkTypeId").getAsInt() == 11 ? store.first("formTypes",
                t -> Task.plain(Task.text(t, "formTypeID")).equals(Task.text(link, "formTypeId"))) : form;
        if (link.has("formId") && form == null || link.get("linkTypeId").getAsInt() == 11 && formType == null)
            return Answer.failed(404, "the linked form is gone");
        if (formType != null) {
            answer.addProperty("appTypeId", formType.get("appTypeId").getAsInt());
            answer.add("instanceGroupId", formType.get("instanceGroupId"));
            answer.add("formTypeName", formType.get("formTypeName"));
        }
        if (link.get("linkTypeId").getAsInt() == 7 && form != null)
            answer.add("formDetailsVO", form);
        if (link.get("linkTypeId").getAsInt() == 11)
            answer.add("formType_List", FormOperations.groups(store, query("projectId", vo.get("projectId").getAsString(),
                    "appType", formType.get("appTypeId").getAsString())));
        answer.add("notificationLinkVO", vo);
        return Answer.ok(answer);
    }

    /** The files of a folder that a folder link shares, as the public file list reads them (DocumentDetailsVO). */
    private static Answer publicFolder(DataStore store, Task task) {
        if (!"/adoddlepublic/folderShareLink".equals(task.param("CALLING_URL")))
            return Answer.failed(404, "no such path");
        long folderId = Long.parseLong(Task.plain(task.param("folderId", "0")));
        JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId
                && f.get("projectId").getAsString().equals(Task.plain(task.param("projectId", ""))));
        JsonObject link = store.first("links", l -> "FOLDER_SHARELINK".equals(Task.text(l, "notificationLinkFor"))
                && l.has("folderId") && l.get("folderId").getAsLong() == folderId);
        if (folder == null || link == null)
            return Answer.failed(404, "the folder is not shared");
        JsonObject project = ProjectOperations.project(store, task.param("projectId"));
        boolean subFolders = "1".equals(task.param("includePublicSubFolder"));
        List<JsonObject> files = store.find("files", f -> (f.get("folderId").getAsLong() == folderId
                || subFolders && FileOperations.isInside(store, f.get("folderId").getAsLong(), folderId))
                && store.first("files", later -> later.get("documentId").equals(f.get("documentId"))
                && later.get("revisionNum").getAsInt() > f.get("revisionNum").getAsInt()) == null);
        files.sort(Comparator.comparing(f -> Task.text(f, "docRef")));
        JsonArray data = new JsonArray();
        int from = task.intParam("recordStartFrom", 0);
        for (int i = from; i < files.size() && i - from < task.intParam("recordBatchSize", 25); i++) {
            JsonObject document = FileOperations.documentVO(store, files.get(i), project);
            Path content = FileOperations.content(store, files.get(i));
            document.addProperty("fileSize", content == null ? 0 : content.toFile().length());
            data.add(document);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("totalDocs", files.size());
        return Answer.ok(answer);
    }

    /** A request carrying the given parameters, for the work of another operation. */
    private static Task query(String... params) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < params.length; i += 2)
            data.addProperty(params[i], params[i + 1]);
        JsonObject taskData = new JsonObject();
        taskData.add("DATA", data);
        JsonObject request = new JsonObject();
        request.add("TASK_DATA", taskData);
        return new Task(request, null, null);
    }

    private static Answer workspaceSettings(DataStore store, Task task) {
        String ids = Task.text(JsonParser.parseString(task.param("projectsDetail", "{}")).getAsJsonObject(), "projectIds");
        JsonArray documents = new JsonArray();
        Matcher id = Pattern.compile("(\\d+)(\\$\\$\\w*)?").matcher(ids == null ? "" : ids);
        while (id.find()) {
            JsonObject project = ProjectOperations.project(store, id.group(1));
            if (project == null || !ProjectOperations.isMember(project, task.userId()))
                continue;
            JsonObject settings = store.first("workspaceSettings", s -> s.get("projectId").getAsString().equals(id.group(1)));
            JsonObject document = new JsonObject();
            document.addProperty("projectid", FileOperations.projectIdText(project));
            document.addProperty("enableGeoTagging", settings != null && settings.has("enableGeoTagging")
                    && settings.get("enableGeoTagging").getAsBoolean());
            documents.add(document);
        }
        JsonObject answer = new JsonObject();
        answer.add("documents", documents);
        return Answer.ok(answer);
    }
}
