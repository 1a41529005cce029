/*
 * Builds and sends file-related requests for the calling screen. One method fetches a project's
 * form types over a direct HTTP GET, parses the JSON with Gson and returns the list. Every other
 * method hands a parameter map and a NativeChangeListener or BaseActivity to
 * RequestBuilder.Builder, tagged with category, task-type and operation codes, and the result
 * comes back through the listener. The class keeps no state of its own; session ids are read from
 * CommonUtilities at call time. Many methods write fixed keys into the caller's map, and most send
 * nothing when the listener is null.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.HttpUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Files_BO {

    /**
     * Runs the GET and parsing in the calling method and returns the result directly. With
     * projectId "42" the URL is ADODDLE_URL +
     * "/adoddlenavigatorapi/form/getFormTypesForProject/42/1". Any exception thrown inside the try
     * is printed and swallowed, so the caller gets no signal of failure.
     */
    public static ArrayList<FormTypeVO> getFormTypesForProject(String projectId){

        ArrayList<FormTypeVO> listFormTypesForProject = new ArrayList<>();

        Map<String, String> mp = new HashMap<>();
        // The session id is read before the try, so a failure while obtaining the login VO
        // propagates to the caller instead of being caught.
        mp.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        try {
            String fileAssocFormsJSON = HttpUtilities.execDynamicRequest_Get(IAdoddleURLConstants.ADODDLE_URL + "/adoddlenavigatorapi/form/getFormTypesForProject/" + projectId + "/1", mp);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FormTypeVO objects instead of untyped maps.
            listFormTypesForProject = new Gson().fromJson(fileAssocFormsJSON, new TypeToken<ArrayList<FormTypeVO>>() {
            }.getType());
            AdoddleLog.d("Files_BO.java", "fileAssocFormsJSON ==== " +fileAssocFormsJSON );

            AdoddleLog.d("Files_BO.java", "listFormTypesForProject size = = =" +listFormTypesForProject.size() );

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the GET or the parse threw, this is still the empty list created at the top.
        return listFormTypesForProject;
    }

    /**
     * Writes action_id 148 and applicationId 3 into the caller's own map. Those keys replace any
     * earlier values and are still there after the call. The outcome reaches the listener, not the
     * return value.
     */
    public static void getFilesComments(NativeChangeListener nativeChangeListener, HashMap<String, String> param) {
        param.put("action_id", "148");
        param.put("applicationId", "3");
        new RequestBuilder.Builder(nativeChangeListener, param).setBusinessCategory("1")
                .setBusinessTaskType("2")
                .setOperationType("4")
                .setIsLoadingRequired(true).execute();
    }

    /**
     * Same shape as getFilesComments, but with action_id 121 and operation type 7.
     */
    public static void getFileAssociations(NativeChangeListener nativeChangeListener, HashMap<String, String> param) {
        param.put("action_id", "121");
        param.put("applicationId", "3");
        new RequestBuilder.Builder(nativeChangeListener, param).setBusinessCategory("1")
                .setBusinessTaskType("2")
                .setOperationType("7")
                .setIsLoadingRequired(true).execute();
    }

    /**
     * An asynchronous overload of the form-type fetch. Only applicationId is added, so any other
     * inputs must already be in the map.
     */
    public static void getFormTypesForProject(NativeChangeListener nativeChangeListener, HashMap<String, String> param) {
        param.put("applicationId", "3");
        new RequestBuilder.Builder(nativeChangeListener, param).setBusinessCategory("1")
                .setBusinessTaskType("2")
                .setOperationType("8")
                .setIsLoadingRequired(true).execute();
    }

    /**
     * Takes a raw map so it can carry non-string values. The current session id is stored under
     * ASessionID before sending. Uses task type 1 and never asks for a loading indicator.
     */
    public static void syncAllFiles(NativeChangeListener nativeChangeListener, HashMap param) {
        param.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        new RequestBuilder.Builder(nativeChangeListener, param).setBusinessCategory("1")
                .setBusinessTaskType("1")
                .setOperationType("7")
                .setIsLoadingRequired(false).execute();
    }

    /**
     * Adds the session id in the same way as syncAllFiles. isProgressRequired decides whether the
     * builder is asked to show a loading indicator.
     */
    public static void uploadFiles(NativeChangeListener nativeChangeListener, HashMap param, boolean isProgressRequired) {
        param.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        new RequestBuilder.Builder(nativeChangeListener, param).setBusinessCategory("1")
                .setBusinessTaskType("2")
                .setOperationType("3")
                .setIsLoadingRequired(isProgressRequired).execute();
    }

    /**
     * Sends the map unchanged. A null activity sends nothing. Any exception from building or
     * executing the request is printed and not rethrown, so the caller cannot tell that it failed.
     */
    public static void validateUIQueryString(BaseActivity baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        try {
            if (baseActivity != null) {
                new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                        .setBusinessTaskType("4")
                        .setOperationType("2")
                        .setIsLoadingRequired(isProgressRequired).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getFilterFileData(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        try {
            // appType 4 and collectionType 125 are always written, replacing whatever the caller
            // put under those keys.
            param.put("appType", "4");
            param.put("collectionType", "125");
            // get returns null both for a missing key and for a key mapped to null, so either case
            // becomes "-1". For example, a map without selectedProjectIds is sent with
            // selectedProjectIds="-1", while a value the caller supplied is put back as it was.
            if (param.get("selectedProjectIds") != null) {
                param.put("selectedProjectIds", param.get("selectedProjectIds"));
            } else {
                param.put("selectedProjectIds", "-1");
            }

            // Folder ids follow the same defaulting rule as project ids.
            if (param.get("selectedFolderIds") != null) {
                param.put("selectedFolderIds", param.get("selectedFolderIds"));
            } else {
                param.put("selectedFolderIds", "-1");
            }

            // The filter keys above are already written when this check runs. A null listener
            // therefore still changes the caller's map, even though nothing is sent.
            if (baseActivity != null) {
                new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                        .setBusinessTaskType("4")
                        .setOperationType("1")
                        .setIsLoadingRequired(isProgressRequired).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses operation type -1. The map goes out unchanged, and only when an activity is given.
     */
    public static void checkForOfflineData(BaseActivity baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("-1").execute();
        }
    }

    /**
     * The download, internal-attachment download, zip inner-file download and view methods differ
     * only in operation type (10, 29, 31, 17) and map type. Each sends the map unchanged.
     */
    public static void downloadFile(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("10").execute();
        }
    }

    public static void downloadInternalAttachmentFile(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("29").execute();
        }
    }

    /**
     * Unlike the other download methods, this map holds Object values, so it can carry entries
     * that are not strings.
     */
    public static void downloadZipInnerFile(NativeChangeListener baseActivity, HashMap<String, Object> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("31").execute();
        }
    }

    public static void viewFile(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("17").execute();
        }
    }

    /**
     * action_id 1342 is written before the null check, so the caller's map changes even when no
     * request is made. The session id is taken from the listener's activity through getUsp, not
     * from the login VO that syncAllFiles and uploadFiles use.
     */
    public static void getProjectPrivilege(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        param.put("action_id", "1342");
        if (baseActivity != null) {
            param.put("ASessionID", CommonUtilities.getUsp(baseActivity.getActivity()).aSessionId);
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isProgressRequired)
                    .setOperationType("11").execute();
        }
    }

    /**
     * Shares operation type 11 with getProjectPrivilege but adds neither action_id nor a session
     * id. Any such keys must come from the caller.
     */
    public static void getUserApplicationPrivilages(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("11")
                    .setIsLoadingRequired(true).execute();
        }
    }


    /**
     * The comment listing (13), creation (22) and offline save (24) methods all send the map
     * unchanged and always request a loading indicator.
     */
    public static void getCommentMessageListing(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("13")
                    .setIsLoadingRequired(true).execute();
        }
    }

    public static void createComment(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("22")
                    .setIsLoadingRequired(true).execute();
        }
    }

    public static void saveOfflineComment(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("24")
                    .setIsLoadingRequired(true).execute();
        }
    }


    /**
     * Attachment header and association requests use operation types 16 and 14, with the same
     * fixed loading setting.
     */
    public static void getAttachmentAssociationListHeaders(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("16")
                    .setIsLoadingRequired(true).execute();
        }
    }

    public static void getAttachmentAndAssociation(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("14")
                    .setIsLoadingRequired(true).execute();
        }
    }

    /**
     * Operation type 20. The map is sent unchanged and a loading indicator is always requested.
     */
    public static void getFileViewAttributeDetails(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("20")
                    .setIsLoadingRequired(true).execute();
        }
    }

    /**
     * Operation type 25. It follows the same pattern as the attachment requests above.
     */
    public static void viewAssociationFile(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("25")
                    .setIsLoadingRequired(true).execute();
        }
    }


    /**
     * This method and the next two differ only in operation type (28, 27, 26). Each always
     * requests a loading indicator.
     */
    public static void viewBravaFileInSoldebex(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("28")
                    .setIsLoadingRequired(true).execute();
        }
    }

    public static void getMarkupIdByName(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("27")
                    .setIsLoadingRequired(true).execute();
        }
    }

    public static void getOfflineMarkUpList(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("26")
                    .setIsLoadingRequired(true).execute();
        }
    }

    /**
     * Uses task type 1, like syncAllFiles. Unlike that method it adds no session id to the map.
     */
    public static void singleFileDownloadAndRemove(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("1")
                    .setOperationType("3")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }

    /**
     * The only method in this class that uses business category 7; all the others use 1.
     */
    public static void uploadLogFile(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("7")
                    .setBusinessTaskType("2")
                    .setOperationType("4")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    /**
     * From here to the end, each method only picks an operation type and passes isProgressRequired
     * through as the loading flag.
     */
    public static void getAllMarkupList(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("12")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    public static void getPdfFileForCompare(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("15")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    public static void getWorkSpaceSettings(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("21")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    /**
     * Saving local changes (18), saving markup data (19) and clearing temporary markup data (23)
     * each use their own operation type.
     */
    public static void saveLocalChangeDatas(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("18")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    public static void saveMarkupDatas(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("19")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    public static void clearTempMarkupData(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("1")
                    .setBusinessTaskType("2")
                    .setOperationType("23")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


}
