package com.fennorio.nativebridge;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HTTP and database work of the app's native core (stubs/native calls these
 * methods through JNI). Answers come back as the native core gave them: each byte one char
 * (ISO-8859-1), which TaskHelper turns back into UTF-8. The server's session cookie is kept for
 * the next requests, as the core's HTTP client did.
 */
public final class NativeBridge {
    private static volatile String sessionCookie;
    /** The signed-in user's folder under the storage, <userCloud>_<userId>, as the login named them. */
    private static volatile String userCloud = "0", userId;

    private NativeBridge() {
    }

    /** A task sent to the server (perform); one that cannot reach it answers as a failed task (CODE 0, DATA ""). */
    public static String post(String url, String body, String userAgent, String applicationPath, String databasePath) {
        try {
            return perform(url, body, userAgent, applicationPath, databasePath);
        } catch (IOException e) {
            return answer(JsonParser.parseString(body).getAsJsonObject(), 0, "");
        }
    }

    /**
     * POSTs the task JSON to url and returns the answer body. An answer that names a file to fetch
     * (RESPONSE_DATA.DOWNLOAD_URL) gets it saved under applicationPath/downloads (or at the file the
     * task's DATA.filePath, or Path and ImageName, names), and its DATA's
     * filePath (FilePath or pdfFilePath where DATA names it so) set to that file, as the core's downloads did. A
     * snagging download (category 3 naming projectId, revisionId and ext) goes where the app's
     * Defect_BO reads it: <storage>/<userCloud>_<userId>/<project>/Defect/<revision><ext>.
     * The device's stored login is the core's own table in the database folder: a login stored
     * (0/2/11) names that folder as dbPath, as the login itself does, and is kept there; reading
     * it (0/2/10) is answered from there.
     */
    private static String perform(String url, String body, String userAgent, String applicationPath, String databasePath) throws IOException {
        JsonObject task = JsonParser.parseString(body).getAsJsonObject();
        String operation = task.getAsJsonObject("TASK_DATA").get("OPERATION_TYPE").getAsString();
        boolean loginTable = databasePath != null && task.get("BUSINESS_CATEGORY").getAsString().equals("0")
                && task.get("BUSINESS_TASK_TYPE").getAsString().equals("2");
        if (loginTable && operation.equals("10"))
            return offline(body, applicationPath, databasePath);
        JsonObject login = loginTable && operation.equals("11") ? task.getAsJsonObject("TASK_DATA").getAsJsonObject("DATA") : null;
        if (login != null && !login.has("dbPath")) {
            login.addProperty("dbPath", databasePath);
            body = task.toString();
        }
        HttpURLConnection connection = open(url, userAgent, sessionCookie);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        String answer = send(connection, withFiles(body).getBytes(StandardCharsets.UTF_8));
        java.util.regex.Matcher stored = java.util.regex.Pattern.compile("<userID>([^<$]*)")
                .matcher(login != null && answer.contains("\"CODE\":200") && login.has("UserXml") ? login.get("UserXml").getAsString() : "");
        if (stored.find())
            keepLogin(databasePath, (login.has("userCloud") ? login.get("userCloud").getAsString() : "0") + "_" + stored.group(1), login);
        JsonObject request = body.contains("\"userCloud\"") || answer.contains("\"DOWNLOAD_URL\"")
                ? JsonParser.parseString(body).getAsJsonObject() : null;
        JsonElement taskData = request == null ? null : request.get("TASK_DATA");
        JsonElement dataParams = taskData != null && taskData.isJsonObject() ? taskData.getAsJsonObject().get("DATA") : null;
        JsonObject params = dataParams != null && dataParams.isJsonObject() ? dataParams.getAsJsonObject() : new JsonObject();
        if (params.has("userCloud"))
            userCloud = params.get("userCloud").getAsString();
        java.util.regex.Matcher user = java.util.regex.Pattern.compile("<userID>([^<$]*)").matcher(answer);
        if (user.find())
            userId = user.group(1);
        if (answer.contains("syncDocumentData") && applicationPath != null)
            return synced(answer, url, applicationPath, userAgent);
        if (answer.contains("removeDocumentData") && applicationPath != null)
            removed(answer, applicationPath);
        if (answer.contains("attachFilePath") && answer.contains("downloadUrl") && applicationPath != null)
            return attachments(answer, applicationPath, userAgent);
        if (!answer.contains("\"DOWNLOAD_URL\""))
            return answer;
        JsonObject envelope = JsonParser.parseString(new String(answer.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject responseData = envelope.getAsJsonObject("RESPONSE_DATA");
        JsonObject data = JsonParser.parseString(responseData.get("DATA").getAsString()).getAsJsonObject();
        java.io.File folder = new java.io.File(applicationPath != null ? applicationPath : System.getProperty("java.io.tmpdir"), "downloads");
        folder.mkdirs();
        java.io.File file = new java.io.File(folder, new java.io.File(data.get("fileName").getAsString()).getName());
        if ("3".equals(request.get("BUSINESS_CATEGORY").getAsString()) && params.has("ext") && userId != null) {
            folder = new java.io.File(folder.getParentFile(), userCloud + "_" + userId + "/"
                    + params.get("projectId").getAsString().split("\\$\\$")[0] + "/Defect");
            folder.mkdirs();
            file = new java.io.File(folder, params.get("revisionId").getAsString().split("\\$\\$")[0] + params.get("ext").getAsString());
        }
        // a task that names the file to write (DATA.filePath, not a folder), a report's, gets it there
        if (params.has("filePath") && params.get("filePath").isJsonPrimitive() && !new java.io.File(params.get("filePath").getAsString()).isDirectory())
            file = new java.io.File(params.get("filePath").getAsString());
        // or that names its folder and name (Path, ImageName), a defect's attachment's
        if (params.has("Path") && params.has("ImageName"))
            file = new java.io.File(params.get("Path").getAsString(), params.get("ImageName").getAsString());
        file.getParentFile().mkdirs();
        HttpURLConnection download = open(responseData.remove("DOWNLOAD_URL").getAsString(), userAgent, sessionCookie);
        try (InputStream in = download.getInputStream()) {
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        data.addProperty(data.has("FilePath") ? "FilePath" : data.has("pdfFilePath") ? "pdfFilePath" : "filePath", file.getAbsolutePath());
        responseData.addProperty("DATA", data.toString());
        return new String(envelope.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /**
     * A sync answer (syncFolderData, syncDocumentData): each file's content (its downloadUrl) is
     * fetched to <storage>/<userCloud>_<userId>/<project>/File/<document>.<ext> (where the app's viewers look) and named by its
     * pdfFilePath, its markups going to the XFDF beside it (xfdfFilePath); the folders and files are kept in offline.json
     * beside it, for offline(), with each project's details (1/2/1) and workspace settings (1/2/21), fetched from url.
     */
    private static synchronized String synced(String answer, String url, String applicationPath, String userAgent) throws IOException {
        JsonObject envelope = JsonParser.parseString(new String(answer.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject responseData = envelope.getAsJsonObject("RESPONSE_DATA");
        JsonObject data = JsonParser.parseString(responseData.get("DATA").getAsString()).getAsJsonObject();
        java.io.File user = new java.io.File(applicationPath, userCloud + "_" + userId);
        JsonObject kept = offlineStore(applicationPath);
        for (JsonElement item : data.getAsJsonArray("syncFolderData"))
            kept.getAsJsonObject("folders").add(item.getAsJsonObject().get("folderId").getAsString(), item);
        for (JsonElement item : data.getAsJsonArray("syncDocumentData")) {
            JsonObject document = item.getAsJsonObject();
            JsonElement content = document.remove("downloadUrl");
            if (content != null) {
                String fileName = document.get("fileName").getAsString();
                java.io.File file = new java.io.File(user, document.get("projectId").getAsString().split("\\$\\$")[0] + "/File/"
                        + document.get("documentId").getAsString().split("\\$\\$")[0] + fileName.substring(fileName.lastIndexOf('.')));
                file.getParentFile().mkdirs();
                try (InputStream in = open(content.getAsString(), userAgent, sessionCookie).getInputStream()) {
                    java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                document.addProperty("pdfFilePath", file.getAbsolutePath());
                document.addProperty("xfdfFilePath", file.getAbsolutePath().replaceAll("\\.[^.]*$", ".xfdf"));
            }
            document.addProperty("isMarkOffline", true);
            document.addProperty("lastSyncStatus", document.get("syncStatus").getAsString());
            kept.getAsJsonObject("documents").add(document.get("documentId").getAsString(), document);
        }
        java.util.Set<String> projects = new java.util.TreeSet<>();
        for (String part : new String[]{"syncFolderData", "syncDocumentData"})
            for (JsonElement item : data.getAsJsonArray(part)) {
                projects.add(plain(item.getAsJsonObject(), "projectId"));
                keepFolders(kept, item.getAsJsonObject(), url, userAgent);
            }
        for (String project : projects) {
            JsonObject params = new JsonObject();
            params.addProperty("projectId", project);
            params.addProperty("projectIds", project);
            JsonElement details = task(url, userAgent, "1", params);
            if (details != null && details.isJsonArray() && details.getAsJsonArray().size() > 0)
                kept.getAsJsonObject("projects").add(project, details.getAsJsonArray().get(0));
            JsonElement settings = task(url, userAgent, "21", params);
            if (settings != null)
                kept.getAsJsonObject("settings").add(project, settings);
        }
        keep(applicationPath, kept);
        responseData.addProperty("DATA", data.toString());
        return new String(envelope.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /**
     * A list of attachments (items naming a downloadUrl and an attachFilePath): each is fetched to
     * <storage>/attachments/<revisionId>_<fileName> and its attachFilePath set to that file (a path
     * naming "/download" would read as a download link in the file view page).
     */
    private static String attachments(String answer, String applicationPath, String userAgent) throws IOException {
        JsonObject envelope = JsonParser.parseString(new String(answer.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject responseData = envelope.getAsJsonObject("RESPONSE_DATA");
        if (!responseData.get("DATA").getAsString().startsWith("["))
            return answer;
        JsonElement data = JsonParser.parseString(responseData.get("DATA").getAsString());
        java.io.File folder = new java.io.File(applicationPath, "attachments");
        folder.mkdirs();
        for (JsonElement item : data.getAsJsonArray()) {
            JsonElement url = item.getAsJsonObject().remove("downloadUrl");
            if (url == null)
                continue;
            java.io.File file = new java.io.File(folder, item.getAsJsonObject().get("revisionId").getAsString() + "_"
                    + new java.io.File(item.getAsJsonObject().get("fileName").getAsString()).getName());
            try (InputStream in = open(url.getAsString(), userAgent, sessionCookie).getInputStream()) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            item.getAsJsonObject().addProperty("attachFilePath", file.getAbsolutePath());
        }
        responseData.addProperty("DATA", data.toString());
        return new String(envelope.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /** A removal answer (removeFolderData, removeDocumentData): the files and their content leave what was synced. */
    private static synchronized void removed(String answer, String applicationPath) throws IOException {
        JsonObject envelope = JsonParser.parseString(new String(answer.getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = JsonParser.parseString(envelope.getAsJsonObject("RESPONSE_DATA").get("DATA").getAsString()).getAsJsonObject();
        JsonObject kept = offlineStore(applicationPath);
        for (String[] part : new String[][]{{"removeFolderData", "folders", "folderId"}, {"removeDocumentData", "documents", "documentId"}})
            for (JsonElement item : data.getAsJsonArray(part[0]))
                for (String key : new ArrayList<>(kept.getAsJsonObject(part[1]).keySet()))
                    if (key.split("\\$\\$")[0].equals(item.getAsJsonObject().get(part[2]).getAsString())) {
                        JsonElement path = kept.getAsJsonObject(part[1]).remove(key).getAsJsonObject().get("pdfFilePath");
                        if (path != null)
                            new java.io.File(path.getAsString()).delete();
                    }
        keep(applicationPath, kept);
    }

    /**
     * The folders above a synced folder or file (its folderPath, ",4001,4002,") that are not kept yet, each
     * as its parent's listing (1/2/2) gives it, so that it is browsed to offline.
     */
    private static void keepFolders(JsonObject kept, JsonObject item, String url, String userAgent) throws IOException {
        String path = ",", parent = "0";
        for (String id : item.get("folderPath").getAsString().substring(1).split(",")) {
            path += id + ",";
            boolean known = false;
            for (String key : kept.getAsJsonObject("folders").keySet())
                known |= plain(key).equals(id);
            JsonObject params = new JsonObject();
            params.addProperty("projectId", plain(item, "projectId"));
            params.addProperty("folderId", parent);
            params.addProperty("isDocumentDataReq", "false");
            JsonElement listing = known ? null : task(url, userAgent, "2", params);
            for (JsonElement folder : listing == null ? new JsonArray() : listing.getAsJsonObject().getAsJsonArray("folderData"))
                if (plain(folder.getAsJsonObject(), "folderId").equals(id)) {
                    folder.getAsJsonObject().addProperty("folderPath", path);
                    kept.getAsJsonObject("folders").add(folder.getAsJsonObject().get("folderId").getAsString(), folder);
                }
            parent = id;
        }
    }

    /** One task of the category 1, task type 2 that the core sends itself for what it syncs (operation 1, 2 or 21); its DATA, null when refused. */
    private static JsonElement task(String url, String userAgent, String operation, JsonObject params) throws IOException {
        JsonObject taskData = new JsonObject();
        taskData.addProperty("OPERATION_TYPE", operation);
        taskData.add("DATA", params);
        JsonObject request = new JsonObject();
        request.addProperty("TASK_ID", "0");
        request.addProperty("BUSINESS_CATEGORY", "1");
        request.addProperty("BUSINESS_TASK_TYPE", "2");
        request.add("TASK_DATA", taskData);
        HttpURLConnection connection = open(url, userAgent, sessionCookie);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        String answer = send(connection, request.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject responseData = JsonParser.parseString(new String(answer.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("RESPONSE_DATA");
        return responseData.get("CODE").getAsInt() == 200 ? JsonParser.parseString(responseData.get("DATA").getAsString()) : null;
    }

    /** What the core keeps for the user to work offline (offline.json): folders, documents, projects, settings, markups and markupChanges by id. */
    private static JsonObject offlineStore(String applicationPath) throws IOException {
        java.io.File file = new java.io.File(applicationPath, userCloud + "_" + userId + "/offline.json");
        JsonObject kept = file.isFile() ? JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        for (String part : new String[]{"folders", "documents", "projects", "settings", "markups", "markupChanges"})
            if (!kept.has(part))
                kept.add(part, new JsonObject());
        return kept;
    }

    private static void keep(String applicationPath, JsonObject kept) throws IOException {
        java.io.File file = new java.io.File(applicationPath, userCloud + "_" + userId + "/offline.json");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void keepLogin(String databasePath, String key, JsonObject login) throws IOException {
        JsonObject logins = logins(databasePath);
        logins.add(key, login);
        java.nio.file.Files.write(new java.io.File(databasePath, "logins.json").toPath(), logins.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The device's stored logins (0/2/11), by <userCloud>_<userId>. */
    private static JsonObject logins(String databasePath) throws IOException {
        java.io.File file = new java.io.File(databasePath, "logins.json");
        file.getParentFile().mkdirs();
        return file.isFile() ? JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
    }

    /**
     * Without a network the core answers a task from what was synced: the synced projects (1/2/1),
     * the folder and file listing of a project or folder (1/2/2), a project's workspace settings
     * (1/2/21) and the markups made on the synced files (markup()); and from the device's stored
     * logins the user's login (0/2/10, "" when none; it names the user's folder); other tasks fail.
     */
    public static synchronized String offline(String body, String applicationPath, String databasePath) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject taskData = request.getAsJsonObject("TASK_DATA");
        JsonObject params = taskData.has("DATA") && taskData.get("DATA").isJsonObject() ? taskData.getAsJsonObject("DATA") : new JsonObject();
        String task = request.get("BUSINESS_CATEGORY").getAsString() + "/" + request.get("BUSINESS_TASK_TYPE").getAsString()
                + "/" + taskData.get("OPERATION_TYPE").getAsString();
        String data = null;
        if (task.equals("0/2/10") && databasePath != null) {
            JsonElement login = logins(databasePath).get(params.get("userCloud").getAsString() + "_" + plain(params, "userId"));
            if (login != null) {
                userCloud = params.get("userCloud").getAsString();
                userId = plain(params, "userId");
            }
            data = login == null ? "" : login.toString();
        } else if (applicationPath != null && task.startsWith("1/2/")) {
            JsonObject kept = offlineStore(applicationPath);
            String operation = task.substring(4);
            JsonElement settings = kept.getAsJsonObject("settings").get(plain(params, "projectId"));
            data = operation.equals("1") ? projects(kept, params).toString() : operation.equals("2") ? listing(kept, params).toString()
                    : operation.equals("21") ? (settings == null ? null : settings.toString()) : markup(operation, params, kept);
            if (data != null && !operation.equals("12"))
                keep(applicationPath, kept);
        }
        return answer(request, data == null ? 0 : 200, data == null ? "" : data);
    }

    /** The answer envelope of a task: SUCCESS for CODE 200, DATA, and the request's parameters as PARAMDATA (also under DATA). */
    private static String answer(JsonObject request, int code, String data) {
        JsonObject taskData = request.getAsJsonObject("TASK_DATA");
        JsonObject params = taskData.has("DATA") && taskData.get("DATA").isJsonObject() ? taskData.getAsJsonObject("DATA") : new JsonObject();
        JsonObject responseData = new JsonObject();
        responseData.addProperty("CODE", code);
        responseData.addProperty("DATA", data);
        JsonObject paramData = params.deepCopy();
        paramData.add("DATA", params);
        responseData.addProperty("PARAMDATA", paramData.toString());
        JsonObject envelope = new JsonObject();
        envelope.add("TASK_ID", request.get("TASK_ID"));
        envelope.addProperty("SUCCESS", String.valueOf(code == 200));
        envelope.add("BUSINESS_CATEGORY", request.get("BUSINESS_CATEGORY"));
        envelope.add("BUSINESS_TASK_TYPE", request.get("BUSINESS_TASK_TYPE"));
        envelope.add("OPERATION_TYPE", taskData.get("OPERATION_TYPE"));
        envelope.add("RESPONSE_DATA", responseData);
        return new String(envelope.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /** The synced projects that still hold synced folders or files, by name, one page (recordStartFrom, recordBatchSize). */
    private static JsonArray projects(JsonObject kept, JsonObject params) {
        List<JsonElement> projects = new ArrayList<>();
        for (Map.Entry<String, JsonElement> project : kept.getAsJsonObject("projects").entrySet())
            for (String part : new String[]{"folders", "documents"})
                for (JsonElement item : kept.getAsJsonObject(part).asMap().values())
                    if (plain(item.getAsJsonObject(), "projectId").equals(project.getKey()) && !projects.contains(project.getValue()))
                        projects.add(project.getValue());
        projects.sort(java.util.Comparator.comparing(project -> project.getAsJsonObject().get("projectName").getAsString().toLowerCase()));
        int from = params.has("recordStartFrom") ? params.get("recordStartFrom").getAsInt() : 0;
        int size = params.has("recordBatchSize") ? params.get("recordBatchSize").getAsInt() : projects.size();
        JsonArray page = new JsonArray();
        for (int i = from; i < projects.size() && i - from < size; i++)
            page.add(projects.get(i));
        return page;
    }

    /** The synced folders and files of a project or folder, as the server lists them. */
    private static JsonObject listing(JsonObject kept, JsonObject params) {
        String project = params.has("projectId") ? plain(params, "projectId") : null;
        String folder = params.has("folderId") ? plain(params, "folderId") : null;
        boolean subFolders = params.has("isIncludeSubFolder") && params.get("isIncludeSubFolder").getAsString().equals("true");
        JsonArray folders = new JsonArray();
        JsonArray documents = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : kept.getAsJsonObject("folders").entrySet())
            if (!params.has("isFolderDataReq") || params.get("isFolderDataReq").getAsString().equals("true"))
                if (listed(entry.getValue().getAsJsonObject(), project, folder, false) && holds(kept, entry.getValue().getAsJsonObject()))
                    folders.add(entry.getValue());
        for (Map.Entry<String, JsonElement> entry : kept.getAsJsonObject("documents").entrySet())
            if (!params.has("isDocumentDataReq") || params.get("isDocumentDataReq").getAsString().equals("true"))
                if (listed(entry.getValue().getAsJsonObject(), project, folder, subFolders))
                    documents.add(entry.getValue());
        JsonObject common = new JsonObject();
        common.addProperty("results-total", String.valueOf(documents.size()));
        JsonObject listing = new JsonObject();
        listing.add("folderData", folders);
        listing.add("documentData", documents);
        listing.add("documentCommonAttributes", common);
        return listing;
    }

    /** A kept folder that was synced itself (syncStatus) or holds a synced file. */
    private static boolean holds(JsonObject kept, JsonObject folder) {
        boolean holds = folder.has("syncStatus");
        for (JsonElement document : kept.getAsJsonObject("documents").asMap().values())
            holds |= document.getAsJsonObject().get("folderPath").getAsString().contains("," + plain(folder, "folderId") + ",");
        return holds;
    }

    /**
     * A markup made offline on a synced file, kept as the server keeps one: each annotation change
     * (18, by markup and annotation id), the changes saved under a name unique in the document (19,
     * answered as models/MarkupVO), the document's markups (12) and the changes of an unsaved markup
     * dropped (23). null for a refused name or another operation.
     */
    private static String markup(String operation, JsonObject params, JsonObject kept) {
        JsonObject changes = kept.getAsJsonObject("markupChanges");
        JsonObject markups = kept.getAsJsonObject("markups");
        String markupId = params.has("markupId") ? params.get("markupId").getAsString() : "";
        String documentId = plain(params, "documentId");
        if (operation.equals("18")) {
            if (!changes.has(markupId))
                changes.add(markupId, new JsonObject());
            changes.getAsJsonObject(markupId).add(params.get("id").getAsString(), params);
            return params.toString();
        } else if (operation.equals("19")) {
            String name = params.has("markupName") ? params.get("markupName").getAsString() : "";
            for (Map.Entry<String, JsonElement> other : markups.entrySet())
                if (!other.getKey().equals(markupId) && plain(other.getValue().getAsJsonObject(), "documentId").equals(documentId)
                        && other.getValue().getAsJsonObject().get("markupName").getAsString().equals(name))
                    return null;
            if (markupId.isEmpty() || name.isEmpty())
                return null;
            JsonObject markup = new JsonObject();
            markup.addProperty("documentId", documentId);
            markup.addProperty("markupName", name);
            markup.addProperty("revisionId", plain(params, "revisionId"));
            markup.addProperty("created", System.currentTimeMillis());
            markups.add(markupId, markup);
            return markupVO(markupId, markup, changes).toString();
        } else if (operation.equals("12")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> markup : markups.entrySet())
                if (plain(markup.getValue().getAsJsonObject(), "documentId").equals(documentId))
                    list.add(markupVO(markup.getKey(), markup.getValue().getAsJsonObject(), changes));
            return list.toString();
        } else if (operation.equals("23")) {
            JsonElement dropped = markups.has(markupId) ? null : changes.remove(markupId);
            return String.valueOf(dropped == null ? 0 : dropped.getAsJsonObject().size());
        }
        return null;
    }

    /** A kept markup as the app's models/MarkupVO: markupData lists the ids of its annotations that were not removed. */
    private static JsonObject markupVO(String markupId, JsonObject markup, JsonObject changes) {
        JsonArray annotIds = new JsonArray();
        String author = ",";
        for (Map.Entry<String, JsonElement> change : (changes.has(markupId) ? changes.getAsJsonObject(markupId) : new JsonObject()).entrySet()) {
            JsonObject made = change.getValue().getAsJsonObject();
            if (!made.has("op") || !made.get("op").getAsString().equals("remove"))
                annotIds.add(change.getKey());
            author = made.has("author") && made.get("author").getAsString().contains(",") ? made.get("author").getAsString() : author;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("markup_id", markupId);
        vo.addProperty("markup_filename", markup.get("markupName").getAsString());
        vo.addProperty("revision_id", markup.get("revisionId").getAsString());
        vo.addProperty("markupData", annotIds.toString());
        vo.addProperty("user_id", userId);
        vo.addProperty("markup_author_name", author.split(",", 2)[1]);
        vo.addProperty("markup_date", new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm", java.util.Locale.UK)
                .format(new java.util.Date(markup.get("created").getAsLong())));
        return vo;
    }

    /** A value with its "$$" hash cut off, "" when absent. */
    private static String plain(JsonObject item, String key) {
        return item.has(key) && item.get(key).isJsonPrimitive() ? plain(item.get(key).getAsString()) : "";
    }

    private static String plain(String id) {
        return id.split("\\$\\$")[0];
    }

    /**
     * A synced folder or file of the project, in the folder (its parent, or any ancestor with
     * subFolders); without a folder, the project's top folders and all its files. folderPath names
     * the ancestor folders, ",4001,4002,".
     */
    private static boolean listed(JsonObject item, String project, String folder, boolean subFolders) {
        if (project != null && !item.get("projectId").getAsString().split("\\$\\$")[0].equals(project))
            return false;
        String path = item.has("folderPath") ? item.get("folderPath").getAsString() : ",";
        String[] ids = path.substring(1).split(",");
        String parent = item.has("documentId") ? ids[ids.length - 1] : ids.length > 1 ? ids[ids.length - 2] : "0";
        return folder == null && (item.has("documentId") || parent.equals("0"))
                || folder != null && (parent.equals(folder) || subFolders && path.contains("," + folder + ","));
    }

    /**
     * The app's files that a task names (DATA values under keys filePath..., a path or a list of
     * paths; FILE_PATH, a list, for a task's attachments; upFile... for the log upload) go along,
     * base64 in DATA's FILES under the same keys (a list in the same order), as the core's uploads did.
     */
    private static String withFiles(String body) throws IOException {
        if (!body.contains("\"filePath") && !body.contains("\"upFile") && !body.contains("\"FILE_PATH"))
            return body;
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement taskData = request.get("TASK_DATA");
        JsonElement data = taskData != null && taskData.isJsonObject() ? taskData.getAsJsonObject().get("DATA") : null;
        if (data == null || !data.isJsonObject())
            return body;
        JsonObject files = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
            java.io.File file = (entry.getKey().startsWith("filePath") || entry.getKey().startsWith("upFile")) && entry.getValue().isJsonPrimitive()
                    ? new java.io.File(entry.getValue().getAsString()) : null;
            if (file != null && file.isFile())
                files.addProperty(entry.getKey(), java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(file.toPath())));
            if ((entry.getKey().startsWith("filePath") || entry.getKey().equals("FILE_PATH")) && entry.getValue().isJsonArray()) {
                JsonArray contents = new JsonArray();
                for (JsonElement path : entry.getValue().getAsJsonArray()) {
                    java.io.File listed = path.isJsonPrimitive() ? new java.io.File(path.getAsString()) : null;
                    if (listed != null && listed.isFile())
                        contents.add(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(listed.toPath())));
                    else
                        contents.add(com.google.gson.JsonNull.INSTANCE);
                }
                files.add(entry.getKey(), contents);
            }
        }
        if (files.size() == 0)
            return body;
        data.getAsJsonObject().add("FILES", files);
        return request.toString();
    }

    /**
     * Makes the request that the JSON of models/HttpNativeVO describes: URL, COOKIES and HEADERS
     * (each an object of names and values or a "name=value" / "Name: value" text) and POSTDATA
     * (the same, as form fields). method is GET, POST or MULTIPART.
     */
    public static String execute(String httpNativeJson, String method, String userAgent) throws IOException {
        JsonObject request = JsonParser.parseString(httpNativeJson).getAsJsonObject();
        List<String[]> cookies = pairs(request.get("COOKIES"), "=");
        List<String[]> headers = pairs(request.get("HEADERS"), ":");
        List<String[]> fields = pairs(request.get("POSTDATA"), "=");
        StringBuilder cookieText = new StringBuilder(sessionCookie == null ? "" : sessionCookie);
        for (String[] cookie : cookies)
            cookieText.append(cookieText.length() > 0 ? "; " : "").append(cookie[0]).append('=').append(cookie[1]);
        String url = request.get("URL").getAsString();
        String form = formEncode(fields);
        if (method.equals("GET") && !form.isEmpty())
            url += (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = open(url, userAgent, cookieText.length() > 0 ? cookieText.toString() : null);
        for (String[] header : headers)
            connection.setRequestProperty(header[0], header[1]);
        if (method.equals("GET"))
            return send(connection, null);
        connection.setRequestMethod("POST");
        if (method.equals("POST")) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            return send(connection, form.getBytes(StandardCharsets.UTF_8));
        }
        String boundary = "----nativecore" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder body = new StringBuilder();
        for (String[] field : fields)
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(field[0]).append("\"\r\n\r\n").append(field[1]).append("\r\n");
        body.append("--").append(boundary).append("--\r\n");
        return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the given statement on the SQLite file at dbPath; returns the count of rows it changed. */
    public static String deleteData(String dbPath, String statement) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        try {
            return String.valueOf(db.compileStatement(statement).executeUpdateDelete());
        } finally {
            db.close();
        }
    }

    private static HttpURLConnection open(String url, String userAgent, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(120000);
        if (userAgent != null)
            connection.setRequestProperty("User-Agent", userAgent);
        if (cookie != null)
            connection.setRequestProperty("Cookie", cookie);
        return connection;
    }

    private static String send(HttpURLConnection connection, byte[] body) throws IOException {
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
                for (String cookie : header.getValue())
                    if (cookie.startsWith("ASessionID="))
                        sessionCookie = cookie.split(";", 2)[0];
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        return bytes.toString(StandardCharsets.ISO_8859_1);
    }

    private static List<String[]> pairs(JsonElement list, String separator) {
        List<String[]> result = new ArrayList<>();
        if (list == null || !list.isJsonArray())
            return result;
        for (JsonElement item : (JsonArray) list) {
            if (item.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet())
                    result.add(new String[]{entry.getKey(),
                            entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString()});
            } else if (item.isJsonPrimitive()) {
                String[] parts = item.getAsString().split(separator, 2);
                result.add(new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : ""});
            }
        }
        return result;
    }

    private static String formEncode(List<String[]> fields) {
        StringBuilder form = new StringBuilder();
        for (String[] field : fields)
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field[0], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(field[1], StandardCharsets.UTF_8));
        return form.toString();
    }
}
