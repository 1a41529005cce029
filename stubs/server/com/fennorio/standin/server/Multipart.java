package com.fennorio.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor server: reads a multipart/form-data body (uploads of files, images and
 * logs) into its text fields and its files.
 */
final class Multipart {
    /** A file part: the name it was sent under and its bytes. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private Multipart() {
    }

    static Map<String, String> fields(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        parse(contentType, body, fields, null);
        return fields;
    }

    static Map<String, Part> files(String contentType, byte[] body) {
        Map<String, Part> files = new LinkedHashMap<>();
        parse(contentType, body, null, files);
        return files;
    }

    private static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, Part> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + boundary, headersEnd < 0 ? headersStart : headersEnd);
            if (headersEnd < 0 || next < 0)
                break;
            String headers = text.substring(headersStart, headersEnd);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (headers.contains("filename=\"")) {
                if (files != null)
                    files.put(name, new Part(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
            } else if (fields != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }
}
