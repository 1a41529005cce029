package com.fennorio.adoddle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.receiver.AmessageActionReceiver;
import com.fennorio.adoddle.services.AsiteOperationService;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the server stand-in where the app's cloud addresses point (localhost:8089, set in
 * assets/properties), on a data folder of its own, and a user signed in the way a companion app
 * hands its login over (AmessageActionReceiver -> AsiteOperationService).
 */
public final class StandInSession {
    private StandInSession() {
    }

    /** Waits while another build's stand-in holds the port. */
    public static StandInServer startServer() throws Exception {
        long end = System.currentTimeMillis() + 240_000;
        while (true) {
            try {
                return StandInServer.start(StandInServer.DEFAULT_PORT, Files.createTempDirectory("server-data"),
                        Paths.get("stubs/server/data"));
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end)
                    throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** The companion app's login data: the profile XML that the server answers to a login. */
    public static String companionLoginData(String email, String password) {
        System.loadLibrary("json");
        System.loadLibrary("http");
        String url = "http://localhost:" + StandInServer.DEFAULT_PORT;
        com.fennorio.adoddle.Native.AdoddleUtilities.setApplicationUrls(url, url, url, url, url);
        String answer = HTTPUtilities.performTaskBlocking("{\"TASK_ID\":\"1\",\"BUSINESS_CATEGORY\":\"0\",\"BUSINESS_TASK_TYPE\":\"2\","
                + "\"TASK_DATA\":{\"COOKIES\":[],\"OPERATION_TYPE\":\"1\",\"DATA\":{\"emailId\":\"" + email + "\",\"password\":\""
                + password + "\"},\"isOnline\":true}}");
        String userXml = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("RESPONSE_DATA").get("DATA").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("UserXml", userXml);
        login.addProperty("userCloud", "0");
        login.addProperty("loginType", "1");
        JsonObject data = new JsonObject();
        data.addProperty("loginData", login.toString());
        return data.toString();
    }

    /** Broadcasts the login to AmessageActionReceiver and runs the service it starts. */
    public static void signIn(String email, String password) {
        Intent broadcast = new Intent().putExtra("data", companionLoginData(email, password));
        new AmessageActionReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        runService(AsiteOperationService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Runs an IntentService's work for the intent, as its worker thread would. */
    public static <T extends android.app.IntentService> T runService(Class<T> cls, Intent intent) {
        T service = Robolectric.buildIntentService(cls, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        return service;
    }

    /** Lets the app's clock run until the condition holds (answers come back on other threads); see LoggedInApp.idleUntil. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return condition.getAsBoolean() || LoggedInApp.idleUntil(condition, 0);
    }
}
