/*
 * Binds category/type/operation task codes on StandInServer, and two REST paths on its HttpServer,
 * to handlers that read and write JSON rows in the shared DataStore tables. Location, form type
 * and assignee lookups return an empty list unless the user belongs to the requested project, and
 * readableDefect and readableAttachment return a row only when the user belongs to its defect's
 * project. observationVO builds the common pin shape that detailVO, listRow and incompleteDefects
 * extend. Its actions array is nonempty only for the assignee of a defect whose status is not
 * Verified; it chooses the defects of operation 27 and fills the last thread message's actions.
 * Creating or answering a defect stores uploaded files through keepAttachments, keyed by message
 * index (0 for the original, n for the nth response), so detailVO can attach them to the matching
 * thread message.
 */
package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vendor server's snagging operations (business category 3, task type 2): the
 * field-enabled projects of the user (1), a project's location tree one level at a time (3, table
 * locations), a location's plan PDF (15) and its location markup (17, files/<revisionId>.xfdf,
 * served at /pfdrawing/xfdf/<revisionId>), and the defects pinned on a plan revision (19, table
 * defects, as the app's models/dms/PFObservationVO). Creating a defect: the project's form types
 * (14, table formTypes), a type's field template (11), every location with its path (7), the
 * defect types with their default assignee (21, table manageTypes), who a defect may be assigned
 * to (13), the user's recent defects (25) and the new defect itself (10). Responding: the
 * project's defect statuses (24, table defectStatuses), a defect's details with its thread (22:
 * the original message, msgTypeID 1, then each response, 2, the last with the viewer's pending
 * actions) and the response, a reply sent through 10 that sets the defect's status. The defects
 * whose Respond waits on the user (27: of the selectedProjectIds, else of every project of theirs,
 * at the asked location or below it), a page at a time as DashboardOperations lists forms. The
 * phone's older listing of a location (20): the locations under it (as 3) and a page of the
 * defects at it or below it (as DashboardOperations counts them). The files sent with a new defect
 * or a response (upFile0.., their contents base64 in FILES) are kept (table defectAttachments,
 * content defectAttachments/<id>.<ext>) and listed on their thread message; one is fetched by the
 * native core into the app's storage (16) or read at REST /api/workspace/<project>/folder/<folder>/
 * singleFileDownload/<id>/false, as the defect view loads a picture.
 */
final class SnaggingOperations {
    static final String XFDF_PATH = "/pfdrawing/xfdf/";
    private static final String ATTACHMENT_PATH = "/api/workspace/0/folder/0/singleFileDownload/";

    private SnaggingOperations() {
    }

    static void register(StandInServer server, com.sun.net.httpserver.HttpServer http) {
        DataStore store = server.store;
        server.register("3/2/1", false, task -> Answer.ok(fieldProjects(store, task)));
        server.register("3/2/3", false, task -> Answer.ok(locations(store, task)));
        server.register("3/2/15", false, task -> planFile(store, task, ".pdf", "/download/"));
        server.register("3/2/17", false, task -> planFile(store, task, ".xfdf", XFDF_PATH));
        server.register("3/2/19", false, task -> Answer.ok(defects(store, task)));
        server.register("3/2/14", false, task -> {
            JsonObject answer = new JsonObject();
            answer.add("data", formTypes(store, task));
            return Answer.ok(answer);
        });
        server.register("3/2/11", false, task -> {
            JsonObject type = formType(store, task.param("formTypeIds", ""));
            return type == null ? Answer.failed(404, "500") : Answer.ok(type.getAsJsonObject("fields"));
        });
        server.register("3/2/7", false, task -> Answer.ok(allLocations(store, task)));
        server.register("3/2/21", false, task -> {
            JsonArray types = new JsonArray();
            JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
            for (JsonObject type : store.find("manageTypes", t -> project != null && t.get("projectId").getAsLong() == project.get("projectId").getAsLong())) {
                JsonObject vo = type.deepCopy();
                vo.remove("projectId");
                types.add(vo);
            }
            return Answer.ok(distData("defTypeJson", types));
        });
        server.register("3/2/13", false, task -> Answer.ok(distData("userList", assignees(store, task))));
        server.register("3/2/25", false, task -> {
            JsonArray recent = new JsonArray();
            String projectId = Task.plain(task.param("projectId", ""));
            List<JsonObject> mine = store.find("defects", d -> d.get("projectId").getAsString().equals(projectId)
                    && d.get("creatorUserId").getAsLong() == task.userId());
            mine.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
            for (int i = 0; i < mine.size() && i < task.intParam("recordBatchSize", 5); i++)
                recent.add(detailVO(store, mine.get(i), task.userId()));
            return Answer.ok(recent);
        });
        server.register("3/2/10", false, task -> "true".equals(task.param("isForReply")) ? respond(store, task) : createDefect(store, task));
        server.register("3/2/24", false, task -> {
            JsonArray statuses = new JsonArray();
            String projectId = Task.plain(task.param("selectedProjectIds", task.param("projectId", "")));
            for (JsonObject status : store.find("defectStatuses", st -> st.get("projectId").getAsString().equals(projectId)))
                statuses.add(status);
            JsonObject answer = new JsonObject();
            answer.add("statusStyleVO", statuses);
            return Answer.ok(answer);
        });
        server.register("3/2/22", false, task -> {
            // by its id, or (from a push) by its form message's id, which here is the same
            JsonObject defect = readableDefect(store, task, task.param("observationId", task.param("msgId", "")));
            JsonArray answer = new JsonArray();
            if (defect != null)
                answer.add(detailVO(store, defect, task.userId()));
            return Answer.ok(answer);
        });
        server.register("3/2/27", false, task -> Answer.ok(DashboardOperations.observations(store, task, incompleteDefects(store, task))));
        server.register("3/2/20", false, task -> {
            JsonObject answer = new JsonObject();
            answer.add("locationTreeList", locations(store, task));
            answer.add("observationData", DashboardOperations.observations(store, task, DashboardOperations.countedForms(store, task)));
            return Answer.ok(answer);
        });
        server.register("3/2/16", false, task -> {
            JsonObject attachment = readableAttachment(store, task.user, task.param("revisionId", ""));
            if (attachment == null)
                return Answer.failed(404, "500");
            JsonObject data = new JsonObject();
            data.addProperty("fileName", Task.text(task.data, "ImageName"));
            data.addProperty("filePath", "");
            data.addProperty("percentage", 100);
            data.addProperty("revisionId", attachment.get("attachmentId").getAsString());
            Answer answer = Answer.ok(data);
            answer.downloadUrl = task.baseUrl + ATTACHMENT_PATH + attachment.get("attachmentId").getAsString() + "/false";
            return answer;
        });
        RestPaths.add(http, store, "/api/workspace/", rest -> {
            String[] parts = rest.path.split("/");
            JsonObject attachment = rest.path.contains("/singleFileDownload/") ? readableAttachment(store, rest.user, parts[parts.length - 2]) : null;
            return attachment == null ? null : Files.readAllBytes(attachmentFile(store, attachment));
        });
        RestPaths.add(http, store, XFDF_PATH, rest -> {
            JsonObject file = FileOperations.readableFile(store, rest.user, rest.lastPart());
            Path xfdf = store.folder().resolve("files").resolve(Task.plain(rest.lastPart()) + ".xfdf");
            return file == null || !Files.exists(xfdf) ? null : Files.readAllBytes(xfdf);
        });
    }

    static JsonArray fieldProjects(DataStore store, Task task) {
        List<JsonObject> projects = store.find("projects", p -> p.get("fieldEnabled").getAsBoolean()
                && ProjectOperations.isMember(p, task.userId()));
        JsonArray answer = new JsonArray();
        int from = task.intParam("recordStartFrom", 0);
        for (int i = from; i < projects.size() && i - from < task.intParam("recordBatchSize", 25); i++) {
            JsonObject project = projects.get(i);
            JsonObject vo = new JsonObject();
            vo.addProperty("projectID", FileOperations.projectIdText(project));
            vo.addProperty("projectId", FileOperations.projectIdText(project));
            vo.addProperty("projectName", Task.text(project, "projectName"));
            vo.addProperty("dcId", project.get("dcId").getAsInt());
            vo.addProperty("isWorkspace", 1);
            answer.add(vo);
        }
        return answer;
    }

    /** The locations directly under the request's locationId (0: the project's top level). */
    static JsonArray locations(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return answer;
        long projectId = project.get("projectId").getAsLong();
        long parent = Long.parseLong(Task.plain(task.param("locationId", "0")));
        for (JsonObject location : store.find("locations", l -> l.get("projectId").getAsLong() == projectId
                && l.get("parentLocationId").getAsLong() == parent))
            answer.add(locationVO(store, project, location));
        return answer;
    }

    static JsonObject locationVO(DataStore store, JsonObject project, JsonObject location) {
        long id = location.get("locationId").getAsLong();
        JsonObject detail = new JsonObject();
        detail.addProperty("locationId", id);
        detail.addProperty("parentLocationId", location.get("parentLocationId").getAsLong());
        detail.addProperty("revisionId", location.get("revisionId").getAsString() + "$$r");
        detail.addProperty("docId", location.get("documentId").getAsString() + "$$d");
        detail.addProperty("isFileUploaded", location.get("revisionId").getAsLong() != 0);
        for (String field : new String[]{"annotationId", "coordinates"})
            detail.addProperty(field, Task.text(location, field));
        detail.addProperty("pageNumber", location.get("pageNumber").getAsInt());
        JsonObject vo = new JsonObject();
        vo.addProperty("folder_title", Task.text(location, "name"));
        vo.addProperty("folderId", location.get("folderId").getAsString());
        vo.addProperty("projectId", FileOperations.projectIdText(project));
        vo.addProperty("hasSubFolder", store.first("locations", l -> l.get("parentLocationId").getAsLong() == id) != null);
        vo.add("pfLocationTreeDetail", detail);
        return vo;
    }

    /** The plan file of a revision; the native core fetches it from the given path into the app's storage. */
    private static Answer planFile(DataStore store, Task task, String extension, String path) {
        String revisionId = Task.plain(task.param("revisionId", ""));
        JsonObject file = FileOperations.readableFile(store, task.user, revisionId);
        if (file == null || !Files.exists(store.folder().resolve("files").resolve(revisionId + extension)))
            return Answer.failed(404, "500");
        JsonObject data = new JsonObject();
        data.addProperty("fileName", revisionId + extension);
        data.addProperty("revisionId", task.param("revisionId"));
        data.addProperty("filePath", "");
        Answer answer = Answer.ok(data);
        answer.downloadUrl = task.baseUrl + path + revisionId;
        return answer;
    }

    /** The field form types of the request's project (table formTypes), as the app's models/ProjectFormTypeVO. */
    static JsonArray formTypes(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return answer;
        long projectId = project.get("projectId").getAsLong();
        for (JsonObject type : store.find("defectFormTypes", t -> t.get("projectId").getAsLong() == projectId)) {
            JsonObject vo = new JsonObject();
            vo.addProperty("formTypeID", type.get("formTypeId").getAsString() + "$$t");
            vo.addProperty("projectID", FileOperations.projectIdText(project));
            vo.addProperty("dataCenterId", project.get("dcId").getAsInt());
            for (String field : new String[]{"formTypeName", "code", "appBuilderCode", "instanceGroupId"})
                vo.addProperty(field, Task.text(type, field));
            vo.addProperty("templateType", type.get("templateType").getAsInt());
            vo.addProperty("appTypeId", type.get("appTypeId").getAsInt());
            boolean creator = false;
            for (com.google.gson.JsonElement id : type.getAsJsonArray("creators"))
                creator |= id.getAsLong() == task.userId();
            vo.addProperty("canCreateForm", creator);
            answer.add(vo);
        }
        return answer;
    }

    private static JsonObject formType(DataStore store, String formTypeId) {
        String plain = Task.plain(formTypeId);
        return store.first("defectFormTypes", t -> t.get("formTypeId").getAsString().equals(plain));
    }

    /** The answer shape of the distribution operations: {distData: {<name>: list}}. */
    private static JsonObject distData(String name, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(name, list);
        JsonObject answer = new JsonObject();
        answer.add("distData", data);
        return answer;
    }

    /** Every location of the project, each with its path from the top ("Ground floor > Lobby"). */
    static JsonArray allLocations(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return answer;
        long projectId = project.get("projectId").getAsLong();
        for (JsonObject location : store.find("locations", l -> l.get("projectId").getAsLong() == projectId)) {
            JsonObject vo = locationVO(store, project, location);
            String path = Task.text(location, "name");
            for (JsonObject parent = location; parent.get("parentLocationId").getAsLong() != 0; ) {
                long parentId = parent.get("parentLocationId").getAsLong();
                parent = store.first("locations", l -> l.get("locationId").getAsLong() == parentId);
                path = Task.text(parent, "name") + " > " + path;
            }
            vo.addProperty("folderPath", path);
            answer.add(vo);
        }
        return answer;
    }

    /** The project's members a defect may go to: the defect type's user when it names one, else its organisation's. */
    private static JsonArray assignees(DataStore store, Task task) {
        JsonObject project = ProjectOperations.project(store, task.param("projectId", ""));
        JsonArray users = new JsonArray();
        if (project == null || !ProjectOperations.isMember(project, task.userId()))
            return users;
        String userId = Task.plain(task.param("userID", "")), orgId = task.param("orgId", "");
        for (JsonObject user : store.find("users", u -> ProjectOperations.isMember(project, u.get("userId").getAsLong())
                && (userId.isEmpty() ? orgId.isEmpty() || u.get("orgId").getAsString().equals(orgId) : u.get("userId").getAsString().equals(userId)))) {
            JsonObject vo = new JsonObject();
            vo.addProperty("userID", user.get("userId").getAsString() + "$$" + Task.text(user, "hash"));
            vo.addProperty("fname", Task.text(user, "firstName"));
            vo.addProperty("lname", Task.text(user, "lastName"));
            vo.addProperty("fullName", Task.text(user, "firstName") + " " + Task.text(user, "lastName"));
            vo.addProperty("userName", Task.text(user, "firstName") + " " + Task.text(user, "lastName"));
            vo.addProperty("orgName", Task.text(user, "orgName"));
            vo.addProperty("orgID", user.get("orgId").getAsInt());
            vo.addProperty("email", Task.text(user, "email"));
            users.add(vo);
        }
        return users;
    }

    /**
     * A defect from the create form: its fields come in offlineFormDataJson (the type's template
     * filled in), its pin in coordinates, annotationId and page_number. Answers the new pin.
     */
    private static Answer createDefect(DataStore store, Task task) throws java.io.IOException {
        JsonObject project = ProjectOperations.project(store, task.param("project_id", task.param("projectId", "")));
        JsonObject type = formType(store, task.param("formTypeId", ""));
        if (project == null || type == null || !ProjectOperations.isMember(project, task.userId())
                || !type.getAsJsonArray("creators").contains(new com.google.gson.JsonPrimitive(task.userId())))
            return Answer.failed(403, "500");
        JsonObject fields = com.google.gson.JsonParser.parseString(task.param("offlineFormDataJson", "{}")).getAsJsonObject();
        String title = Task.text(fields, "_0_0_0_0_my:ORI_FORMTITLE");
        if (title == null || title.isEmpty())
            return Answer.failed(400, "500");
        JsonObject defect = new JsonObject();
        defect.addProperty("observationId", store.nextId("defects", "observationId"));
        defect.addProperty("projectId", project.get("projectId").getAsLong());
        defect.addProperty("locationId", task.intParam("locationId", 0));
        defect.addProperty("revisionId", Task.plain(task.param("revisionId", "0")));
        defect.addProperty("annotationId", task.param("annotationId", ""));
        defect.addProperty("pageNumber", task.intParam("page_number", 1));
        defect.addProperty("coordinates", task.param("coordinates", ""));
        defect.addProperty("title", title);
        defect.addProperty("description", Task.text(fields, "xdoc_0_0_0_4_my:DefectDescription"));
        defect.addProperty("manageType", Task.text(fields, "_0_0_0_3_my:DefectTyoe"));
        defect.addProperty("status", "Open");
        defect.addProperty("dueDays", Task.text(fields, "my:DistributionDays"));
        defect.addProperty("formTypeId", type.get("formTypeId").getAsLong());
        defect.addProperty("assignedToUserId", Long.parseLong(Task.plain(task.param("assignedToUser", "0"))));
        defect.addProperty("formTypeCode", Task.text(type, "code"));
        defect.addProperty("appBuilderID", Task.text(type, "appBuilderCode"));
        defect.addProperty("creatorUserId", task.userId());
        defect.addProperty("created", System.currentTimeMillis());
        defect.add("responses", new JsonArray());
        keepAttachments(store, task, defect.get("observationId").getAsLong(), 0);
        JsonArray answer = new JsonArray();
        answer.add(observationVO(store, store.add("defects", defect), task.userId()));
        return Answer.ok(answer);
    }

    private static JsonObject readableDefect(DataStore store, Task task, String observationId) {
        JsonObject defect = store.first("defects", d -> d.get("observationId").getAsString().equals(Task.plain(observationId)));
        JsonObject project = defect == null ? null : ProjectOperations.project(store, defect.get("projectId").getAsString());
        return project != null && ProjectOperations.isMember(project, task.userId()) ? defect : null;
    }

    /**
     * A response to a defect: only its assignee responds, with a status of the project (the
     * form field DS_ALL_FORMSTATUS, "<id> # <name>") and a comment. Answers the defect's pin.
     */
    private static Answer respond(DataStore store, Task task) throws java.io.IOException {
        JsonObject defect = readableDefect(store, task, task.param("observationId", ""));
        if (defect == null || defect.get("assignedToUserId").getAsLong() != task.userId())
            return Answer.failed(403, "500");
        JsonObject fields = com.google.gson.JsonParser.parseString(task.param("offlineFormDataJson", "{}")).getAsJsonObject();
        String[] status = String.valueOf(Task.text(fields, "xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS")).split("\\s*#\\s*", 2);
        JsonObject known = status.length < 2 ? null : store.first("defectStatuses", st -> st.get("projectId").getAsString().equals(defect.get("projectId").getAsString())
                && st.get("statusId").getAsString().equals(status[0].trim()));
        if (known == null)
            return Answer.failed(400, "500");
        JsonObject response = new JsonObject();
        response.addProperty("userId", task.userId());
        response.addProperty("status", Task.text(known, "statusName"));
        response.addProperty("comment", Task.text(fields, "xdoc_0_0_1_0_my:Comments"));
        response.addProperty("created", System.currentTimeMillis());
        defect.getAsJsonArray("responses").add(response);
        keepAttachments(store, task, defect.get("observationId").getAsLong(), defect.getAsJsonArray("responses").size());
        defect.addProperty("status", Task.text(known, "statusName"));
        store.save("defects");
        JsonArray answer = new JsonArray();
        answer.add(observationVO(store, defect, task.userId()));
        return Answer.ok(answer);
    }

    /** A defect with its details, as the app's models/dms/PFObservationDetailsVO. */
    static JsonObject detailVO(DataStore store, JsonObject defect, long viewerId) {
        JsonObject vo = observationVO(store, defect, viewerId);
        vo.addProperty("description", Task.text(defect, "description"));
        vo.addProperty("observationDefectType", Task.text(defect, "manageType"));
        vo.addProperty("statusName", Task.text(defect, "status"));
        vo.addProperty("code", Task.text(defect, "formTypeCode") + defect.get("observationId").getAsString());
        vo.addProperty("originatorId", defect.get("creatorUserId").getAsLong());
        vo.addProperty("originatorUserName", vo.has("creatorUserName") ? vo.get("creatorUserName").getAsString() : "");
        vo.addProperty("originatorOrgName", vo.has("creatorOrgName") ? vo.get("creatorOrgName").getAsString() : "");
        String lastResponder = "";
        for (com.google.gson.JsonElement response : defect.getAsJsonArray("responses"))
            lastResponder = response.getAsJsonObject().get("userId").getAsString();
        vo.addProperty("lastResponderForAssignedTo", lastResponder);
        vo.addProperty("lastResponderForOriginator", lastResponder);
        JsonObject location = store.first("locations", l -> l.get("locationId").getAsInt() == defect.get("locationId").getAsInt());
        if (location != null)
            vo.addProperty("location", location.get("locationId").getAsString() + "|" + Task.text(location, "name"));
        // the defect's thread: its original message (type 1), then each response (type 2); the
        // last one carries the viewer's pending actions (the Respond of observationVO)
        JsonArray messages = new JsonArray();
        messages.add(message(store, "1", defect.get("creatorUserId").getAsLong(), Task.text(defect, "description"),
                defect.get("created").getAsLong(), Task.text(defect, "status")));
        for (com.google.gson.JsonElement response : defect.getAsJsonArray("responses"))
            messages.add(message(store, "2", response.getAsJsonObject().get("userId").getAsLong(), Task.text(response.getAsJsonObject(), "comment"),
                    response.getAsJsonObject().get("created").getAsLong(), Task.text(response.getAsJsonObject(), "status")));
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).getAsJsonObject().add("actions", i == messages.size() - 1 ? vo.get("actions") : new JsonArray());
            // its files, as the app's DocumentVO
            int index = i;
            for (JsonObject attachment : store.find("defectAttachments", a -> a.get("observationId").equals(defect.get("observationId")) && a.get("message").getAsInt() == index)) {
                String name = Task.text(attachment, "fileName");
                JsonObject file = new JsonObject();
                file.addProperty("doc_id", attachment.get("attachmentId").getAsString());
                file.addProperty("rev_id", attachment.get("attachmentId").getAsString());
                file.addProperty("folder_id", location == null ? "0" : location.get("folderId").getAsString());
                file.addProperty("filename", name);
                file.addProperty("document_type", name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
                file.addProperty("fileSize", attachment.get("size").getAsLong());
                messages.get(i).getAsJsonObject().getAsJsonArray("attachments").add(file);
            }
        }
        vo.add("messages", messages);
        // the days it is due in from its start, and the date that gives
        int dueDays = 0;
        try {
            dueDays = Integer.parseInt(String.valueOf(Task.text(defect, "dueDays")).trim());
        } catch (NumberFormatException e) {
            // none given
        }
        long created = defect.get("created").getAsLong();
        vo.addProperty("formDueDays", String.valueOf(dueDays));
        vo.addProperty("startDate", new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(created)));
        vo.addProperty("expectedFinishDate", new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(created + dueDays * 86400000L)));
        vo.addProperty("formTypeId", Task.text(defect, "formTypeId") + "$$t");
        vo.addProperty("templateType", 1);
        long assigneeId = defect.get("assignedToUserId").getAsLong();
        JsonObject assignee = store.first("users", u -> u.get("userId").getAsLong() == assigneeId);
        vo.addProperty("assignedToUserId", String.valueOf(assigneeId));
        if (assignee != null) {
            vo.addProperty("assignedToUserName", Task.text(assignee, "firstName") + " " + Task.text(assignee, "lastName"));
            vo.addProperty("assignedToUserOrgName", Task.text(assignee, "orgName"));
        }
        String manageType = Task.text(defect, "manageType");
        JsonObject type = store.first("manageTypes", t -> t.get("projectId").getAsString().equals(defect.get("projectId").getAsString())
                && Task.text(t, "name").equals(manageType));
        if (type != null) {
            JsonObject manageTypeVo = type.deepCopy();
            manageTypeVo.remove("projectId");
            vo.add("manageTypeVo", manageTypeVo);
        }
        return vo;
    }

    /** One message of a defect's thread, as the app's models/dms/Msg_VO. */
    private static JsonObject message(DataStore store, String type, long userId, String content, long created, String status) {
        JsonObject user = store.first("users", u -> u.get("userId").getAsLong() == userId);
        JsonObject message = new JsonObject();
        message.addProperty("msgTypeID", type);
        message.addProperty("msg_content1", content == null ? "" : content);
        message.addProperty("originatoUserID", String.valueOf(userId));
        message.addProperty("msgOriginatorDisplayName", user == null ? "" : Task.text(user, "firstName") + " " + Task.text(user, "lastName"));
        message.addProperty("msgOriginatorDisplayOrgName", user == null ? "" : Task.text(user, "orgName"));
        message.addProperty("msgCreatedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.UK).format(new Date(created)));
        message.addProperty("status", status);
        message.add("attachments", new JsonArray());
        return message;
    }

    /** Keeps the files a defect's message (0 its original, n its nth response) was sent with: DATA's upFile0.., their contents in FILES. */
    private static void keepAttachments(DataStore store, Task task, long observationId, int message) throws java.io.IOException {
        JsonObject files = task.data.has("FILES") && task.data.get("FILES").isJsonObject() ? task.data.getAsJsonObject("FILES") : new JsonObject();
        for (int i = 0; task.param("upFile" + i) != null; i++) {
            if (!files.has("upFile" + i))
                continue;
            byte[] content = java.util.Base64.getDecoder().decode(files.get("upFile" + i).getAsString());
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachmentId", store.nextId("defectAttachments", "attachmentId"));
            attachment.addProperty("observationId", observationId);
            attachment.addProperty("message", message);
            attachment.addProperty("fileName", Path.of(task.param("upFile" + i)).getFileName().toString());
            attachment.addProperty("size", content.length);
            Files.createDirectories(store.folder().resolve("defectAttachments"));
            Files.write(attachmentFile(store, attachment), content);
            store.add("defectAttachments", attachment);
        }
    }

    private static Path attachmentFile(DataStore store, JsonObject attachment) {
        String name = Task.text(attachment, "fileName");
        return store.folder().resolve("defectAttachments").resolve(attachment.get("attachmentId").getAsString() + name.substring(Math.max(0, name.lastIndexOf('.'))));
    }

    /** A defect's file, when the user may read the defect. */
    private static JsonObject readableAttachment(DataStore store, JsonObject user, String attachmentId) {
        JsonObject attachment = store.first("defectAttachments", a -> a.get("attachmentId").getAsString().equals(Task.plain(attachmentId)));
        JsonObject defect = attachment == null ? null : store.first("defects", d -> d.get("observationId").equals(attachment.get("observationId")));
        JsonObject project = defect == null ? null : ProjectOperations.project(store, defect.get("projectId").getAsString());
        return project != null && ProjectOperations.isMember(project, user.get("userId").getAsLong()) ? attachment : null;
    }

    /**
     * A defect's fields that the list rows read (the app's FormDetailsVO): its app builder id and
     * template (a defect, not an other form), type, creation time, status style, originator, the
     * viewer's pending actions (which a row's selection needs) and whether it has files.
     */
    static void listRow(DataStore store, JsonObject defect, long viewerId, JsonObject row) {
        JsonObject pin = observationVO(store, defect, viewerId);
        row.addProperty("appBuilderId", Task.text(defect, "appBuilderID"));
        row.addProperty("templateType", 1);
        row.addProperty("observationId", defect.get("observationId").getAsLong());
        row.addProperty("CFID_DefectTyoe", Task.text(defect, "manageType"));
        row.addProperty("formCreationDateInMS", defect.get("created").getAsLong());
        if (pin.has("statusVO")) {
            JsonObject style = pin.getAsJsonObject("statusVO").deepCopy();
            style.add("backgroundColor", style.get("bgColor"));
            row.add("statusRecordStyle", style);
        }
        row.add("actions", pin.get("actions"));
        row.addProperty("originatorId", defect.get("creatorUserId").getAsInt());
        row.add("originatorDisplayName", pin.get("creatorUserName"));
        row.addProperty("formHasAssocAttach", store.first("defectAttachments", a -> a.get("observationId").equals(defect.get("observationId"))) != null);
    }

    /** The defects with the user's pending Respond (observationVO's actions), each as {formId, projectId, appType, code, title, statusName}. */
    private static List<JsonObject> incompleteDefects(DataStore store, Task task) {
        String projects = "," + task.param("selectedProjectIds", "").replaceAll("\\$\\$[^,]*", "").replace(" ", "") + ",";
        long locationId = Long.parseLong(Task.plain(task.param("locationId", "0")));
        List<JsonObject> forms = new java.util.ArrayList<>();
        for (JsonObject defect : store.find("defects", d -> (projects.equals(",,") || projects.contains("," + d.get("projectId").getAsString() + ","))
                && observationVO(store, d, task.userId()).getAsJsonArray("actions").size() > 0)) {
            JsonObject project = ProjectOperations.project(store, defect.get("projectId").getAsString());
            JsonObject location = store.first("locations", l -> l.get("locationId").getAsLong() == defect.get("locationId").getAsLong());
            if (project == null || !ProjectOperations.isMember(project, task.userId())
                    || locationId != 0 && !DashboardOperations.isInside(store, location, locationId))
                continue;
            forms.add(DashboardOperations.defectForm(defect));
        }
        return forms;
    }

    static JsonArray defects(DataStore store, Task task) {
        String revisionId = Task.plain(task.param("revisionId", ""));
        String projectId = Task.plain(task.param("projectId", ""));
        JsonArray answer = new JsonArray();
        for (JsonObject defect : store.find("defects", d -> d.get("revisionId").getAsString().equals(revisionId)
                && d.get("projectId").getAsString().equals(projectId)))
            answer.add(observationVO(store, defect, task.userId()));
        return answer;
    }

    /** A defect's pin as the app's PFObservationVO; the viewer's pending Respond action when the defect is theirs to answer. */
    static JsonObject observationVO(DataStore store, JsonObject defect, long viewerId) {
        JsonObject vo = new JsonObject();
        vo.addProperty("observationId", defect.get("observationId").getAsLong());
        vo.addProperty("projectId", defect.get("projectId").getAsString());
        vo.addProperty("locationId", defect.get("locationId").getAsInt());
        vo.addProperty("revisionId", defect.get("revisionId").getAsString());
        vo.addProperty("pageNumber", defect.get("pageNumber").getAsInt());
        vo.addProperty("isActive", true);
        vo.addProperty("isServerSyncStatus", 1);
        for (String field : new String[]{"annotationId", "coordinates", "formTypeCode", "appBuilderID"})
            vo.addProperty(field, Task.text(defect, field));
        vo.addProperty("formTitle", Task.text(defect, "title"));
        vo.addProperty("title", Task.text(defect, "title"));
        vo.addProperty("statusName", Task.text(defect, "status"));
        vo.addProperty("templateType", 1);
        vo.addProperty("formId", defect.get("observationId").getAsString());
        vo.addProperty("msgId", defect.get("observationId").getAsString());
        vo.addProperty("formTypeId", Task.text(defect, "formTypeId") + "$$t");
        vo.addProperty("formCode", Task.text(defect, "formTypeCode") + defect.get("observationId").getAsString());
        String statusName = Task.text(defect, "status");
        JsonObject status = store.first("defectStatuses", st -> st.get("projectId").getAsString().equals(defect.get("projectId").getAsString())
                && Task.text(st, "statusName").equals(statusName));
        if (status != null)
            vo.add("statusVO", status);
        JsonArray actions = new JsonArray();
        if (defect.has("assignedToUserId") && defect.get("assignedToUserId").getAsLong() == viewerId && !"Verified".equals(statusName)) {
            JsonObject action = new JsonObject();
            action.addProperty("actionId", 3);
            action.addProperty("actionName", "Respond");
            action.addProperty("actionStatus", 0);
            action.addProperty("recipientId", viewerId);
            action.addProperty("actionDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).format(new Date(defect.get("created").getAsLong())));
            actions.add(action);
        }
        vo.add("actions", actions);
        long creatorId = defect.get("creatorUserId").getAsLong();
        JsonObject creator = store.first("users", u -> u.get("userId").getAsLong() == creatorId);
        if (creator != null) {
            vo.addProperty("creatorUserName", Task.text(creator, "firstName") + " " + Task.text(creator, "lastName"));
            vo.addProperty("creatorOrgName", Task.text(creator, "orgName"));
        }
        vo.addProperty("formCreationDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.UK).format(new Date(defect.get("created").getAsLong())));
        return vo;
    }
}
