package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor server's watch notifications (business category -1, task 2). The
 * activities table records who did what to which file (uploads add to it); a user's notifications
 * are the activities of others in the projects and folders (with their subfolders) he watches
 * (watchers, set by operations 5 and 6 in ProjectOperations), newest first, less those he cleared
 * (7); the count (4) is of those he has not yet seen (8). Operation 9 gives the hash values of a
 * push: a push names projects, folders and revisions by their plain ids; the app sends those
 * entries (DATA.fieldValueJson, a JSON array) and gets them back with each id as the app addresses
 * it ("2001$$p7x2"). Ids the store does not hold are answered as sent.
 */
final class WatchOperations {
    private WatchOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("-1/2/3", false, task -> Answer.ok(notifications(store, task.userId())));
        server.register("-1/2/4", false, task -> {
            JsonObject count = new JsonObject();
            count.add("activeNoticeList", new JsonArray());
            count.addProperty("unreadDashboardNotificationCount",
                    feed(store, task.userId()).stream().filter(a -> !ProjectOperations.contains(a, "readBy", task.userId())).count());
            return Answer.ok(count);
        });
        server.register("-1/2/7", false, task -> mark(store, task, "clearedBy"));
        server.register("-1/2/8", false, task -> mark(store, task, "readBy"));
        server.register("-1/2/9", false, task -> Answer.ok(hashed(store, task.param("fieldValueJson", "[]"))));
    }

    /** Records that the user of the task did an activity (EActivityType id and name) to a file revision. */
    static void record(DataStore store, Task task, JsonObject file, int activityTypeId, String activityName) {
        JsonObject activity = new JsonObject();
        activity.addProperty("activityId", store.nextId("activities", "activityId"));
        for (String field : new String[]{"projectId", "folderId", "revisionId", "documentId", "fileName"})
            activity.add(field, file.get(field));
        activity.addProperty("activityTypeId", activityTypeId);
        activity.addProperty("activityName", activityName);
        activity.addProperty("activityByUserId", task.userId());
        activity.addProperty("activityTime", System.currentTimeMillis());
        store.add("activities", activity);
    }

    /** Whether the user watches the project or the folder or one of its parent folders. */
    static boolean watches(DataStore store, long userId, JsonObject project, long folderId) {
        if (ProjectOperations.contains(project, "watchers", userId))
            return true;
        for (long id = folderId; id != 0; ) {
            long at = id;
            JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == at);
            if (folder == null)
                return false;
            if (ProjectOperations.contains(folder, "watchers", userId))
                return true;
            id = folder.get("parentFolderId").getAsLong();
        }
        return false;
    }

    /** The activities the user is notified of, newest first. */
    static List<JsonObject> feed(DataStore store, long userId) {
        List<JsonObject> feed = store.find("activities", a -> a.get("activityByUserId").getAsLong() != userId
                && !ProjectOperations.contains(a, "clearedBy", userId));
        feed.removeIf(a -> {
            JsonObject project = ProjectOperations.project(store, a.get("projectId").getAsString());
            return project == null || !ProjectOperations.isMember(project, userId)
                    || !watches(store, userId, project, a.get("folderId").getAsLong());
        });
        feed.sort((a, b) -> Long.compare(b.get("activityTime").getAsLong(), a.get("activityTime").getAsLong()));
        return feed;
    }

    /**
     * The notifications as NotificationFragment lists them: one {key: [notification...]} per row,
     * a row holding the next activities of one user, type and folder.
     */
    private static JsonArray notifications(DataStore store, long userId) {
        JsonArray rows = new JsonArray();
        JsonArray group = null;
        JsonObject first = null;
        for (JsonObject activity : feed(store, userId)) {
            if (first == null || !same(first, activity, "activityByUserId") || !same(first, activity, "activityTypeId")
                    || !same(first, activity, "folderId")) {
                first = activity;
                group = new JsonArray();
                JsonObject row = new JsonObject();
                row.add(activity.get("activityId").getAsString(), group);
                rows.add(row);
            }
            group.add(notification(store, activity, userId));
        }
        return rows;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return a.get(field).getAsString().equals(b.get(field).getAsString());
    }

    /** One activity as the app's WatchNotificationVO, with plain ids (operation 9 gives their hash values). */
    private static JsonObject notification(DataStore store, JsonObject activity, long userId) {
        long byId = activity.get("activityByUserId").getAsLong();
        JsonObject by = store.first("users", u -> u.get("userId").getAsLong() == byId);
        JsonObject project = ProjectOperations.project(store, activity.get("projectId").getAsString());
        long folderId = activity.get("folderId").getAsLong();
        JsonObject folder = store.first("folders", f -> f.get("folderId").getAsLong() == folderId);
        long revisionId = activity.get("revisionId").getAsLong();
        JsonObject file = store.first("files", f -> f.get("revisionId").getAsLong() == revisionId);
        JsonObject vo = new JsonObject();
        vo.add("id", activity.get("activityId"));
        vo.add("activityFeedId", activity.get("activityId"));
        vo.addProperty("recipientId", userId);
        vo.addProperty("user_id", String.valueOf(byId));
        vo.addProperty("activityByUserId", byId);
        vo.addProperty("activityBy", by == null ? "" : Task.text(by, "screenName"));
        vo.add("activityTypeId", activity.get("activityTypeId"));
        vo.add("activityName", activity.get("activityName"));
        vo.addProperty("activityDateTime", activity.get("activityTime").getAsString());
        vo.addProperty("isDashboardNotificationRead", ProjectOperations.contains(activity, "readBy", userId));
        vo.addProperty("project_id", activity.get("projectId").getAsString());
        vo.addProperty("project_name", Task.text(project, "projectName"));
        vo.addProperty("dcId", project.get("dcId").getAsInt());
        vo.addProperty("folder_id", String.valueOf(folderId));
        vo.addProperty("folder_name", folder == null ? "" : Task.text(folder, "name"));
        vo.addProperty("revision_id", String.valueOf(revisionId));
        vo.addProperty("doc_id", activity.get("documentId").getAsString());
        vo.addProperty("upload_filename", Task.text(activity, "fileName"));
        vo.addProperty("doc_ref", file == null ? "" : Task.text(file, "docRef"));
        vo.addProperty("imgUpdatedDate", 0L);
        return vo;
    }

    /** Marks the notifications of activityFeedDetails ({projectId: "id,id"}) cleared or seen by the user. */
    private static Answer mark(DataStore store, Task task, String listField) {
        JsonObject details = JsonParser.parseString(task.param("activityFeedDetails", "{}")).getAsJsonObject();
        long userId = task.userId();
        for (Map.Entry<String, JsonElement> project : details.entrySet())
            for (String id : project.getValue().getAsString().split(",")) {
                JsonObject activity = store.first("activities", a -> a.get("activityId").getAsString().equals(id.trim()));
                if (activity == null || ProjectOperations.contains(activity, listField, userId))
                    continue;
                if (!activity.has(listField))
                    activity.add(listField, new JsonArray());
                activity.getAsJsonArray(listField).add(userId);
            }
        store.save("activities");
        return Answer.ok("true");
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
