package com.fennorio.standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's server, on this machine. The app's native core (stubs/native) posts
 * each task to /mobile/performTask; the server does the operation the task names against its data
 * folder (DataStore) and answers in the app's answer format. The REST paths that the app's Java
 * code calls directly are served by RestPaths.
 * Settings: port from -Dstandin.port or STANDIN_PORT (default 8089), working data folder from
 * -Dstandin.data (default target/server-data), seed data from -Dstandin.seed (default
 * stubs/server/data).
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String TASK_PATH = "/mobile/performTask";

    private final HttpServer http;
    final DataStore store;
    final Map<String, Operation> operations = new HashMap<>();
    /** Operations that run without a signed-in user. */
    final Set<String> openOperations = new HashSet<>();

    private StandInServer(int port, DataStore store) throws IOException {
        this.store = store;
        LoginOperations.register(this);
        ProjectOperations.register(this);
        FileOperations.register(this);
        UploadOperations.register(this);
        ActionOperations.register(this);
        FormOperations.register(this);
        TaskOperations.register(this);
        QualityOperations.register(this);
        MarkupOperations.register(this);
        DashboardOperations.register(this);
        FilterOperations.register(this);
        OfflineOperations.register(this);
        LogOperations.register(this);
        WatchOperations.register(this);
        EmailLinkOperations.register(this);
        FileViewOperations.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext(TASK_PATH, this::performTask);
        RestPaths.register(this, http);
        ModelOperations.register(this, http);
        SnaggingOperations.register(this, http);
        ReportOperations.register(this, http);
    }

    public static StandInServer start(int port, Path dataFolder, Path seedFolder) throws IOException {
        StandInServer server = new StandInServer(port, new DataStore(dataFolder, seedFolder));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address this server listens at; the address of its second data centre (ProjectOperations). */
    public String listenUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    public DataStore store() {
        return store;
    }

    void register(String key, boolean open, Operation operation) {
        operations.put(key, operation);
        if (open)
            openOperations.add(key);
    }

    public static void main(String[] args) throws IOException {
        String env = System.getenv("STANDIN_PORT");
        int port = Integer.getInteger("standin.port", env != null ? Integer.parseInt(env) : DEFAULT_PORT);
        StandInServer server = start(port, Paths.get(System.getProperty("standin.data", "target/server-data")),
                Paths.get(System.getProperty("standin.seed", "stubs/server/data")));
        System.out.println("Server stand-in on http://localhost:" + server.port() + " data " + server.store.folder().toAbsolutePath());
    }

    /** Runs one task and answers it; the HTTP status is 200 whatever the operation's code. */
    private void performTask(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        Task task = new Task(request, exchange.getRequestHeaders().getFirst("Cookie"), baseUrl(exchange));
        Answer answer = run(task);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("TASK_ID", Task.text(request, "TASK_ID"));
        envelope.addProperty("SUCCESS", String.valueOf(answer.success));
        envelope.addProperty("BUSINESS_CATEGORY", task.category);
        envelope.addProperty("BUSINESS_TASK_TYPE", task.taskType);
        envelope.addProperty("OPERATION_TYPE", task.operation);
        JsonObject responseData = new JsonObject();
        responseData.addProperty("CODE", answer.code);
        responseData.addProperty("DATA", answer.data);
        // the request's parameters; most screens read them at the top level (some as a map of
        // texts), DashboardActivity reads the project filter's (6/2/2) as the request's TASK_DATA (its DATA)
        JsonObject params = task.data.deepCopy();
        if (task.key().equals("6/2/2"))
            params.add("DATA", task.data);
        responseData.addProperty("PARAMDATA", params.toString());
        if (answer.filteredProjects != null)
            responseData.addProperty("FILTERED_PROJECTS", answer.filteredProjects);
        if (answer.downloadUrl != null)
            responseData.addProperty("DOWNLOAD_URL", answer.downloadUrl);
        envelope.add("RESPONSE_DATA", responseData);
        if (task.user != null && task.sessionId != null)
            exchange.getResponseHeaders().add("Set-Cookie", "ASessionID=" + task.sessionId + "; Path=/");
        reply(exchange, 200, "application/json; charset=UTF-8", envelope.toString());
    }

    Answer run(Task task) {
        task.user = Sessions.user(store, task.sessionId);
        Operation operation = operations.get(task.key());
        if (operation == null)
            return Answer.failed(404, "operation " + task.key() + " is not served by the server stand-in");
        if (task.user == null && !openOperations.contains(task.key()))
            return Answer.failed(401, "session expired");
        try {
            return operation.run(task);
        } catch (Exception e) {
            e.printStackTrace();
            return Answer.failed(500, String.valueOf(e.getMessage()));
        }
    }

    static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
