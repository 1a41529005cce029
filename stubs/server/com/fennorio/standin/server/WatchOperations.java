package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in for the vendor server's hash values of a watch notification (business category -1,
 * task 2, operation 9): a push names projects, folders and revisions by their plain ids; the app
 * sends those entries (DATA.fieldValueJson, a JSON array) and gets them back with each id as the
 * app addresses it ("2001$$p7x2"). Ids the store does not hold are answered as sent.
 */
final class WatchOperations {
    private WatchOperations() {
    }

    static void register(StandInServer server) {
        server.register("-1/2/9", false, task -> Answer.ok(hashed(server.store, task.param("fieldValueJson", "[]"))));
    }

    private static JsonArray hashed(DataStore store, String entries) {
        JsonArray answer = new JsonArray();
        for (JsonElement entry : JsonParser.parseString(entries).getAsJsonArray()) {
            JsonObject copy = entry.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                if (!field.getValue().isJsonPrimitive())
                    continue;
                String id = Task.plain(field.getValue().getAsString());
                String table = table(field.getKey());
                if (table == null || !id.matches("\\d+"))
                    continue;
                String idField = table.equals("projects") ? "projectId" : table.equals("folders") ? "folderId"
                        : field.getKey().toLowerCase().startsWith("doc") ? "documentId" : "revisionId";
                JsonObject record = store.first(table, r -> r.has(idField) && id.equals(r.get(idField).getAsString()));
                if (record != null)
                    copy.addProperty(field.getKey(), id + "$$" + Task.text(record, "hash"));
            }
            answer.add(copy);
        }
        return answer;
    }

    /** The table that an id field names: project_id/projectId, folder_id/folderId, revision_id, doc_id. */
    private static String table(String field) {
        String name = field.toLowerCase().replace("_", "");
        if (name.equals("projectid"))
            return "projects";
        if (name.equals("folderid"))
            return "folders";
        if (name.equals("revisionid") || name.equals("docid") || name.equals("documentid"))
            return "files";
        return null;
    }
}
