package com.fennorio.standin.server;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for the vendor server's operations of the file viewer (business category 1, task type
 * 2): a revision's PDF for comparing two revisions (15).
 */
final class FileViewOperations {
    private FileViewOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("1/2/15", false, task -> pdfForCompare(store, task));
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
