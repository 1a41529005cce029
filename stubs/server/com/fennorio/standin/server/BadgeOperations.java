package com.fennorio.standin.server;

/**
 * Stand-in for the vendor server's badge counts (business category 4, operations 2 and 4): the
 * signed-in user's incomplete actions, all of them when the request's entityTypeId and appType are
 * "0", else those of that entity type (1 forms) and app type (2 defect apps). The actions are the
 * "actions" table: {actionId, userId, projectId, entityTypeId, appType, isCompleted}.
 */
final class BadgeOperations {
    private BadgeOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        Operation count = task -> {
            String entityType = task.param("entityTypeId", "0"), appType = task.param("appType", "0");
            return Answer.ok(String.valueOf(store.find("actions", a -> a.get("userId").getAsLong() == task.userId()
                    && !a.get("isCompleted").getAsBoolean()
                    && ("0".equals(entityType) || entityType.equals(Task.text(a, "entityTypeId")))
                    && ("0".equals(appType) || appType.equals(Task.text(a, "appType")))).size()));
        };
        server.register("4/2/2", false, count);
        server.register("4/2/4", false, count);
    }
}
