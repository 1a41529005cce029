package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * Stand-in for the vendor server's log upload (business category 7, task 2, operation 4): the
 * app's zipped logs (DATA.upFile0 .. upFile{totalFiles-1}, their contents base64 in DATA.FILES
 * under the same keys) are kept in the data folder's logs/ and listed in the "logs" table with the
 * user who sent them. The answer lists the names kept and the names that failed, as LogTrackActivity
 * reads them.
 */
final class LogOperations {
    private LogOperations() {
    }

    static void register(StandInServer server) {
        server.register("7/2/4", false, task -> upload(server.store, task));
    }

    private static Answer upload(DataStore store, Task task) {
        JsonArray kept = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonObject files = task.data.has("FILES") && task.data.get("FILES").isJsonObject()
                ? task.data.getAsJsonObject("FILES") : new JsonObject();
        for (int i = 0; i < task.intParam("totalFiles", 0); i++) {
            String path = task.param("upFile" + i, "");
            String name = Path.of(path).getFileName().toString();
            try {
                byte[] content = Base64.getDecoder().decode(files.get("upFile" + i).getAsString());
                Path folder = store.folder().resolve("logs");
                Files.createDirectories(folder);
                Path stored = folder.resolve(task.userId() + "-" + System.currentTimeMillis() + "-" + name);
                Files.write(stored, content);
                JsonObject log = new JsonObject();
                log.addProperty("userId", task.userId());
                log.addProperty("fileName", name);
                log.addProperty("stored", stored.getFileName().toString());
                log.addProperty("size", content.length);
                log.addProperty("projectId", task.param("projId", ""));
                log.addProperty("folderId", task.param("folderId", ""));
                log.addProperty("time", System.currentTimeMillis());
                store.add("logs", log);
                kept.add(name);
            } catch (IOException | RuntimeException e) {
                failed.add(name);
            }
        }
        JsonObject result = new JsonObject();
        result.add("sucess_files", kept);
        result.add("failedAttachedFiles", failed);
        JsonArray answer = new JsonArray();
        answer.add(result);
        return Answer.ok(answer);
    }
}
