package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the vendor server's operations of the file viewer (business category 1, task type
 * 2): a revision's PDF for comparing two revisions (15), the file view page that the viewer opens
 * for a file's attachments (17), the attachments of a document (14, table attachments, each
 * fetched by the native core into the app's storage; content files/attachment-<id>.<ext>, REST
 * /download/attachment/<id>) and the discussions on a document (4, table fileComments: a record
 * each message, the messages of one commentId a thread); the CDE dashboard's discussions (6: the
 * threads on the documents the user may read, newest message first, paged as the forms are).
 */
final class FileViewOperations {
    private FileViewOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/15", false, task -> pdfForCompare(store, task));
        server.register("1/2/17", false, task -> Answer.ok(PAGE));
        server.register("1/2/14", false, task -> attachments(store, task));
        server.register("1/2/4", false, task -> comments(store, task));
        server.register("1/2/6", false, task -> Answer.ok(FormOperations.page(store, task, discussions(store, task))));
    }

    /** The threads on a document the user may read, oldest first, each with its messages in order, as the app's CommentMessageVO. */
    private static Answer comments(DataStore store, Task task) {
        String documentId = Task.plain(task.param("documentId", ""));
        JsonObject file = store.first("files", f -> f.get("documentId").getAsString().equals(documentId));
        JsonArray threads = new JsonArray();
        if (file == null || FileOperations.readableFile(store, task.user, file.get("revisionId").getAsString()) == null)
            return Answer.ok(threads);
        List<JsonObject> messages = store.find("fileComments", c -> c.get("documentId").getAsString().equals(documentId));
        messages.sort(Comparator.comparingLong(c -> c.get("createTime").getAsLong()));
        Map<String, JsonObject> byComment = new LinkedHashMap<>();
        for (JsonObject message : messages) {
            String commentId = message.get("commentId").getAsString();
            JsonObject thread = byComment.computeIfAbsent(commentId, id -> {
                JsonObject vo = new JsonObject();
                vo.addProperty("comment_id", id);
                vo.addProperty("comment_num", String.valueOf(byComment.size() + 1));
                vo.addProperty("revision_id", message.get("revisionId").getAsString());
                vo.add("messageVO", new JsonArray());
                threads.add(vo);
                return vo;
            });
            long authorId = message.get("authorId").getAsLong();
            JsonObject author = store.first("users", u -> u.get("userId").getAsLong() == authorId);
            String created = new SimpleDateFormat("dd-MMM-yyyy", Locale.UK).format(new Date(message.get("createTime").getAsLong()));
            JsonObject vo = new JsonObject();
            vo.addProperty("comment_msg_id", message.get("msgId").getAsString());
            vo.addProperty("comment_id_txt", "C" + thread.get("comment_num").getAsString());
            vo.addProperty("comment_title", Task.text(message, "title"));
            vo.addProperty("comment_text", Task.text(message, "text"));
            vo.addProperty("comment_creation_date", created);
            vo.addProperty("comment_creation_date_str", created);
            vo.addProperty("msg_author_id", String.valueOf(authorId));
            vo.addProperty("author_name", author == null ? "" : Task.text(author, "screenName"));
            vo.addProperty("org_name", author == null ? "" : Task.text(author, "orgName"));
            thread.getAsJsonArray("messageVO").add(vo);
            thread.addProperty("reply_count", thread.getAsJsonArray("messageVO").size() - 1);
        }
        return Answer.ok(threads);
    }

    /** One row a thread, as the dashboard's CommentDetailsVO_Actions: the file it is on, its first message's title and author, its last message's time. */
    private static List<JsonObject> discussions(DataStore store, Task task) {
        List<JsonObject> messages = store.find("fileComments", c -> FileOperations.readableFile(store, task.user, c.get("revisionId").getAsString()) != null);
        messages.sort(Comparator.comparingLong(c -> c.get("createTime").getAsLong()));
        Map<String, JsonObject> threads = new LinkedHashMap<>();
        for (JsonObject message : messages) {
            JsonObject vo = threads.get(message.get("commentId").getAsString());
            if (vo == null) {
                JsonObject file = FileOperations.readableFile(store, task.user, message.get("revisionId").getAsString());
                vo = FileOperations.documentVO(store, file, ProjectOperations.project(store, file.get("projectId").getAsString()));
                long authorId = message.get("authorId").getAsLong();
                JsonObject author = store.first("users", u -> u.get("userId").getAsLong() == authorId);
                vo.addProperty("docTitle", Task.text(file, "title"));
                vo.addProperty("commId", message.get("commentId").getAsString());
                vo.addProperty("commentMsgId", message.get("msgId").getAsString());
                vo.addProperty("title", Task.text(message, "title"));
                vo.addProperty("oriCommentTitle", Task.text(message, "title"));
                vo.addProperty("originator", String.valueOf(authorId));
                vo.addProperty("originatorDisplayName", author == null ? "" : Task.text(author, "screenName"));
                vo.addProperty("orgName", author == null ? "" : Task.text(author, "orgName"));
                vo.addProperty("modelId", "0"); // a file's discussion, not a model's
                vo.addProperty("docTypeId", "1"); // a document (the models, types 4 and 6, are not files here)
                threads.put(message.get("commentId").getAsString(), vo);
            }
            vo.addProperty("noOfMessages", vo.has("noOfMessages") ? vo.get("noOfMessages").getAsInt() + 1 : 1);
            vo.addProperty("updatedTime", message.get("createTime").getAsLong());
            vo.addProperty("updated", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(message.get("createTime").getAsLong())));
        }
        List<JsonObject> list = new java.util.ArrayList<>(threads.values());
        list.sort(Comparator.comparingLong((JsonObject t) -> t.get("updatedTime").getAsLong()).reversed());
        return list;
    }

    /**
     * The file view page: asked for a file's attachments (offlineAttachAssocCallback) it requests
     * them from the app (action 1721), lists the answer and hands a chosen one back to the app.
     */
    static final String PAGE = "<html><body><ul id=\"list\"></ul><script>\n"
            + "function offlineAttachAssocCallback() { location.href = 'js-frame:' + JSON.stringify({action_id: 1721, entityType: 3}); }\n"
            + "function offlineModeCallback(answer) {\n"
            + "  if (answer.actionId != 1721) return;\n"
            + "  JSON.parse(answer.responseData).forEach(function (a) {\n"
            + "    var item = document.createElement('li'); item.textContent = a.title;\n"
            + "    item.onclick = function () { location.href = 'js-frame:offlineAttachmentAssociationClick:' + JSON.stringify(a.attachFilePath); };\n"
            + "    document.getElementById('list').appendChild(item); });\n"
            + "}\n</script></body></html>";

    /** The attachments of a document the user may read, as the app's AttachmentVO, each with its content's address. */
    private static Answer attachments(DataStore store, Task task) {
        String documentId = Task.plain(task.param("documentId", ""));
        JsonObject file = store.first("files", f -> f.get("documentId").getAsString().equals(documentId));
        JsonArray list = new JsonArray();
        if (file == null || FileOperations.readableFile(store, task.user, file.get("revisionId").getAsString()) == null)
            return Answer.ok(list);
        for (JsonObject attachment : store.find("attachments", a -> a.get("documentId").getAsString().equals(documentId))) {
            String name = Task.text(attachment, "fileName");
            JsonObject vo = new JsonObject();
            vo.addProperty("fileName", name);
            vo.addProperty("title", Task.text(attachment, "title"));
            vo.addProperty("type", attachment.get("type").getAsInt());
            vo.addProperty("revisionId", attachment.get("attachmentId").getAsString());
            vo.addProperty("folderId", file.get("folderId").getAsString());
            vo.addProperty("fileType", name.substring(name.lastIndexOf('.') + 1));
            vo.addProperty("attachFilePath", "");
            vo.addProperty("downloadUrl", task.baseUrl + "/download/attachment/" + attachment.get("attachmentId").getAsString());
            list.add(vo);
        }
        return Answer.ok(list);
    }

    /** The content of an attachment of a document the user may read; null otherwise. */
    static byte[] attachmentContent(DataStore store, JsonObject user, String attachmentId) throws java.io.IOException {
        JsonObject attachment = store.first("attachments", a -> a.get("attachmentId").getAsString().equals(attachmentId));
        JsonObject file = attachment == null ? null : store.first("files", f -> f.get("documentId").equals(attachment.get("documentId")));
        if (file == null || FileOperations.readableFile(store, user, file.get("revisionId").getAsString()) == null)
            return null;
        String name = Task.text(attachment, "fileName");
        java.nio.file.Path path = store.folder().resolve("files").resolve("attachment-" + attachmentId + name.substring(name.lastIndexOf('.')));
        return java.nio.file.Files.exists(path) ? java.nio.file.Files.readAllBytes(path) : null;
    }

    /**
     * The PDF of a revision the user may read, fetched by the native core into the app's storage
     * under a name of its own (two revisions of a file share its name); DATA's pdfFilePath names it.
     * Only PDFs compare.
     */
    private static Answer pdfForCompare(DataStore store, Task task) {
        JsonObject file = FileOperations.readableFile(store, task.user, task.param("revisionId", ""));
        if (file == null || !Task.text(file, "fileName").toLowerCase(Locale.ROOT).endsWith(".pdf"))
            return Answer.failed(404, "no PDF to compare");
        JsonObject data = new JsonObject();
        data.addProperty("fileName", file.get("revisionId").getAsString() + "_" + Task.text(file, "fileName"));
        data.addProperty("pdfFilePath", "");
        Answer answer = Answer.ok(data);
        answer.downloadUrl = task.baseUrl + "/download/" + file.get("revisionId").getAsString();
        return answer;
    }
}
