package com.fennorio.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the vendor server's quality operations: the user's projects that hold quality
 * plans (11/2/1, as the app's ProjectDetailsVO) and the quality plan list (11/2/2), the plans
 * of the projects the user is a member of, or of one project, that pass the user's applied
 * quality filter (FilterOperations, 11/4/1 and 11/4/3), latest update first, paged by
 * recordStartFrom / recordBatchSize. Table "qualityPlans": one record per plan in the fields the
 * app reads (QualityPlanListVO). To associate with a plan's activity: the forms of its project, app
 * type and form group (11/2/45, table "forms", newest update first, paged as 11/2/2), and a project's
 * folders or files (11/2/46, the folder and file listing of 1/2/2); both narrowed to the text a
 * search asks for (jsonData's "summary" clause: in a form's title, a file's name, title or ref).
 */
final class QualityOperations {
    private QualityOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("11/2/1", false, task -> Answer.ok(FormOperations.projectsHolding(store, task,
                id -> store.first("qualityPlans", plan -> id.equals(Task.text(plan, "projectId"))) != null)));
        server.register("11/2/2", false, task -> {
            long userId = task.userId();
            String projectId = Task.plain(task.param("projectId"));
            List<JsonObject> plans = store.find("qualityPlans", plan -> {
                String project = Task.plain(Task.text(plan, "projectId"));
                return FilterOperations.passes(task.user, "qualityFilter", plan) && (projectId == null || projectId.isEmpty() || projectId.equals("-1") || projectId.equals(project))
                        && store.first("projects", p -> Task.text(p, "projectId").equals(project) && ProjectOperations.isMember(p, userId)) != null;
            });
            plans.sort(Comparator.comparing((JsonObject plan) -> Task.text(plan, "lastupdatedate")).reversed());
            return Answer.ok(FormOperations.page(store, task, plans));
        });
        server.register("11/2/45", false, task -> {
            long userId = task.userId();
            String projectId = Task.plain(task.param("projectId"));
            String search = searchText(task);
            List<JsonObject> forms = store.find("forms", f -> projectId != null && projectId.equals(Task.plain(Task.text(f, "projectId")))
                    && store.first("projects", p -> Task.text(p, "projectId").equals(projectId) && ProjectOperations.isMember(p, userId)) != null
                    && String.valueOf(task.param("appTypeId")).equals(Task.text(f, "appTypeId"))
                    && String.valueOf(task.param("instanceGroupId")).equals(Task.text(f, "instanceGroupId"))
                    // a draft is seen by its originator alone
                    && !(f.has("isDraft") && f.get("isDraft").getAsBoolean() && f.get("originatorId").getAsLong() != userId)
                    && String.valueOf(Task.text(f, "title")).toLowerCase(Locale.ROOT).contains(search));
            forms.sort(Comparator.comparing((JsonObject f) -> Task.text(f, "updated")).reversed());
            return Answer.ok(FormOperations.page(store, task, forms));
        });
        server.register("11/2/46", false, task -> {
            task.data.addProperty("searchValue", searchText(task));
            return Answer.ok(FileOperations.listing(store, task));
        });
    }

    /** The text of a search's "summary" clause in jsonData, lower case; "" without one. */
    private static String searchText(Task task) {
        String filter = task.param("jsonData", "");
        if (filter.isEmpty())
            return "";
        for (JsonElement query : JsonParser.parseString(filter).getAsJsonObject().getAsJsonArray("filterQueryVOs")) {
            JsonObject field = query.getAsJsonObject();
            if ("summary".equals(Task.text(field, "indexField")) && field.has("popupTo"))
                for (JsonElement value : field.getAsJsonObject("popupTo").getAsJsonArray("data"))
                    return Task.text(value.getAsJsonObject(), "value").toLowerCase(Locale.ROOT);
        }
        return "";
    }
}
