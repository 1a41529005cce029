package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor server's e-mail links (business category -1, task 6, operation 2): the
 * links it mails are <ADODDLE_URL>/link?linkId=N; the app sends the link it was opened with
 * (DATA.linkUrl) and gets the link's data as the app reads it: what it is for (notificationLinkFor),
 * its ids as the app addresses them (notificationLinkVO, a JSON text), and for a file its document
 * id and name. Seed links: data/links.json. An unknown link answers 404.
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
    }

    private static Answer linkData(DataStore store, String linkUrl) {
        Matcher id = LINK_ID.matcher(linkUrl);
        JsonObject link = id.find() ? store.first("links", l -> id.group(1).equals(l.get("linkId").getAsString())) : null;
        if (link == null)
            return Answer.failed(404, "no such link");
        JsonObject vo = new JsonObject();
        vo.addProperty("linkId", link.get("linkId").getAsString());
        vo.addProperty("linkTypeId", link.get("linkTypeId").getAsInt());
        vo.addProperty("userId", link.get("userId").getAsInt());
        JsonObject project = ProjectOperations.project(store, link.get("projectId").getAsString());
        vo.addProperty("projectId", FileOperations.projectIdText(project));
        if (link.has("folderId")) {
            long folderId = link.get("folderId").getAsLong();
            vo.addProperty("folderId", FileOperations.folderIdText(store.first("folders", f -> f.get("folderId").getAsLong() == folderId)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("notificationLinkFor", Task.text(link, "notificationLinkFor"));
        if (link.has("revisionId")) {
            long revisionId = link.get("revisionId").getAsLong();
            JsonObject file = store.first("files", f -> f.get("revisionId").getAsLong() == revisionId);
            vo.addProperty("revisionId", revisionId + "$$" + Task.text(file, "hash"));
            answer.addProperty("documentId", file.get("documentId").getAsString() + "$$" + Task.text(file, "hash"));
            answer.addProperty("fileName", Task.text(file, "fileName"));
            answer.addProperty("hasOnlineViewerSupport", true);
        }
        for (String field : new String[]{"formTypeId", "formId", "msgId"})
            if (link.has(field))
                vo.addProperty(field, Task.text(link, field));
        answer.addProperty("notificationLinkVO", vo.toString());
        return Answer.ok(answer);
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
