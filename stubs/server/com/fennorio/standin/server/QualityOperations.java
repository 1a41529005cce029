package com.fennorio.standin.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the vendor server's quality operations: the user's projects that hold quality
 * plans (11/2/1, as the app's ProjectDetailsVO) and the quality plan list (11/2/2), the plans
 * of the projects the user is a member of, or of one project, that pass the user's applied
 * quality filter (FilterOperations, 11/4/1 and 11/4/3), latest update first, paged by
 * recordStartFrom / recordBatchSize. Table "qualityPlans": one record per plan in the fields the
 * app reads (QualityPlanListVO).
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
    }
}
