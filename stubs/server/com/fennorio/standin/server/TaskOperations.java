package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Stand-in for the vendor server's task operations: the task list (9/2/9), one page of the tasks
 * of the user's projects that match the request's searchCriteria ({criteria: [{field, values, operator}], recordStart,
 * recordLimit}), answered as a TaskTO with its elementVOList; and the user's task privileges on a
 * project (9/2/10); the user's projects (9/2/15) and the task groups (channels) the user is a
 * member of, in the projects asked for (9/2/16). Table "tasks": one record per task in the fields
 * the app reads (TaskVO); table "taskPrivileges": the privilege ids a user holds on a project, as
 * ",id,id,"; table "channels": the task groups (Channel), with their members. A task is created
 * or updated (9/2/4) from the fields the task form sends, and each change of an existing task is
 * written to table "taskHistory" (9/2/6 answers a task's history); discussions are added (9/2/5)
 * and listed (9/2/7) from table "taskDiscussions", attachments listed (9/2/8) from "taskAttachments"
 * and uploaded to a task (9/2/12: the files of FILE_PATH, their contents base64 in FILES.FILE_PATH in
 * the same order, kept under taskAttachments/ in the data folder); statuses (9/2/2) and priorities (9/2/3) come
 * from tables "taskStatuses" and "taskPriorities"; 9/2/1 lists the user's groups, 9/2/17 gives one.
 * 9/2/14 gives the details of the tasks that taskIds names (a task push opens them), in the user's
 * projects, as the task form reads them (CreateTaskResponseTO): summary, description, status,
 * priority, group (channelDTO), assignee, due date and project; 404 when it finds none.
 */
final class TaskOperations {
    private TaskOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("9/2/9", false, task -> Answer.ok(taskList(store, task)));
        server.register("9/2/15", false, task -> Answer.ok(projects(store, task)));
        server.register("9/2/16", false, task -> Answer.ok(channels(store, task)));
        server.register("9/2/1", false, task -> Answer.ok(channels(store, task)));
        server.register("9/2/17", false, task -> {
            JsonObject channel = store.first("channels", c -> Task.text(c, "channelId").equals(task.param("channelId")));
            return channel == null ? Answer.failed(404, "no such task group") : Answer.ok(channel);
        });
        server.register("9/2/2", false, task -> Answer.ok(store.table("taskStatuses")));
        server.register("9/2/3", false, task -> Answer.ok(store.table("taskPriorities")));
        server.register("9/2/4", false, task -> saveTask(store, task));
        server.register("9/2/14", false, task -> {
            JsonArray details = new JsonArray();
            for (String id : task.param("taskIds", "").split(","))
                store.find("tasks", t -> Task.plain(Task.text(t, "strActionId")).equals(Task.plain(id.trim()))
                        && inProjectOf(store, t, task.userId()))
                        .forEach(t -> details.add(detail(store, t)));
            return details.isEmpty() ? Answer.failed(404, "no such task") : Answer.ok(details);
        });
        server.register("9/2/6", false, task -> {
            JsonArray history = new JsonArray();
            store.find("taskHistory", h -> Task.text(h, "taskId").equals(Task.plain(task.param("taskId")))).forEach(history::add);
            return Answer.ok(history);
        });
        server.register("9/2/5", false, task -> {
            JsonObject discussion = new JsonObject();
            discussion.addProperty("messageId", store.nextId("taskDiscussions", "messageId"));
            JsonObject about = task.data.has("task") && task.data.get("task").isJsonObject() ? task.data.getAsJsonObject("task") : task.data;
            discussion.addProperty("taskId", Task.plain(Task.text(about, "taskId")));
            discussion.addProperty("content", task.param("content"));
            discussion.addProperty("channelId", task.param("channelId"));
            JsonObject sender = new JsonObject();
            sender.addProperty("userId", String.valueOf(task.userId()));
            sender.addProperty("username", Task.text(task.user, "screenName"));
            discussion.add("sender", sender);
            store.add("taskDiscussions", discussion);
            return Answer.ok(discussion);
        });
        server.register("9/2/7", false, task -> {
            JsonArray discussions = new JsonArray();
            store.find("taskDiscussions", d -> Task.text(d, "taskId").equals(Task.plain(task.param("taskId")))).forEach(discussions::add);
            JsonObject answer = new JsonObject();
            answer.add("discussionsList", discussions);
            answer.addProperty("allDiscussionCount", discussions.size());
            return Answer.ok(answer);
        });
        server.register("9/2/8", false, task -> {
            JsonArray attachments = new JsonArray();
            store.find("taskAttachments", a -> Task.text(a, "taskId").equals(Task.plain(task.param("taskId")))).forEach(attachments::add);
            return Answer.ok(attachments);
        });
        server.register("9/2/12", false, task -> uploadAttachments(store, task));
        server.register("9/2/10", false, task -> {
            String projectId = Task.plain(task.param("projectId"));
            JsonObject held = store.first("taskPrivileges", p -> p.get("userId").getAsLong() == task.userId()
                    && Task.plain(Task.text(p, "projectId")).equals(projectId));
            JsonObject answer = new JsonObject();
            answer.addProperty("privileges", held == null ? "," : Task.text(held, "privileges"));
            return Answer.ok(answer);
        });
    }

    static boolean inProjectOf(DataStore store, JsonObject task, long userId) {
        JsonObject project = ProjectOperations.project(store, Task.text(task, "projectId"));
        return project != null && ProjectOperations.isMember(project, userId);
    }

    /** A task as the task form reads it, its status, priority, group and assignee spelled out. */
    static JsonObject detail(DataStore store, JsonObject task) {
        JsonObject detail = new JsonObject();
        detail.add("taskId", task.get("strActionId"));
        detail.add("projectId", task.get("projectId"));
        detail.add("taskSummary", task.get("title"));
        detail.add("taskDescription", task.get("actionNotes"));
        if (task.has("dueDateInMS"))
            detail.addProperty("taskDueDate", task.get("dueDateInMS").getAsLong());
        detail.add("taskStatusDTO", store.first("taskStatuses", s -> Task.text(s, "statusId").equals(Task.text(task, "resourceStatusId"))));
        detail.add("taskPriorityDTO", store.first("taskPriorities", p -> Task.text(p, "priorityId").equals(Task.text(task, "priorityId"))));
        JsonObject channel = store.first("channels", c -> Task.plain(Task.text(c, "channelId")).equals(Task.text(task, "resourceId")));
        if (channel != null) {
            JsonObject channelDTO = new JsonObject();
            for (String field : new String[]{"channelId", "channelName", "description", "projectId", "channelType", "channelStatus"})
                channelDTO.add(field, channel.get(field));
            detail.add("channelDTO", channelDTO);
        }
        JsonObject user = store.first("users", u -> Task.text(u, "userId").equals(Task.text(task, "recipientId")));
        if (user != null) {
            JsonObject assignee = new JsonObject();
            assignee.addProperty("userId", Task.text(user, "userId") + "$$" + Task.text(user, "hash"));
            assignee.add("username", user.get("screenName"));
            assignee.add("email", user.get("email"));
            detail.add("assignee", assignee);
        }
        JsonObject project = ProjectOperations.project(store, Task.text(task, "projectId"));
        JsonObject projectDetails = new JsonObject();
        projectDetails.add("projectId", task.get("projectId"));
        projectDetails.add("name", project.get("projectName"));
        detail.add("projectDetails", projectDetails);
        return detail;
    }

    /** Keeps each file sent for the task as one of its attachments. */
    static Answer uploadAttachments(DataStore store, Task request) {
        String taskId = Task.plain(request.param("taskId"));
        JsonObject task = taskId == null ? null : store.first("tasks", t -> Task.plain(Task.text(t, "strActionId")).equals(taskId));
        if (task == null)
            return Answer.failed(404, "no such task");
        JsonArray paths = request.data.has("FILE_PATH") && request.data.get("FILE_PATH").isJsonArray() ? request.data.getAsJsonArray("FILE_PATH") : new JsonArray();
        JsonObject files = request.data.has("FILES") && request.data.get("FILES").isJsonObject() ? request.data.getAsJsonObject("FILES") : new JsonObject();
        JsonArray contents = files.has("FILE_PATH") && files.get("FILE_PATH").isJsonArray() ? files.getAsJsonArray("FILE_PATH") : new JsonArray();
        JsonArray added = new JsonArray();
        for (int i = 0; i < paths.size() && i < contents.size(); i++) {
            if (contents.get(i).isJsonNull())
                continue;
            byte[] content = java.util.Base64.getDecoder().decode(contents.get(i).getAsString());
            String name = java.nio.file.Paths.get(paths.get(i).getAsString()).getFileName().toString();
            long id = store.nextId("taskAttachments", "attachmentId");
            try {
                java.nio.file.Path folder = java.nio.file.Files.createDirectories(store.folder().resolve("taskAttachments"));
                java.nio.file.Files.write(folder.resolve(id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "")), content);
            } catch (java.io.IOException e) {
                return Answer.failed(500, "could not keep " + name);
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachmentId", id);
            attachment.addProperty("taskId", taskId);
            attachment.addProperty("fileName", name);
            attachment.addProperty("userId", request.userId());
            attachment.add("projectId", task.get("projectId"));
            attachment.addProperty("attachmentDate", System.currentTimeMillis());
            attachment.addProperty("attachmentSize", content.length);
            added.add(store.add("taskAttachments", attachment));
        }
        return Answer.ok(added);
    }

    /** Creates the task the form describes, or updates the one its taskId names, noting each change. */
    static Answer saveTask(DataStore store, Task request) {
        JsonObject in = request.data;
        String taskId = Task.plain(request.param("taskId"));
        JsonObject task = taskId == null ? null : store.first("tasks", t -> Task.plain(Task.text(t, "strActionId")).equals(taskId));
        boolean created = task == null;
        if (created) {
            long id = store.nextId("tasks", "actionId");
            task = new JsonObject();
            task.addProperty("actionId", id);
            task.addProperty("strActionId", id + "$$k" + Long.toString(id, 36));
            task.addProperty("entityType", 5);
            task.addProperty("dcId", request.intParam("dcId", 1));
            task.addProperty("assignedBy", Task.text(request.user, "screenName"));
        }
        String projectId = request.param("projectId");
        JsonObject channel = in.has("channelDTO") ? in.getAsJsonObject("channelDTO") : new JsonObject();
        JsonObject channelRecord = store.first("channels", c -> Task.text(c, "channelId").equals(Task.text(channel, "channelId")));
        if (projectId == null && channelRecord != null)
            projectId = Task.text(channelRecord, "projectId");
        String assignee = in.has("assignee") ? Task.plain(Task.text(in.getAsJsonObject("assignee"), "userId")) : null;
        JsonObject user = assignee == null ? null : store.first("users", u -> Task.text(u, "userId").equals(assignee));
        change(store, task, created, request, "title", request.param("taskSummary"));
        change(store, task, created, request, "actionNotes", request.param("taskDescription"));
        change(store, task, created, request, "projectId", projectId);
        if (channelRecord != null)
            change(store, task, created, request, "resourceId", Task.plain(Task.text(channelRecord, "channelId")));
        if (in.has("taskStatusDTO") && in.getAsJsonObject("taskStatusDTO").has("statusId"))
            change(store, task, created, request, "resourceStatusId", Task.text(in.getAsJsonObject("taskStatusDTO"), "statusId"));
        if (in.has("taskPriorityDTO") && in.getAsJsonObject("taskPriorityDTO").has("priorityId"))
            change(store, task, created, request, "priorityId", Task.text(in.getAsJsonObject("taskPriorityDTO"), "priorityId"));
        if (user != null) {
            change(store, task, created, request, "recipientId", Task.text(user, "userId"));
            task.add("recipientName", user.get("screenName"));
            JsonObject recipient = new JsonObject();
            recipient.add("fname", user.get("firstName"));
            recipient.add("lname", user.get("lastName"));
            task.add("recipientUserVO", recipient);
        }
        String due = request.param("taskDueDate");
        if (due != null) {
            long millis = (long) Double.parseDouble(due);
            change(store, task, created, request, "dueDateInMS", String.valueOf(millis));
            task.addProperty("dueDate", new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.UK).format(new java.util.Date(millis)));
        }
        task.addProperty("actionStatus", "0".equals(Task.text(task, "resourceStatusId")) ? 0 : 1);
        if (created)
            store.add("tasks", task);
        else
            store.save("tasks");
        JsonObject answer = new JsonObject();
        answer.addProperty("taskId", Task.text(task, "strActionId"));
        answer.addProperty("taskSummary", Task.text(task, "title"));
        answer.addProperty("taskDescription", Task.text(task, "actionNotes"));
        answer.addProperty("projectId", Task.text(task, "projectId"));
        return Answer.ok(answer);
    }

    /** Sets a field of the task; on an existing task a changed value is written to its history. */
    static void change(DataStore store, JsonObject task, boolean created, Task request, String field, String value) {
        if (value == null)
            return;
        String old = Task.text(task, field);
        task.addProperty(field, value);
        if (created || value.equals(old))
            return;
        JsonObject entry = new JsonObject();
        entry.addProperty("taskHistoryId", store.nextId("taskHistory", "taskHistoryId"));
        entry.addProperty("taskId", Task.plain(Task.text(task, "strActionId")));
        entry.addProperty("updateDate", System.currentTimeMillis());
        entry.addProperty("changedFieldName", LABELS.getOrDefault(field, field));
        entry.addProperty("originalValue", shown(store, field, old));
        entry.addProperty("changedValue", shown(store, field, value));
        JsonObject changer = new JsonObject();
        changer.addProperty("userId", String.valueOf(request.userId()));
        changer.addProperty("username", Task.text(request.user, "screenName"));
        changer.addProperty("modifiedProfileTime", 0);
        entry.add("changer", changer);
        store.add("taskHistory", entry);
    }

    static final java.util.Map<String, String> LABELS = java.util.Map.of("title", "Title", "actionNotes", "Description",
            "projectId", "Project", "resourceId", "Group", "resourceStatusId", "Status", "priorityId", "Priority",
            "recipientId", "Assignee", "dueDateInMS", "Due Date");

    /** A field's value as the history shows it: the name of a status, priority, user or group, a date. */
    static String shown(DataStore store, String field, String value) {
        if (value == null)
            return null;
        JsonObject named = switch (field) {
            case "resourceStatusId" -> store.first("taskStatuses", r -> Task.text(r, "statusId").equals(value));
            case "priorityId" -> store.first("taskPriorities", r -> Task.text(r, "priorityId").equals(value));
            case "recipientId" -> store.first("users", r -> Task.text(r, "userId").equals(value));
            case "resourceId" -> store.first("channels", r -> Task.plain(Task.text(r, "channelId")).equals(value));
            default -> null;
        };
        if (named != null)
            for (String name : new String[]{"statusName", "priorityName", "screenName", "channelName"})
                if (named.has(name))
                    return Task.text(named, name);
        if (field.equals("dueDateInMS"))
            return new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.UK).format(new java.util.Date(Long.parseLong(value)));
        return value;
    }

    static JsonArray projects(DataStore store, Task task) {
        JsonArray projects = new JsonArray();
        for (JsonObject p : store.find("projects", p -> ProjectOperations.isMember(p, task.userId()))) {
            JsonObject project = new JsonObject();
            project.add("iProjectId", p.get("projectId"));
            project.addProperty("projectID", Task.text(p, "projectId") + "$$" + Task.text(p, "hash"));
            project.add("projectName", p.get("projectName"));
            project.add("dcId", p.get("dcId"));
            projects.add(project);
        }
        return projects;
    }

    static JsonArray channels(DataStore store, Task task) {
        String wanted = "," + task.param("hashedProjectId", "-1") + ",";
        JsonArray channels = new JsonArray();
        store.find("channels", c -> (wanted.equals(",-1,") || wanted.contains("," + Task.plain(Task.text(c, "projectId")) + ","))
                && c.getAsJsonArray("members").asList().stream().anyMatch(m -> Task.text(m.getAsJsonObject(), "userId").equals(String.valueOf(task.userId()))))
                .forEach(channels::add);
        return channels;
    }

    static JsonObject taskList(DataStore store, Task task) {
        JsonObject search = JsonParser.parseString(task.param("searchCriteria", "{}")).getAsJsonObject();
        JsonArray criteria = search.has("criteria") ? search.getAsJsonArray("criteria") : new JsonArray();
        List<JsonObject> tasks = store.find("tasks", t -> {
            if (!inProjectOf(store, t, task.userId()))
                return false;
            for (JsonElement c : criteria)
                if (!matches(t, c.getAsJsonObject()))
                    return false;
            return true;
        });
        int from = search.has("recordStart") ? search.get("recordStart").getAsInt() : 0;
        int limit = search.has("recordLimit") ? search.get("recordLimit").getAsInt() : 25;
        JsonArray page = new JsonArray();
        for (int i = from; i < tasks.size() && i - from < limit; i++)
            page.add(tasks.get(i));
        JsonObject answer = new JsonObject();
        answer.add("elementVOList", page);
        return answer;
    }

    /** A criterion of operator 1 holds when the task's field has one of its values. */
    static boolean matches(JsonObject task, JsonObject criterion) {
        String field = Task.text(criterion, "field");
        String own = field == null ? null : switch (field) {
            case "AssigneeId" -> Task.text(task, "recipientId");
            case "ProjectId" -> Task.plain(Task.text(task, "projectId"));
            case "ChannelId" -> Task.text(task, "resourceId");
            case "EntityType" -> Task.text(task, "entityType");
            case "StatusId" -> Task.text(task, "resourceStatusId");
            default -> null;
        };
        if (own == null || criterion.get("operator").getAsInt() != 1)
            return true;
        for (JsonElement value : criterion.getAsJsonArray("values"))
            if (Task.plain(value.getAsString()).replaceAll("\\.0$", "").equals(own))
                return true;
        return false;
    }
}
