/*
 * Static helpers that fill request-parameter maps for action-related server calls and send them
 * through RequestBuilder. Each helper sets fixed business-category, task-type and operation-type
 * codes, and the NativeChangeListener passed in gets the response. Business category "4" is used
 * throughout; the helpers differ in task type, operation code and which keys they add. The
 * caller's map is changed in place, and several helpers skip the request without notice when the
 * listener is null.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.HashMap;

public class Actions_BO {

    /**
     * Defaults are filled only into an empty map, giving page 1 starting at record 0 with batches
     * of 10; a non-empty map is sent unchanged.
     */
    public static void getIncompleteActions(NativeChangeListener iNativeCloudInterface, HashMap<String, String> jsonParams, boolean isProgressLoaderRequired) {
        String action_type = "303";
        if (jsonParams.isEmpty()) {
            jsonParams.put("action_id", action_type);
            jsonParams.put("currentPageNo", "1");
            jsonParams.put("applicationId", "3");
            jsonParams.put("actionsNotRequiredFor", "2");
            jsonParams.put("recordStartFrom", "0");//offset value
            jsonParams.put("recordBatchSize", "10");// number of records to fetch
        }
        // With a null listener, the defaults are still written into the caller's map but no
        // request is sent.
        if(iNativeCloudInterface!=null) {
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType("2")
                    .setOperationType("1")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        }
    }

    /**
     * No null check here: the listener supplies the activity for the login lookup. applicationId
     * and userId overwrite any values the caller set, and the user id is cut at its first "$$".
     */
    public static void getActionDetailByResourceId(NativeChangeListener iNativeCloudInterface, boolean isProgressLoaderRequired, HashMap<String, String> jsonParams) {
        LoginVO mLoginVO = CommonUtilities.getLoginVO(iNativeCloudInterface.getActivity());
        jsonParams.put("applicationId", "1");
        jsonParams.put("userId", mLoginVO.getUsp().getUser_id().split("\\$\\$")[0]);
        new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                .setBusinessCategory("4")
                .setBusinessTaskType("2")
                .setOperationType("3")
                .setIsLoadingRequired(isProgressLoaderRequired)
                .execute();
    }

    /**
     * The task type comes from profile rather than a fixed code. Any exception while building or
     * sending is printed, and the caller is not told the request failed.
     */
    public static void getTotalInCompleteActionCount(NativeChangeListener iNativeCloudInterface, boolean isProgressLoaderRequired, HashMap jsonParams, String profile) {
        try {
            String action_type = "301";
            jsonParams.put("action_id", action_type);
            jsonParams.put("dcId", "1");
            jsonParams.put("entityTypeId", "0");
            jsonParams.put("appType", "0");
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType(profile)
                    .setOperationType("2")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from the action count only in entityTypeId "1", appType "2" and operation "4", which
     * set the defect count apart.
     */
    public static void getTotalInCompleteDefectCount(NativeChangeListener iNativeCloudInterface, boolean isProgressLoaderRequired, HashMap<String, String> jsonParams, String profile) {
        try {
            String action_type = "301";
            jsonParams.put("action_id", action_type);
            jsonParams.put("dcId", "1");
            jsonParams.put("entityTypeId", "1");
            jsonParams.put("appType", "2");
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType(profile)
                    .setOperationType("4")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is sent exactly as the caller built it; this helper adds no keys.
     */
    public static void validateUIQueryString(NativeChangeListener iNativeCloudInterface, HashMap jsonParams, boolean isProgressLoaderRequired) {
        if (iNativeCloudInterface != null) {
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .setBusinessCategory("4")
                    .setBusinessTaskType("4")
                    .setOperationType("2")
                    .execute();
        }
    }

    /**
     * This helper and the forms and discussion helpers below differ only in their operation codes
     * "6", "7" and "8", and none of them adds keys to the map.
     */
    public static void getFileIncompleteActions(NativeChangeListener iNativeCloudInterface, HashMap<String, String> jsonParams, boolean isProgressLoaderRequired) {
        if (iNativeCloudInterface != null) {
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType("2")
                    .setOperationType("6")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        }
    }

    /**
     * Same request as the file variant, with operation code "7".
     */
    public static void getFormsIncompleteActions(NativeChangeListener iNativeCloudInterface, HashMap<String, String> jsonParams, boolean isProgressLoaderRequired) {
        if (iNativeCloudInterface != null) {
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType("2")
                    .setOperationType("7")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        }
    }

    /**
     * Same request as the file variant, with operation code "8".
     */
    public static void getDiscussionIncompleteActions(NativeChangeListener iNativeCloudInterface, HashMap<String, String> jsonParams, boolean isProgressLoaderRequired) {
        if (iNativeCloudInterface != null) {
            new RequestBuilder.Builder(iNativeCloudInterface, jsonParams)
                    .setBusinessCategory("4")
                    .setBusinessTaskType("2")
                    .setOperationType("8")
                    .setIsLoadingRequired(isProgressLoaderRequired)
                    .execute();
        }
    }
}
