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

    /**
     * POSTs the task JSON to url and returns the answer body. An answer that names a file to fetch
     * (RESPONSE_DATA.DOWNLOAD_URL) gets it saved under applicationPath/downloads (or at the file the
     * task's DATA.filePath names), and its DATA's
     * filePath (FilePath or pdfFilePath where DATA names it so) set to that file, as the core's downloads did. A
     * snagging download (category 3 naming projectId, revisionId and ext) goes where the app's
     * Defect_BO reads it: <storage>/<userCloud>_<userId>/<project>/Defect/<revision><ext>.
     * The device's stored login is the core's own table in the database folder: a login stored
     * (0/2/11) names that folder as dbPath, as the login itself does, and is kept there; reading
     * it (0/2/10) is answered from there.
     */
    public static String post(String url, String body, String userAgent, String applicationPath, String databasePath) throws IOException {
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
            return synced(answer, applicationPath, userAgent);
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
     * pdfFilePath; the folders and files are kept in offline.json beside it, for offline().
     */
    private static synchronized String synced(String answer, String applicationPath, String userAgent) throws IOException {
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
            JsonElement url = document.remove("downloadUrl");
            if (url != null) {
                String fileName = document.get("fileName").getAsString();
                java.io.File file = new java.io.File(user, document.get("projectId").getAsString().split("\\$\\$")[0] + "/File/"
                        + document.get("documentId").getAsString().split("\\$\\$")[0] + fileName.substring(fileName.lastIndexOf('.')));
                file.getParentFile().mkdirs();
                try (InputStream in = open(url.getAsString(), userAgent, sessionCookie).getInputStream()) {
                    java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                document.addProperty("pdfFilePath", file.getAbsolutePath());
            }
            document.addProperty("isMarkOffline", true);
            document.addProperty("lastSyncStatus", document.get("syncStatus").getAsString());
            kept.getAsJsonObject("documents").add(document.get("documentId").getAsString(), document);
        }
        user.mkdirs();
        java.nio.file.Files.write(new java.io.File(user, "offline.json").toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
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
        java.io.File file = new java.io.File(applicationPath, userCloud + "_" + userId + "/offline.json");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject offlineStore(String applicationPath) throws IOException {
        java.io.File file = new java.io.File(applicationPath, userCloud + "_" + userId + "/offline.json");
        JsonObject kept = file.isFile() ? JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        for (String part : new String[]{"folders", "documents"})
            if (!kept.has(part))
                kept.add(part, new JsonObject());
        return kept;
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
     * Without a network the core answers a task from what was synced: the folder and file listing
     * (category 1, task type 2, operation 2) of a project or folder; and from the device's stored
     * logins the user's login (0/2/10, "" when none); other tasks fail.
     */
    public static synchronized String offline(String body, String applicationPath, String databasePath) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject taskData = request.getAsJsonObject("TASK_DATA");
        JsonObject params = taskData.has("DATA") && taskData.get("DATA").isJsonObject() ? taskData.getAsJsonObject("DATA") : new JsonObject();
        String task = request.get("BUSINESS_CATEGORY").getAsString() + "/" + request.get("BUSINESS_TASK_TYPE").getAsString()
                + "/" + taskData.get("OPERATION_TYPE").getAsString();
        JsonObject responseData = new JsonObject();
        boolean served = task.equals("1/2/2") && applicationPath != null;
        if (task.equals("0/2/10") && databasePath != null) {
            served = true;
            JsonElement login = logins(databasePath).get(params.get("userCloud").getAsString() + "_"
                    + params.get("userId").getAsString().split("\\$\\$")[0]);
            responseData.addProperty("CODE", 200);
            responseData.addProperty("DATA", login == null ? "" : login.toString());
        } else if (served) {
            JsonObject kept = offlineStore(applicationPath);
            String project = params.has("projectId") ? params.get("projectId").getAsString().split("\\$\\$")[0] : null;
            String folder = params.has("folderId") ? params.get("folderId").getAsString().split("\\$\\$")[0] : null;
            boolean subFolders = params.has("isIncludeSubFolder") && params.get("isIncludeSubFolder").getAsString().equals("true");
            JsonArray folders = new JsonArray();
            JsonArray documents = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : kept.getAsJsonObject("folders").entrySet())
                if (!params.has("isFolderDataReq") || params.get("isFolderDataReq").getAsString().equals("true"))
                    if (listed(entry.getValue().getAsJsonObject(), project, folder, false))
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
            responseData.addProperty("CODE", 200);
            responseData.addProperty("DATA", listing.toString());
        } else {
            responseData.addProperty("CODE", 0);
            responseData.addProperty("DATA", "not available offline");
        }
        JsonObject paramData = params.deepCopy();
        paramData.add("DATA", params);
        responseData.addProperty("PARAMDATA", paramData.toString());
        JsonObject envelope = new JsonObject();
        envelope.add("TASK_ID", request.get("TASK_ID"));
        envelope.addProperty("SUCCESS", String.valueOf(served));
        envelope.add("BUSINESS_CATEGORY", request.get("BUSINESS_CATEGORY"));
        envelope.add("BUSINESS_TASK_TYPE", request.get("BUSINESS_TASK_TYPE"));
        envelope.add("OPERATION_TYPE", taskData.get("OPERATION_TYPE"));
        envelope.add("RESPONSE_DATA", responseData);
        return new String(envelope.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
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
