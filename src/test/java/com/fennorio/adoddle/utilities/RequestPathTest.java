/*
 * Checks that two requests built from identical arguments get different TASK_IDs, and that the
 * request JSON puts TASK_ID, category and task type at the top and the operation type, cookies,
 * parameters and an isOnline flag under TASK_DATA. It then feeds TaskHelper.notifyChange answers
 * and checks that each one reaches only the listener given to generateRequestJson with the
 * matching request. Both requests must be turned into JSON before any answer arrives.
 */
package com.fennorio.adoddle.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.fennorio.adoddle.helper.TaskHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The request path: the JSON a request goes to the native core as, and the answer coming back to
 * the listener that sent it, found by its TASK_ID.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * Keeps only the last message given to updateChange, so a null message means no answer reached
     * this listener.
     */
    static class Listener implements NativeChangeListener {
        String message;

        @Override public Context getContext() { return null; }
        @Override public Activity getActivity() { return null; }
        @Override public ProgressBar showProgressBar(RequestVO request) { return null; }
        @Override public void updateChange(String message, ResponseVO response) { this.message = message; }
    }

    /**
     * Builds an answer the way the core sends one, with SUCCESS "true". CODE goes in unquoted as a
     * number and DATA as a string, which the listener should receive as its message. For example,
     * answer("t", 200, "x") gives {"TASK_ID":"t",…,"RESPONSE_DATA":{"CODE":200,"DATA":"x",…}}.
     */
    private static String answer(String taskId, int code, String data) {
        return "{\"TASK_ID\":\"" + taskId + "\",\"SUCCESS\":\"true\",\"BUSINESS_CATEGORY\":\"0\",\"BUSINESS_TASK_TYPE\":\"2\","
                + "\"OPERATION_TYPE\":\"1\",\"RESPONSE_DATA\":{\"CODE\":" + code + ",\"DATA\":\"" + data + "\",\"PARAMDATA\":\"{}\"}}";
    }

    @Test
    public void eachRequestGetsItsOwnTaskIdAndItsAnswerReachesOnlyItsListener() {
        ArrayList<HashMap<String, String>> cookies = new ArrayList<>();
        HashMap<String, String> session = new HashMap<>();
        session.put("ASessionID", "s-1");
        cookies.add(session);
        HashMap<String, Object> params = new HashMap<>();
        params.put("emailId", "ann.field@example.com");
        // Stored as an int, so the JSON must carry it as the number 0 for the check on userCloud
        // below.
        params.put("userCloud", 0);

        Listener first = new Listener(), second = new Listener();
        // Both calls take the same arguments, so only generateRequestVO itself can make the two
        // TASK_IDs differ.
        RequestVO firstRequest = CommonUtilities.generateRequestVO("0", "2", "1", cookies, params);
        RequestVO secondRequest = CommonUtilities.generateRequestVO("0", "2", "1", cookies, params);
        assertNotEquals(firstRequest.getTASK_ID(), secondRequest.getTASK_ID());

        JsonObject json = JsonParser.parseString(CommonUtilities.generateRequestJson(firstRequest, first)).getAsJsonObject();
        // This JSON is not inspected; the call gives notifyChange a second listener to choose
        // between.
        CommonUtilities.generateRequestJson(secondRequest, second);
        assertEquals(firstRequest.getTASK_ID(), json.get("TASK_ID").getAsString());
        assertEquals("0", json.get("BUSINESS_CATEGORY").getAsString());
        assertEquals("2", json.get("BUSINESS_TASK_TYPE").getAsString());
        JsonObject taskData = json.getAsJsonObject("TASK_DATA");
        assertEquals("1", taskData.get("OPERATION_TYPE").getAsString());
        assertEquals("s-1", taskData.getAsJsonArray("COOKIES").get(0).getAsJsonObject().get("ASessionID").getAsString());
        assertEquals("ann.field@example.com", taskData.getAsJsonObject("DATA").get("emailId").getAsString());
        assertEquals(0, taskData.getAsJsonObject("DATA").get("userCloud").getAsInt());
        // Only checks that isOnline is present and reads as a boolean. A missing key makes get
        // return null, and this line then throws.
        taskData.get("isOnline").getAsBoolean();

        TaskHelper helper = new TaskHelper(null);
        // The answer carries the second TASK_ID, so only the second listener may receive it.
        helper.notifyChange(answer(secondRequest.getTASK_ID(), 200, "second answer"));
        assertEquals("second answer", second.message);
        assertNull(first.message);

        // on a screen, an answer that is not a success (a refused login) reaches its listener too,
        // with the server's text
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 213 is not a success code, yet its DATA text still becomes the first listener's
        // message.
        new TaskHelper(screen).notifyChange(answer(firstRequest.getTASK_ID(), 213, "wrong password"));
        assertEquals("wrong password", first.message);
    }
}
