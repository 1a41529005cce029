package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the vendor server's action operations (my actions): the files, forms and
 * discussions on which the signed-in user has an action still to do, paged by recordStartFrom /
 * recordBatchSize, and the counts the app shows as badges. Table "actions": one record per
 * resource, with its "entity" (document, form, comment or defect) and the "actions" on it, each
 * with its recipientId and actionStatus (0 = still to do).
 */
final class ActionOperations {
    private ActionOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("4/2/6", false, task -> Answer.ok(page(store, task, "document")));
        server.register("4/2/7", false, task -> Answer.ok(page(store, task, "form")));
        server.register("4/2/8", false, task -> Answer.ok(page(store, task, "comment")));
        server.register("4/2/1", false, task -> {
            JsonObject all = new JsonObject();
            all.add("documents", page(store, task, "document"));
            all.add("comments", page(store, task, "comment"));
            all.add("communications", page(store, task, "form"));
            return Answer.ok(all);
        });
        server.register("4/1/2", false, task -> Answer.ok(String.valueOf(count(store, task, false))));
        server.register("4/2/2", false, task -> Answer.ok(String.valueOf(count(store, task, false))));
        server.register("4/1/4", false, task -> Answer.ok(String.valueOf(count(store, task, true))));
        server.register("4/2/4", false, task -> Answer.ok(String.valueOf(count(store, task, true))));
    }

    /** The resources of an entity with an action of the user still to do, one page, with the user's actions on them. */
    static JsonObject page(DataStore store, Task task, String entity) {
        long userId = task.userId();
        String projectId = Task.plain(task.param("projectId"));
        List<JsonObject> pending = store.find("actions", r -> entity.equals(Task.text(r, "entity"))
                && (projectId == null || projectId.isEmpty() || Task.plain(Task.text(r, "projectId")).equals(projectId))
                && !actionsOf(r, userId).isEmpty());
        int from = task.intParam("recordStartFrom", 0);
        int size = task.intParam("recordBatchSize", 25);
        JsonArray data = new JsonArray();
        for (int i = from; i < pending.size() && i - from < size; i++) {
            JsonObject item = pending.get(i).deepCopy();
            item.remove("entity");
            item.add("actions", actionsOf(pending.get(i), userId));
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("totalDocs", pending.size());
        answer.addProperty("recordStartFrom", from);
        answer.addProperty("recordBatchSize", size);
        answer.addProperty("currentPageNo", task.intParam("currentPageNo", 1));
        answer.addProperty("listingType", task.intParam("listingType", 0));
        return answer;
    }

    /** The user's actions still to do on a resource. */
    static JsonArray actionsOf(JsonObject resource, long userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement action : resource.getAsJsonArray("actions"))
            if (action.getAsJsonObject().get("recipientId").getAsLong() == userId
                    && action.getAsJsonObject().get("actionStatus").getAsInt() == 0)
                mine.add(action);
        return mine;
    }

    /** How many actions the user still has to do: on defects, or on everything else. */
    static int count(DataStore store, Task task, boolean defects) {
        int count = 0;
        for (JsonObject resource : store.find("actions", r -> defects == "defect".equals(Task.text(r, "entity"))))
            count += actionsOf(resource, task.userId()).size();
        return count;
    }
}
