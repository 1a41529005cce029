package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor server's file markup operations (business category 1, task type 2): the
 * project's workspace settings (21), each local annotation change of a markup in progress (18,
 * table markupChanges), saving the changes under a named markup (19, table markups), the markups of
 * a document (12, the app's models/MarkupVO) and dropping the changes of an unsaved markup (23).
 */
final class MarkupOperations {
    private MarkupOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/21", false, task -> Answer.ok(workspaceSettings(store, task.param("projectId", ""))));
        server.register("1/2/18", false, task -> {
            JsonObject change = new JsonObject();
            for (String field : new String[]{"id", "op", "author", "xfdf", "parentId", "markupId"})
                change.addProperty(field, task.param(field, ""));
            change.addProperty("userId", task.userId());
            store.remove("markupChanges", c -> Task.text(c, "markupId").equals(task.param("markupId", ""))
                    && Task.text(c, "id").equals(task.param("id", "")));
            return Answer.ok(store.add("markupChanges", change));
        });
        server.register("1/2/19", false, task -> saveMarkup(store, task));
        server.register("1/2/12", false, task -> {
            JsonArray markups = new JsonArray();
            String documentId = Task.plain(task.param("documentId", ""));
            for (JsonObject markup : store.find("markups", m -> Task.text(m, "documentId").equals(documentId)))
                markups.add(markupVO(store, markup));
            return Answer.ok(markups);
        });
        server.register("1/2/23", false, task -> {
            String markupId = task.param("markupId", "");
            boolean saved = store.first("markups", m -> Task.text(m, "markupId").equals(markupId)) != null;
            return Answer.ok(String.valueOf(saved ? 0 : store.remove("markupChanges", c -> Task.text(c, "markupId").equals(markupId))));
        });
    }

    static JsonObject workspaceSettings(DataStore store, String projectId) {
        JsonObject settings = store.first("workspaceSettings", s -> s.get("projectId").getAsString().equals(Task.plain(projectId)));
        JsonObject answer = settings == null ? new JsonObject() : settings.deepCopy();
        if (!answer.has("checkCreateCommentPref"))
            answer.addProperty("checkCreateCommentPref", 0);
        return answer;
    }

    /** The changes made under a markup id become a named markup of the document (saved again when edited); a name is unique per document. */
    private static Answer saveMarkup(DataStore store, Task task) {
        String markupId = task.param("markupId", "");
        String documentId = Task.plain(task.param("documentId", ""));
        String name = task.param("markupName", "");
        if (markupId.isEmpty() || name.isEmpty() || store.first("markups", m -> Task.text(m, "documentId").equals(documentId)
                && Task.text(m, "markupName").equals(name) && !Task.text(m, "markupId").equals(markupId)) != null)
            return Answer.failed(400, "invalid markup name");
        store.remove("markups", m -> Task.text(m, "markupId").equals(markupId));
        JsonObject markup = new JsonObject();
        markup.addProperty("markupId", markupId);
        markup.addProperty("markupName", name);
        markup.addProperty("documentId", documentId);
        markup.addProperty("revisionId", Task.plain(task.param("revisionId", "")));
        markup.addProperty("projectId", Task.plain(task.param("projectId", "")));
        markup.addProperty("userId", task.userId());
        markup.addProperty("created", System.currentTimeMillis());
        return Answer.ok(markupVO(store, store.add("markups", markup)));
    }

    static JsonObject markupVO(DataStore store, JsonObject markup) {
        String markupId = Task.text(markup, "markupId");
        JsonArray annotIds = new JsonArray();
        for (JsonObject change : store.find("markupChanges", c -> Task.text(c, "markupId").equals(markupId)))
            if (!"remove".equals(Task.text(change, "op")))
                annotIds.add(Task.text(change, "id"));
        long userId = markup.get("userId").getAsLong();
        JsonObject author = store.first("users", u -> u.get("userId").getAsLong() == userId);
        JsonObject vo = new JsonObject();
        vo.addProperty("markup_id", markupId);
        vo.addProperty("markup_filename", Task.text(markup, "markupName"));
        vo.addProperty("revision_id", Task.text(markup, "revisionId"));
        vo.addProperty("markupData", annotIds.toString());
        vo.addProperty("user_id", userId);
        vo.addProperty("markup_author_name", author == null ? "" : Task.text(author, "firstName") + " " + Task.text(author, "lastName"));
        vo.addProperty("markup_author_org_name", author == null ? "" : Task.text(author, "orgName"));
        vo.addProperty("markup_date", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(markup.get("created").getAsLong())));
        return vo;
    }
}
