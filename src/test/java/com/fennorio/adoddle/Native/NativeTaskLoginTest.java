/*
 * Drives HTTPUtilities' native task calls against a StandInServer on a free port: each request is
 * a JSON string, and each answer carries RESPONSE_DATA whose DATA is itself a string holding XML
 * or JSON. Class setup starts the server, loads the native libraries and points the first
 * application URL at the server; every test shares that server. The blocking tests parse answers
 * in line, and the asynchronous ones receive the answer through Caller.notifyChange and wait at
 * most 60 seconds on its future.
 */
package com.fennorio.adoddle.Native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Log in through the native core (performTaskBlocking / performTask) against the server stand-in. */
public class NativeTaskLoginTest {
    /**
     * Set once in startServer and shared by every test until stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes a free port, and a fresh temporary data folder keeps runs apart; fixture
        // data comes from stubs/server/data.
        server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        // Loaded once for the class, before any HTTPUtilities call.
        System.loadLibrary("json");
        System.loadLibrary("http");
        // Only the first of the five URLs is set; the rest stay empty.
        AdoddleUtilities.setApplicationUrls("http://localhost:" + server.port(), "", "", "", "");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String loginRequest(String email, String password) {
        // Login task request with TASK_ID 41, which the answer echoes back.
        return "{\"TASK_ID\":\"41\",\"BUSINESS_CATEGORY\":\"0\",\"BUSINESS_TASK_TYPE\":\"2\",\"TASK_DATA\":{\"COOKIES\":[],"
                + "\"OPERATION_TYPE\":\"1\",\"DATA\":{\"emailId\":\"" + email + "\",\"password\":\"" + password + "\"},\"isOnline\":true}}";
    }

    private static JsonObject responseData(String answer) {
        // Answers the RESPONSE_DATA object of the answer's top-level JSON.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("RESPONSE_DATA");
    }

    @Test
    public void blockingLoginAnswersTheUserProfileAndAWrongPasswordTheServerError() {
        // A refused login still answers normally, with the server's error XML in DATA rather than
        // an exception.
        String answer = HTTPUtilities.performTaskBlocking(loginRequest("ann.field@example.com", "Field2024!"));
        assertEquals("41", JsonParser.parseString(answer).getAsJsonObject().get("TASK_ID").getAsString());
        String profile = responseData(answer).get("DATA").getAsString();
        assertTrue(profile, profile.contains("<User_Name>Ann Field</User_Name>"));
        assertTrue(profile, profile.contains("<subscriptionPlanId>15</subscriptionPlanId>"));

        String refused = responseData(HTTPUtilities.performTaskBlocking(loginRequest("ann.field@example.com", "wrong")))
                .get("DATA").getAsString();
        assertTrue(refused, refused.startsWith("<AsiteAPIExceptionThrown ERROR_CODE=\"213\">"));
    }

    @Test
    public void aSignedInUserBrowsesTheFoldersAndFilesOfTheirProject() throws Exception {
        java.nio.file.Path storage = Files.createTempDirectory("app-storage");
        String profile = responseData(HTTPUtilities.performTaskBlocking(loginRequest("ann.field@example.com", "Field2024!")))
                .get("DATA").getAsString();
        // Keeps only the text of the aSessionId element, then sent as the ASessionID cookie of the
        // listing.
        String session = profile.replaceAll(".*<aSessionId>([^<]*)</aSessionId>.*", "$1");
        // The %s placeholder takes the folder id; "0" lists the project root.
        String listing = "{\"TASK_ID\":\"42\",\"BUSINESS_CATEGORY\":\"1\",\"BUSINESS_TASK_TYPE\":\"2\",\"TASK_DATA\":{"
                + "\"COOKIES\":[{\"ASessionID\":\"" + session + "\"}],\"OPERATION_TYPE\":\"2\",\"DATA\":{\"projectId\":\"2001$$p7x2\","
                + "\"folderId\":\"%s\",\"isIncludeSubFolder\":\"true\",\"recordStartFrom\":0,\"recordBatchSize\":25}}}";
        JsonObject root = JsonParser.parseString(responseData(HTTPUtilities.performTaskBlocking(String.format(listing, "0")))
                .get("DATA").getAsString()).getAsJsonObject();
        assertEquals("[\"Drawings\",\"Site Photos\"]", names(root.getAsJsonArray("folderData"), "folder_title"));
        JsonObject drawings = JsonParser.parseString(responseData(HTTPUtilities.performTaskBlocking(String.format(listing, "4001$$f1a1")))
                .get("DATA").getAsString()).getAsJsonObject();
        assertEquals("[\"door-schedule.txt\",\"ground-floor-plan.pdf\"]", names(drawings.getAsJsonArray("documentData"), "fileName"));
        assertEquals("2", drawings.getAsJsonObject("documentCommonAttributes").get("results-total").getAsString());

        // The download request is made from the listing template by replacement: operation 2
        // becomes 10 and the folderId placeholder becomes a revisionId and an applicationPath, so
        // no String.format is needed.
        String download = listing.replace("\"OPERATION_TYPE\":\"2\"", "\"OPERATION_TYPE\":\"10\"")
                .replace("\"folderId\":\"%s\"", "\"revisionId\":\"5002$$r2x2\",\"applicationPath\":\"" + storage + "\"");
        String filePath = JsonParser.parseString(responseData(HTTPUtilities.performTaskBlocking(download)).get("DATA").getAsString())
                .getAsJsonObject().get("filePath").getAsString();
        // The file must be written under the given applicationPath.
        assertTrue(filePath, filePath.startsWith(storage.toString()));
        assertTrue(new String(Files.readAllBytes(Paths.get(filePath))).startsWith("Door schedule"));
    }

    private static String names(com.google.gson.JsonArray items, String field) {
        com.google.gson.JsonArray names = new com.google.gson.JsonArray();
        // Gathers one field from each item into a JSON array, so the server's order is compared
        // too, e.g. ["Drawings","Site Photos"].
        items.forEach(item -> names.add(item.getAsJsonObject().get(field)));
        return names.toString();
    }

    /** The caller's notifyChange(String) gets the answer, on a thread of its own. */
    public static class Caller {
        /**
         * Completed once; later calls to complete leave the first value.
         */
        final CompletableFuture<String> answer = new CompletableFuture<>();

        public void notifyChange(String response) {
            // The delivering thread's name goes before a "|"; the readers split with limit 2, so
            // any "|" inside the response stays in it.
            answer.complete(Thread.currentThread().getName() + "|" + response);
        }
    }

    @Test
    public void performTaskHandsTheAnswerToNotifyChangeOnAnotherThread() throws Exception {
        Caller caller = new Caller();
        // The URL argument is empty here, whereas the failure test passes a full URL.
        HTTPUtilities.performTask(caller, "", loginRequest("ann.field@example.com", "Field2024!"));
        String[] delivered = caller.answer.get(60, TimeUnit.SECONDS).split("\\|", 2);
        // Proves that the answer came from a thread other than the test's.
        assertNotEquals(Thread.currentThread().getName(), delivered[0]);
        assertTrue(responseData(delivered[1]).get("DATA").getAsString().contains("<firstName>Ann</firstName>"));
    }

    @Test
    public void aTaskThatCannotReachTheServerAnswersNotifyChangeAsFailed() throws Exception {
        Caller caller = new Caller();
        int closed;
        // Binds a free port and closes it at once, so nothing listens there when the task
        // connects.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HTTPUtilities.performTask(caller, "http://localhost:" + closed + "/mobile/performTask", loginRequest("ann.field@example.com", "Field2024!"));
        JsonObject answer = JsonParser.parseString(caller.answer.get(60, TimeUnit.SECONDS).split("\\|", 2)[1]).getAsJsonObject();
        assertEquals("41", answer.get("TASK_ID").getAsString());
        assertEquals("false", answer.get("SUCCESS").getAsString());
        // On failure SUCCESS is the string "false", CODE is anything but 200 and DATA is empty.
        assertNotEquals(200, responseData(answer.toString()).get("CODE").getAsInt());
        assertEquals("", responseData(answer.toString()).get("DATA").getAsString());
    }
}
