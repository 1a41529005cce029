/*
 * Builds request parameter maps for the apps and forms screens and hands each one to
 * RequestBuilder. Every method here uses business category 2, and the server operation is chosen
 * by the task type and operation type codes. Results of these requests reach the caller through
 * the NativeChangeListener passed in, not through return values. The exceptions are
 * getAppsWorkspaceTreeList when the listener is an Activity and the eight-argument getFormsList:
 * both call CommonUtilities.fetchServerData directly and parse the string reply with Gson before
 * returning. The static listFormTypeGroup is created by getAppTypeFormTree and read by getAppType;
 * the code here only creates and reads it.
 */
package com.fennorio.adoddle.BusinessObjects;

import android.app.Activity;

import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class Apps_BO {

    /**
     * Outer list whose first inner list holds the FormTypeGroupVO entries that getAppType indexes.
     * It stays null until getAppTypeFormTree creates it empty, and nothing in this class adds to
     * it.
     */
    public static ArrayList<ArrayList<FormTypeGroupVO>> listFormTypeGroup;

    /**
     * Requests the apps tab list with action 22 and operation 1, and the tabs reach the caller
     * through nativeChangeListener. The returned list is never passed to the request, so it always
     * comes back empty and the logged size is always 0. Exceptions are printed and swallowed, and
     * the same empty list is returned.
     */
    public static ArrayList<AdoddleTabVO> getAppsTabList(NativeChangeListener nativeChangeListener, boolean shouldLoad) {
        ArrayList<AdoddleTabVO> listAdoddleTabs = new ArrayList<>();
        HashMap<String, String> args = new HashMap<>();

        try {
            args.put("applicationId", "3");
            args.put("action_id", "22");

            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
            .setOperationType("1").setIsLoadingRequired(shouldLoad).execute();

            AdoddleLog.i("ArrayList length listAdoddleTabs: ", String.valueOf(listAdoddleTabs.size()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listAdoddleTabs;
    }

    /**
     * Works like getAppsTabList but uses operation 11 and sends the caller's args map unchanged,
     * with no action_id added here. The returned list is likewise always empty.
     */
    public static ArrayList<AdoddleTabVO> getFormGroupAndFormList(NativeChangeListener nativeChangeListener, HashMap args, boolean shouldLoad) {
        ArrayList<AdoddleTabVO> listAdoddleTabs = new ArrayList<>();
        try {

            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setOperationType("11").setIsLoadingRequired(shouldLoad).execute();

            AdoddleLog.i("ArrayList length listAdoddleTabs: ", String.valueOf(listAdoddleTabs.size()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listAdoddleTabs;
    }

    /**
     * Takes one of two paths. A non-Activity listener gets an asynchronous request (operation 2),
     * and the method returns null. An Activity listener triggers a direct POST to the workspace
     * tree URL, and the JSON array in the reply is parsed into ProjectDetailsVO objects. Any
     * exception on either path is printed, and the method returns null or whatever had been
     * assigned by then.
     */
    public static ArrayList<ProjectDetailsVO> getAppsWorkspaceTreeList(NativeChangeListener nativeChangeListener, String appType, boolean shouldLoad) {
        ArrayList<ProjectDetailsVO> arrayList = null;

        final HashMap<String, String> args = new HashMap<>();
        String response;
        try {
            args.put("applicationId", "3");
            args.put("appType", appType);
            args.put("action_id", "16");
            args.put("isWorkspace", "1");

            // For an Activity caller the reply comes back as the return value instead of through
            // the callback, because fetchServerData returns the response string directly.
            if(!(nativeChangeListener instanceof Activity)) {

                new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                        .setOperationType("2").setIsLoadingRequired(shouldLoad).execute();
            }else{
                response = CommonUtilities.fetchServerData(IAdoddleURLConstants.APPS_WORKSPACE_TREE_URL, args,"jni", "http_post");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ProjectDetailsVO items rather than untyped maps.
                java.lang.reflect.Type entityListType = new TypeToken<ArrayList<ProjectDetailsVO>>() {
                }.getType();
                arrayList = gson.fromJson(response, entityListType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * When action417 is true, only action_id 417 is sent and appType and projectId are ignored.
     * Otherwise action 17 is sent with both values. Either way operation 3 runs with the loading
     * indicator forced on. listFormTypeGroup is created before the request, so later reads find a
     * list rather than null.
     */
    public static void getAppTypeFormTree(NativeChangeListener nativeChangeListener, String appType, String projectId, boolean action417){
        if(listFormTypeGroup==null){
            listFormTypeGroup = new ArrayList<>();
        }
        HashMap<String,String> args = new HashMap<>();
        if(action417){
            args.put("action_id", "417");
        } else {
            args.put("appType", appType);
            args.put("projectId", projectId);
            args.put("action_id", "17");
        }

        try {
            new RequestBuilder.Builder(nativeChangeListener, args)
                    .setBusinessCategory("2")
                    .setBusinessTaskType("2")
                    .setOperationType("3")
                    .setIsLoadingRequired(true)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the form types of entry number index within the first inner list. If
     * listFormTypeGroup is null or empty, a new empty list is returned. An index outside the first
     * inner list throws IndexOutOfBoundsException, which is not caught here.
     */
    public static ArrayList<ProjectFormTypeVO> getAppType(int index){
        ArrayList<ProjectFormTypeVO> formTypes = new ArrayList<>();

        if(listFormTypeGroup != null && listFormTypeGroup.size() > 0){
            formTypes = listFormTypeGroup.get(0).get(index).getFormType_List();
        }

        return formTypes;
    }

    /**
     * Synchronous listing fetch. It builds the args, POSTs them to the listing controller, and
     * returns a map with "formsList" (the parsed data, possibly null) and "totalResults"
     * (totalDocs as a string). On any exception inside the try, the stack trace is printed and the
     * map is returned with whatever entries were already set, possibly none.
     */
    public static HashMap<String, Object> getFormsList(String appType, String projectId, String instanceGroupId, String isForAssocComms, String currentPageNo, String recordBatchSize, boolean isFromExchange, String procurementMessageTypes) {
        HashMap<String, Object> noOfFormsWithFormsList = new HashMap<>();
        String fetchedDataFromServerWrapper;
        AdoddleLog.d("Apps_BO.java", "getFormList Enters ==> appType = " + appType + " projectId= " + projectId + " instanceGroupId = "
                        + instanceGroupId+ " isForAssocComms = " + isForAssocComms + " currentPageNo = " + currentPageNo
                        + " recordBatchSize =  " + recordBatchSize + " isFromExchange =  " + isFromExchange+ " procurementMessageTypes = " + procurementMessageTypes);
        HashMap<String, String> args = new HashMap<>();
        // The session ID is added outside the try, so a null login VO or USP here throws to the
        // caller instead of being swallowed.
        args.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        try {
            // Exchange requests use action 401 and filter only by procurementMessageTypes.
            // appType, paging and the optional IDs are not sent on this path, although projectId
            // still selects the URL below.
            if(isFromExchange){
                args.put("action_id", "401");
                args.put("procurementType", "msgTypes");
                args.put("msgTypes", procurementMessageTypes);
            }else{
                args.put("action_id", "100");
                args.put("appType", appType);
                if (projectId != null) {
                    args.put("projectId", projectId);
                }
                if (instanceGroupId != null) {
                    args.put("instanceGroupId", instanceGroupId);
                }
                if (isForAssocComms != null) {
                    args.put("isForAssocComms", isForAssocComms);
                }
                args.put("currentPageNo", currentPageNo);
                args.put("recordBatchSize", recordBatchSize);
                args.put("controller", "/adoddle/listing");
                args.put("listingType", "31");
                // Computes a zero-based record offset from the one-based page number. For example,
                // currentPageNo "3" with recordBatchSize "25" gives (3 - 1) * 25 = 50. A null or
                // non-numeric value throws NumberFormatException, which the catch absorbs, so the
                // result map stays empty.
                args.put("recordStartFrom", String.valueOf((Integer.valueOf(currentPageNo) - 1) * Integer.valueOf(recordBatchSize)));
            }

            // With a project, the URL base comes from getDCWiseAdoddleURL(projectId). Without one,
            // the fixed ADODDLE_URL is used.
            if (projectId != null) {
                fetchedDataFromServerWrapper = CommonUtilities.fetchServerData(CommonUtilities.getDCWiseAdoddleURL(projectId)+ IAdoddleURLConstants.LISTING_CONTROLLER_URL, args, "jni", "http_post");
            } else {
                fetchedDataFromServerWrapper = CommonUtilities.fetchServerData(IAdoddleURLConstants.ADODDLE_URL + IAdoddleURLConstants.LISTING_CONTROLLER_URL, args, "jni", "http_post");
            }

            Gson gson = new Gson();
            java.lang.reflect.Type entityListType = new TypeToken<AJSONObject>() {
            }.getType();
            AJSONObject ajsonObject = gson.fromJson(fetchedDataFromServerWrapper, entityListType);
            // If the reply parsed to null, this read throws NullPointerException, and the catch
            // returns the map still empty.
            if(ajsonObject.data != null){
                noOfFormsWithFormsList.put("formsList", ajsonObject.data);
            }else{
                // The key is written even when there is no data, so it is present with a null
                // value rather than absent.
                noOfFormsWithFormsList.put("formsList", null);
            }
            noOfFormsWithFormsList.put("totalResults", ajsonObject.totalDocs + "");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return noOfFormsWithFormsList;
    }

    /**
     * Asynchronous counterpart of the listing fetch. It maps the caller's appTypeId and
     * currentPage keys to appType and currentPageNo, adds a fixed sort by update time with newest
     * first, and sends operation 5. The request is sent only when the listener is not an Activity;
     * for an Activity nothing is sent. A missing appTypeId, currentPage or recordBatchSize makes
     * toString throw, and that exception is caught and printed.
     */
    public static void getFormsList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener, boolean loadingRequired) {
        HashMap<String, String> arguments = new HashMap<>();
        try {
            arguments.put("action_id", "100");
            arguments.put("appType", args.get("appTypeId").toString());
            if (args.get("projectId") != null) {
                arguments.put("projectId", args.get("projectId").toString());
            }
            if (args.get("instanceGroupId") != null) {
                arguments.put("instanceGroupId", args.get("instanceGroupId").toString());
            }
            if (args.get("isForAssocComms") != null) {
                arguments.put("isForAssocComms", args.get("isForAssocComms").toString());
            }
            arguments.put("currentPageNo", args.get("currentPage").toString());
            arguments.put("recordBatchSize", args.get("recordBatchSize").toString());
            arguments.put("controller", "/adoddle/listing");
            arguments.put("listingType", "31");
            // Uses the same offset rule as the other getFormsList. For example, currentPage 2 with
            // recordBatchSize 25 gives recordStartFrom "25".
            arguments.put("recordStartFrom", String.valueOf((Integer.valueOf(args.get("currentPage").toString()) - 1) * Integer.valueOf(args.get("recordBatchSize").toString())));
            arguments.put("sortField", "updated");
            arguments.put("sortOrder", "desc");
            arguments.put("sortFieldType", "timestamp");

            if(!(nativeChangeListener instanceof Activity)){
                new RequestBuilder.Builder(nativeChangeListener, arguments).setBusinessCategory("2").setBusinessTaskType("2")
                        .setOperationType("5").setIsLoadingRequired(loadingRequired).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists apps of every type (appType "0") while excluding app type 2, sorted newest first,
     * using operation 6 and again only for non-Activity listeners. Unlike getFormsList,
     * recordStartFrom is copied from the caller rather than computed. There is no try block, so a
     * missing recordBatchSize, currentPage or recordStartFrom key throws NullPointerException to
     * the caller.
     */
    public static void getAllAppsList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener, boolean loadingRequired) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("recordBatchSize", args.get("recordBatchSize").toString());
        arguments.put("currentPageNo", args.get("currentPage").toString());
        arguments.put("appType", "0");
        arguments.put("listingType", "31");
        arguments.put("recordStartFrom", args.get("recordStartFrom").toString());
        arguments.put("sortField", "updated");
        arguments.put("sortOrder", "desc");
        arguments.put("sortFieldType", "timestamp");
        arguments.put("isFromFieldApp", "true");
        arguments.put("excludeAppType", "2");

        if(!(nativeChangeListener instanceof Activity)){
            new RequestBuilder.Builder(nativeChangeListener, arguments).setBusinessCategory("2").setBusinessTaskType("2")
                    .setOperationType("6").setIsLoadingRequired(loadingRequired).execute();
        }
    }

    /**
     * Adds the session ID to the caller's map in place, so the caller's map keeps the ASessionID
     * entry afterwards. It then sends task type 1, operation 1, without a loading indicator.
     */
    public static void syncAllApps(NativeChangeListener nativeChangeListener, HashMap<String, String> args) {
        args.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());

        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("1")
        .setOperationType("1").setIsLoadingRequired(false).execute();
    }

    public static void sendOfflineData(FormDetailsVO formDetailsVO, HashMap params, NativeChangeListener nativeChangeListener) {
        // Stores the FormDetailsVO object itself in the caller's map under offlinecreateformjson
        // before operation 7 is sent with loading shown.
        params.put("offlinecreateformjson", formDetailsVO);

        new RequestBuilder.Builder(nativeChangeListener, params).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("7").setIsLoadingRequired(true).execute();
    }

    public static void createOfflineFormRequest(HashMap<String, Object> params, NativeChangeListener nativeChangeListener) {
        // This method and the operation 10, 16, 17, 18 and 36 methods below all send the caller's
        // map unchanged with loading shown; they differ only in the operation code.
        new RequestBuilder.Builder(nativeChangeListener, params).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("9").setIsLoadingRequired(true).execute();
    }

    public static void sendOfflineFormRequest(HashMap params, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener, params).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("10").setIsLoadingRequired(true).execute();
    }

    /**
     * Fills defaults into the caller's map before sending task type 4, operation 1. A missing
     * appType becomes "0". collectionType is "31" for appType "9" and "125" otherwise; the
     * comparison is against the String "9", so an Integer 9 selects "125". Missing
     * selectedProjectIds and selectedFolderIds become "-1". A null listener skips everything and
     * leaves the map untouched.
     */
    public static void getFilterAppData(NativeChangeListener nativeChangeListener, HashMap<String, Object> values, boolean shouldLoad) {
        if (nativeChangeListener != null) {
            values.put("appType", values.get("appType") != null?values.get("appType"):"0");
            if (values.get("appType") != null && values.get("appType").equals("9"))
                values.put("collectionType", "31");
            else
                values.put("collectionType", "125");

            // Putting an existing value back leaves it unchanged, so only a missing or null entry
            // is replaced here.
            if(values.get("selectedProjectIds")!=null)
                values.put("selectedProjectIds",values.get("selectedProjectIds"));
            else
                values.put("selectedProjectIds","-1");
            if(values.get("selectedFolderIds")!=null)
                values.put("selectedFolderIds",values.get("selectedFolderIds"));
            else
                values.put("selectedFolderIds","-1");

            
            new RequestBuilder.Builder(nativeChangeListener, values).setBusinessCategory("2").setBusinessTaskType("4")
                                                        .setOperationType("1").setIsLoadingRequired(shouldLoad).execute();
        }
    }

    /**
     * Sends the query map as it is under task type 4, operation 2. Nothing is sent for a null
     * listener.
     */
    public static void validateUIQueryString(NativeChangeListener nativeChangeListener, HashMap<String, String> URIQuery, boolean shouldLoad) {
        if (nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, URIQuery).setBusinessCategory("2").setBusinessTaskType("4")
                    .setIsLoadingRequired(shouldLoad).setOperationType("2").execute();
        }
    }

    /**
     * Accepts only a BaseActivity and sends operation code "-1" under task type 2, and only when
     * that activity is not null.
     */
    public static void checkForOfflineData(BaseActivity nativeChangeListener, HashMap<String, String> args, boolean isLoadingRequired) {
        if (nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setIsLoadingRequired(isLoadingRequired).setOperationType("-1").execute();
        }
    }

    /**
     * This method and the operation 13 and 14 methods below skip the request entirely when the
     * listener is null.
     */
    public static void downloadHTML5Form(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        if (nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setOperationType("12").setIsLoadingRequired(shouldLoad).execute();
        }
    }

    public static void createOfflineFormRequestForHTML(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        if (nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setOperationType("13").setIsLoadingRequired(shouldLoad).execute();
        }
    }

    public static void viewFormHTML5Form(NativeChangeListener nativeChangeListener, HashMap args, boolean shouldLoad) {
        if (nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setIsLoadingRequired(shouldLoad).setOperationType("14").execute();
        }
    }

    /**
     * Unlike the methods around it, this one has no null check on the listener before sending
     * operation 15.
     */
    public static void downloadFile(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener, args).setIsLoadingRequired(shouldLoad).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("15").execute();
    }

    public static void saveOfflineFormAsDraft(HashMap params, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener, params).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("16").setIsLoadingRequired(true).execute();
    }

    public static void deleteDraftFromListing(HashMap<String, Object> params, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener, params).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("17").setIsLoadingRequired(true).execute();
    }

    public static void createFormOnlineAttachment(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("18").setIsLoadingRequired(true).execute();
    }
        
    public static void createFormInlineAttachment(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
        .setOperationType("36").setIsLoadingRequired(true).execute();
    }

    public static void markAsOfflineFormType(HashMap args, NativeChangeListener nativeChangeListener, boolean markOffline) {
        // markOffline true selects operation 9 and false selects operation 5. Both are sent under
        // task type 1 without a loading indicator.
        String operationType = (markOffline) ? "9" : "5";

        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("1")
                .setOperationType(operationType).setIsLoadingRequired(false).execute();
    }
    // #####################FORM MODULE##################################//

    public static void getFormMessageList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        // Each form module request from here on sends the caller's map unchanged under task type
        // 2; only the operation code and loading flag differ. Operation 20 fetches the form
        // message list with loading shown.
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("20").setIsLoadingRequired(true).execute();
    }

    public static void getDistributionList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("22").setIsLoadingRequired(true).execute();
    }

    public static void getProjectPrivilegeList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("21").setIsLoadingRequired(true).execute();
    }

    public static void getAttachmentAssociationList(HashMap<String, Object> args, NativeChangeListener nativeChangeListener) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("23").setIsLoadingRequired(true).execute();
    }

    public static void getAttachmentAssociationListHeaders(NativeChangeListener nativeChangeListener, HashMap<String, String> args) {
        // Operations 24 to 26 (headers, message permission, status history) take String-valued
        // maps and never show a loading indicator.
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("24").setIsLoadingRequired(false).execute();
    }

    public static void getMessagePermission(NativeChangeListener nativeChangeListener, HashMap<String, String> args) {
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("25").setIsLoadingRequired(false).execute();
    }

    public static void getStatusListStatusHistory(NativeChangeListener nativeChangeListener, HashMap<String, String> args) {
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("26").setIsLoadingRequired(false).execute();
    }

    public static void saveStatusChange(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        // The save operations are numbered 27 for status change, 28 for action, 29 for
        // acknowledgement and 30 for distribution; each uses the caller's loading flag.
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("27").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void saveAcknowledgement(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("29").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void saveAction(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("28").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void saveDistribution(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("30").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void discardDraft(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("31").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void getEditORI(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("32").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void getReleaseResponse(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean shouldLoad) {
        new RequestBuilder.Builder(nativeChangeListener,args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("33").setIsLoadingRequired(shouldLoad).execute();
    }

    public static void downloadWorkPackLitePdf(NativeChangeListener nativeChangeListener, HashMap args) {
        // Operation 34 with no loading indicator. The raw map type lets any value types through to
        // RequestBuilder.
        new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                .setOperationType("34").setIsLoadingRequired(false).execute();
    }

}
