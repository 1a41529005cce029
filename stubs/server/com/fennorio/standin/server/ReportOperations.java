package com.fennorio.standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the vendor's reporting server: the saved reports of a project (reports.json) and
 * their download. A download builds the report afresh from the data: a PDF with the report's
 * name, its project, who asked and when, and the project's document register (each file's
 * reference, title, revision and status), as of the moment it is asked for.
 * The site dashboard's "Forms by Location" download (10/2/3; statusName, appTypes, sortOrder): the
 * answer names the report to fetch (REST /adoddle/reports/formsByLocation with those parameters),
 * which the app's native core saves at the request's filePath; the report, a PDF, lists the locations
 * that the site dashboard's gadget shows (DashboardOperations, 3/2/61), each with its forms of the
 * status per app type, all of them, built afresh when fetched.
 */
final class ReportOperations {
    private ReportOperations() {
    }

    static void register(StandInServer server, HttpServer http) {
        DataStore store = server.store;
        server.register("10/2/3", false, task -> {
            StringBuilder query = new StringBuilder();
            for (String name : new String[]{"statusName", "appTypes", "sortOrder"})
                query.append(query.length() == 0 ? '?' : '&').append(name).append('=')
                        .append(java.net.URLEncoder.encode(task.param(name, ""), StandardCharsets.UTF_8));
            JsonObject file = new JsonObject();
            file.addProperty("fileName", task.param("statusName", "Open") + " forms by location.pdf");
            Answer answer = Answer.ok(file);
            answer.downloadUrl = task.baseUrl + "/adoddle/reports/formsByLocation" + query;
            return answer;
        });
        RestPaths.add(http, store, "/adoddle/reports/formsByLocation", rest -> {
            Task task = rest.task("10", "2", "3");
            task.data.addProperty("recordBatchSize", Integer.MAX_VALUE);
            List<String> lines = new ArrayList<>();
            lines.add(task.param("statusName", "Open") + " forms by location");
            lines.add("Generated " + ModelOperations.date(System.currentTimeMillis()) + " for "
                    + Task.text(rest.user, "firstName") + " " + Task.text(rest.user, "lastName"));
            lines.add("");
            int total = 0;
            for (com.google.gson.JsonElement row : DashboardOperations.openFormsByLocation(store, task)) {
                JsonObject location = row.getAsJsonObject();
                StringBuilder counts = new StringBuilder();
                for (com.google.gson.JsonElement count : location.getAsJsonArray("formCountByAppType")) {
                    counts.append("  app type ").append(Task.text(count.getAsJsonObject(), "appType")).append(": ")
                            .append(Task.text(count.getAsJsonObject(), "count"));
                    total += count.getAsJsonObject().get("count").getAsInt();
                }
                lines.add(Task.text(location, "folderPath") + counts);
            }
            lines.add(total + " forms");
            return pdf(lines);
        });
        // /adoddle/reports/download?reportId=<id$$hash>&projectId=<id$$hash>&templateType=<n>
        RestPaths.add(http, store, "/adoddle/reports/download", rest -> {
            String reportId = Task.plain(rest.params.getOrDefault("reportId", ""));
            JsonObject report = store.first("reports", r -> r.get("reportId").getAsString().equals(reportId));
            JsonObject project = report == null ? null : ProjectOperations.project(store, report.get("projectId").getAsString());
            if (project == null || !ProjectOperations.isMember(project, rest.user.get("userId").getAsLong())
                    || !project.get("projectId").getAsString().equals(Task.plain(rest.params.getOrDefault("projectId", ""))))
                return null;
            long projectId = project.get("projectId").getAsLong();
            List<JsonObject> files = store.find("files", f -> f.get("projectId").getAsLong() == projectId);
            files.sort(Comparator.comparing(f -> Task.text(f, "docRef")));
            List<String> lines = new ArrayList<>();
            lines.add(Task.text(report, "reportName"));
            lines.add("Project: " + Task.text(project, "projectName"));
            lines.add("Generated " + ModelOperations.date(System.currentTimeMillis()) + " for "
                    + Task.text(rest.user, "firstName") + " " + Task.text(rest.user, "lastName"));
            lines.add("");
            for (JsonObject file : files)
                lines.add(Task.text(file, "docRef") + "  " + Task.text(file, "title") + "  rev " + Task.text(file, "revisionNum")
                        + "  " + Task.text(file, "status"));
            lines.add(files.size() + " documents");
            return pdf(lines);
        });
    }

    /** A one-page PDF showing the lines top down in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines)
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer << /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
