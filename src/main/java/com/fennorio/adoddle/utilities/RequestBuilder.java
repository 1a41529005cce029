/*
 * Collects three business codes, a calling listener and a parameter map through a fluent Builder,
 * then queues them as one task. Builder.execute reads the current session profile, builds a
 * RequestVO with CommonUtilities.generateRequestVO and wraps it in a TaskHelperVO with the
 * listener and loading flag. It then passes that TaskHelperVO to CommonUtilities.submitTask.
 * Setters may be called in any order, but all three codes must be set before execute.
 */
package com.fennorio.adoddle.utilities;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.TaskHelperVO;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestBuilder {
    private NativeChangeListener callingObject = null;
    private HashMap params = new HashMap();
    private String task_category;
    private String task_type;
    private String op_type;
    private boolean isLoadingRequired = false;

    public static class Builder {
        private NativeChangeListener callingObject = null;
        private HashMap params = new HashMap();
        private String task_category;
        private String task_type;
        private String op_type;
        private boolean isLoadingRequired;

        /**
         * Keeps the caller's map reference without copying it, so changes the caller makes to the
         * map before execute still reach the request.
         */
        public Builder(NativeChangeListener callingObject, HashMap params) {
            // "-5" marks a value that has not been set yet
            this.task_category = "-5";
            this.task_type = "-5";
            this.op_type = "-5";
            this.isLoadingRequired = false;
            this.callingObject = callingObject;
            this.params = params;
        }

        public Builder setBusinessCategory(String category) {
            task_category = category;
            return this;
        }

        public Builder setBusinessTaskType(String taskType) {
            task_type = taskType;
            return this;
        }

        public Builder setOperationType(String operationType) {
            op_type = operationType;
            return this;
        }

        public Builder setIsLoadingRequired(boolean isLoadingRequired) {
            this.isLoadingRequired = isLoadingRequired;
            return this;
        }

        /**
         * The checks throw inside the same try that catches every Exception, so a missing code or
         * listener is only printed and no task is submitted. A null code passed to a setter fails
         * the same way through equalsIgnoreCase. In every case the builder is returned for further
         * chaining.
         */
        public RequestBuilder.Builder execute() {
            try {
                if (task_category.equalsIgnoreCase("-5")) {
                    throw new IllegalStateException("Please set business task category");
                }

                if (task_type.equalsIgnoreCase("-5")) {
                    throw new IllegalStateException("Please set business task type");
                }

                if (op_type.equalsIgnoreCase("-5")) {
                    throw new IllegalStateException("Please set business operation type");
                }

                if (callingObject == null) {
                    throw new IllegalStateException("Calling Object should not be null");
                }

                // Session info is a list of at most one map holding ASessionID and JSESSIONID.
                // Without a stored profile, an empty list is sent.
                UserSessionProfile usp = CommonUtilities.getUsp();
                ArrayList<HashMap> sessionInfo = new ArrayList<>();
                HashMap<String, String> loginInfoHm = new HashMap<>();
                if (usp != null) {
                    loginInfoHm.put("ASessionID", usp.getaSessionId());
                    loginInfoHm.put("JSESSIONID", usp.getRH_JSessionID());
                    sessionInfo.add(loginInfoHm);
                }
                if (callingObject != null) {
                    RequestVO req = CommonUtilities.generateRequestVO(task_category, task_type, op_type, sessionInfo, params);

                    TaskHelperVO taskHelperVO = new TaskHelperVO();
                    taskHelperVO.setReq(req);
                    taskHelperVO.setCallingObject(callingObject);
                    // This flag stays false unless setIsLoadingRequired(true) was called before
                    // execute.
                    taskHelperVO.setIsLoadingRequired(isLoadingRequired);
                    CommonUtilities.submitTask(taskHelperVO);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }
    }
}
