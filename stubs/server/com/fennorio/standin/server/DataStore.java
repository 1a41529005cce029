package com.fennorio.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the vendor server's database: one JSON file per table (users.json, projects.json,
 * ...) in the working data folder, a JSON array of records each. The seed files of stubs/server/data
 * are copied there at start when the folder has none. Every change is written back at once.
 */
public class DataStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path folder;
    private final Map<String, JsonArray> tables = new HashMap<>();

    public DataStore(Path folder, Path seed) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder);
        if (seed != null && Files.isDirectory(seed)) {
            try (var files = Files.walk(seed)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = folder.resolve(seed.relativize(file).toString());
                    if (!Files.exists(target))
                        Files.copy(file, target);
                }
            }
        }
    }

    public Path folder() {
        return folder;
    }

    /** The records of a table; an absent table is empty. */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, this::read);
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : table(table))
            if (filter.test(record.getAsJsonObject()))
                found.add(record.getAsJsonObject());
        return found;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JsonObject add(String table, JsonObject record) {
        table(table).add(record);
        save(table);
        return record;
    }

    public synchronized int remove(String table, Predicate<JsonObject> filter) {
        JsonArray records = table(table);
        int removed = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            if (filter.test(records.get(i).getAsJsonObject())) {
                records.remove(i);
                removed++;
            }
        }
        save(table);
        return removed;
    }

    /** The next free number of a table's numeric id field. */
    public synchronized long nextId(String table, String idField) {
        long max = 0;
        for (JsonElement record : table(table)) {
            JsonElement id = record.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull())
                max = Math.max(max, Long.parseLong(id.getAsString().split("\\$\\$")[0]));
        }
        return max + 1;
    }

    /** Writes a table back after its records were changed in place. */
    public synchronized void save(String table) {
        try (Writer out = Files.newBufferedWriter(folder.resolve(table + ".json"), StandardCharsets.UTF_8)) {
            GSON.toJson(table(table), out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write table " + table, e);
        }
    }

    private JsonArray read(String name) {
        Path file = folder.resolve(name + ".json");
        if (!Files.exists(file))
            return new JsonArray();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read table " + name, e);
        }
    }
}
