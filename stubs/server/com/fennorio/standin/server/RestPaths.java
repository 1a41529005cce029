/*
 * Registers HTTP contexts on a JDK HttpServer and turns each request into a Rest value for a
 * Handler lambda. For every request, add merges the query pairs with a form, JSON or multipart
 * body into one string map. It then takes ASessionID from that map, or else from the Cookie
 * header, and resolves it to a user through Sessions, answering 401 before the handler runs when
 * none is found. The handler's result picks the reply: byte arrays as octet-stream, null as 404,
 * Gson elements as JSON, anything else as text, and an exception as 500.
 */
package com.fennorio.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor server's REST paths that the app's Java code calls directly
 * (utilities/HttpUtilities, CommonUtilities.fetchServerData, Project_BO). Parameters come from the
 * query, a form body or a JSON body; the session from the ASessionID parameter or cookie.
 */
final class RestPaths {
    private RestPaths() {
    }

    interface Handler {
        /** Answers the request of a signed-in user; the JSON text of the answer. */
        Object handle(Rest rest) throws Exception;
    }

    static final class Rest {
        final Map<String, String> params;
        final JsonObject user;
        final String path;
        final String baseUrl;

        Rest(Map<String, String> params, JsonObject user, String path, String baseUrl) {
            this.params = params;
            this.user = user;
            this.path = path;
            this.baseUrl = baseUrl;
        }

        /** The path's last part, e.g. the project id of .../getUserPrivilegesForModel/2001. */
        String lastPart() {
            String[] parts = path.split("/");
            return parts[parts.length - 1];
        }

        /** The request as a task of the given code, so REST and task operations share their work. */
        Task task(String category, String taskType, String operation) {
            JsonObject request = new JsonObject();
            request.addProperty("BUSINESS_CATEGORY", category);
            request.addProperty("BUSINESS_TASK_TYPE", taskType);
            JsonObject taskData = new JsonObject();
            taskData.addProperty("OPERATION_TYPE", operation);
            JsonObject data = new JsonObject();
            params.forEach(data::addProperty);
            taskData.add("DATA", data);
            request.add("TASK_DATA", taskData);
            Task task = new Task(request, null, baseUrl);
            task.user = user;
            return task;
        }
    }

    static void register(StandInServer server, HttpServer http) {
        DataStore store = server.store;
        add(http, store, "/adoddlenavigatorapi/workspace/workspacelist", rest -> {
            JsonObject answer = new JsonObject();
            answer.add("data", ProjectOperations.projectList(store, rest.task("1", "2", "1")));
            return answer;
        });
        add(http, store, "/download/", rest -> {
            JsonObject file = FileOperations.readableFile(store, rest.user, rest.lastPart());
            return file == null ? null : java.nio.file.Files.readAllBytes(FileOperations.content(store, file));
        });
        // a user's photo: ?userId=N (the drawer, the lists) or /N.png (the login's userImageName)
        add(http, store, "/adoddle/profileimage", rest -> LoginOperations.photo(store, rest.params.getOrDefault("userId", rest.lastPart())));
        add(http, store, "/download/attachment/", rest -> FileViewOperations.attachmentContent(store, rest.user, rest.lastPart()));
    }

    static void add(HttpServer http, DataStore store, String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                Map<String, String> params = params(exchange);
                String session = params.get("ASessionID");
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (session == null && cookie != null)
                    for (String part : cookie.split(";"))
                        if (part.trim().startsWith("ASessionID="))
                            session = part.trim().substring("ASessionID=".length());
                JsonObject user = Sessions.user(store, session);
                if (user == null) {
                    StandInServer.reply(exchange, 401, "text/plain", "session expired");
                    return;
                }
                Object answer = handler.handle(new Rest(params, user, exchange.getRequestURI().getPath(),
                        StandInServer.baseUrl(exchange)));
                if (answer instanceof byte[])
                    StandInServer.reply(exchange, 200, "application/octet-stream", (byte[]) answer);
                else if (answer == null)
                    StandInServer.reply(exchange, 404, "text/plain", "not found");
                else
                    StandInServer.reply(exchange, 200, answer instanceof JsonElement ? "application/json; charset=UTF-8"
                            : "text/plain; charset=UTF-8", answer.toString());
            } catch (Exception e) {
                e.printStackTrace();
                StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addPairs(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addPairs(params, new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("application/json") && body.length > 0) {
            com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                    .forEach(e -> params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(Multipart.fields(type, body));
        }
        return params;
    }

    private static void addPairs(Map<String, String> params, String pairs) {
        if (pairs == null || pairs.isEmpty())
            return;
        for (String pair : pairs.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }
}
