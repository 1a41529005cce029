package com.fennorio.standin.server;

import com.google.gson.JsonElement;

/**
 * Stand-in for the vendor server: what one operation answers, before it is put in the answer
 * envelope (RESPONSE_DATA's CODE, DATA and FILTERED_PROJECTS).
 */
public class Answer {
    public final int code;
    public final String data;
    public String filteredProjects;
    /** A file the native core fetches into the app's storage; it then puts the local path in DATA's filePath. */
    public String downloadUrl;
    public boolean success = true;

    public Answer(int code, String data) {
        this.code = code;
        this.data = data == null ? "" : data;
    }

    public static Answer ok(String data) {
        return new Answer(200, data);
    }

    public static Answer ok(JsonElement data) {
        return new Answer(200, data.toString());
    }

    /** A refusal: SUCCESS "false" with the code and message. */
    public static Answer failed(int code, String message) {
        Answer answer = new Answer(code, message);
        answer.success = false;
        return answer;
    }
}
