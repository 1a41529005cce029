/*
 * Builds and sends one multipart/form-data POST over a single HttpURLConnection. The constructor
 * opens the connection and sets the boundary in the Content-Type header. The first form field or
 * file part opens the request body through writer(). Once that body stream is open, request
 * properties can no longer be set, so addHeaderField calls must come before it. finish() writes
 * the closing boundary, sends the request and reads the answer, so no part may be added after it.
 */
package com.fennorio.adoddle.utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST over HttpURLConnection: headers first, then form fields and files,
 * then finish() sends it and returns the answer body.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // Each part is framed by this boundary; a clock reading of 12345 gives "===12345===", and
        // a part line is then "--===12345===".
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /** Headers must come before the first field or file. */
    public void addHeaderField(String name, String value) {
        httpConn.setRequestProperty(name, value);
    }

    /**
     * Opens the body stream only on the first part and then reuses it, so writer and outputStream
     * wrap the same stream; text goes through writer, raw file bytes straight to outputStream.
     */
    private PrintWriter writer() throws IOException {
        if (writer == null) {
            outputStream = httpConn.getOutputStream();
            // Autoflush on a PrintWriter only acts on println, printf and format, not on append,
            // so every method flushes explicitly.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
        }
        return writer;
    }

    public void addFormField(String name, String value) throws IOException {
        writer().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED)
                .append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // Returns null for an unknown extension, and the part then falls back to
        // application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"")
                .append(fileName).append("\"").append(LINE_FEED)
                .append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE_FEED)
                .append("Content-Transfer-Encoding: binary").append(LINE_FEED)
                .append(LINE_FEED);
        // The part headers must reach the stream before the file bytes, which bypass the writer's
        // buffer; without this flush the bytes could land ahead of their headers.
        writer.flush();
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        // This CRLF ends the file's data before the next boundary line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /** Sends the request; the answer body, or an IOException when the server does not answer 200. */
    public String finish() throws IOException {
        // The closing boundary carries a trailing "--"; going through writer() means a request
        // with no parts still opens the body here.
        writer().append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        // Reading the status is what sends the request and waits for the server.
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Server returned status: " + status);
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try (InputStream in = httpConn.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                response.write(buffer, 0, n);
        }
        httpConn.disconnect();
        // The body is decoded with the same charset the parts were written in.
        return response.toString(charset);
    }
}
