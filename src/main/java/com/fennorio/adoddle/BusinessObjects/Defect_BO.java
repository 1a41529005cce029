/*
 * Sends defect and observation requests for field projects and builds the local paths for their
 * PDF, XFDF and attachment files. The request methods add fixed keys to the map they are given
 * where needed. With a NativeChangeListener, they queue the map through RequestBuilder under
 * business category "3" with a task type and an operation code, and the answer arrives later at
 * that listener. Without a listener, some call CommonUtilities.fetchServerData on the spot and
 * parse the reply with Gson. In the queued path the value returned is only the initial empty list,
 * null or empty string. Local files sit under LOCAL_STORAGE_DIRECTORY_PATH in a folder named from
 * the stored loginUserType and the user id cut at its first "$$", then the project id cut the same
 * way, then "Defect".
 */
package com.fennorio.adoddle.BusinessObjects;

import android.app.Activity;
import android.content.Context;

import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.html.DefectHTMLInterceptor;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
import com.fennorio.adoddle.models.dms.ObservationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.HttpUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Has no instance state: every member is static, and each call works only from its arguments, the
 * session profile, preferences and ApplicationStore. Callers can therefore call methods in any
 * order, except that the sync flag set by addLocationDataToDb lives in ApplicationStore.
 */
public class Defect_BO {

	/**
	 * Tag for the errors logged through AdoddleLog in a few catch blocks; other methods print
	 * stack traces or log under literal tags instead.
	 */
	private static final String DEBUG_LOG = "Defect_BO";

	/**
	 * Fetches the projects the user can open here. With a listener it queues operation "1" and
	 * returns an empty list at once. Without one it blocks on the server call and returns the
	 * parsed list.
	 */
	public static ArrayList<ProjectDetailsVO> getFieldEnabledProjects(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {

		ArrayList<ProjectDetailsVO> list = new ArrayList<>();
		try {
			// These keys are written into the caller's map, so they stay there after the call and
			// replace any values the caller had under the same names.
			param.put("isPrivilegesRequired", "true");
			param.put("applicationId", "3");
			param.put("appType", "2");
			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2").setOperationType("1")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				// Synchronous path. Gson returns null for a null or empty reply, so the list
				// handed back here can be null rather than empty.
				String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_FIELD_ENABLED_PROJECTS, param, "jni", "http_post");
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ProjectDetailsVO>>(){}.getType();
				list = gson.fromJson(s,type);
			}

		} catch (Exception e) {
			// Any failure, such as a null map or a reply that is not a JSON array of projects, is
			// printed and the empty list created above is returned.
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Same two-mode pattern as getFieldEnabledProjects, for the location tree under operation "3".
	 * The caller's map gains action_id "2" and isRequiredTemplateData before either path runs.
	 */
	public static ArrayList<FilesFolderListVO> getLocationTree(NativeChangeListener responseReceiver, HashMap evMap, boolean showProgressBar) {

		ArrayList<FilesFolderListVO> list = new ArrayList<>();
		try {
			evMap.put("action_id", "2");
			evMap.put("isRequiredTemplateData", "true");
			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, evMap);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2").setOperationType("3")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				// Posts the same enriched map to GET_LOCATION_TREE and parses the reply as a list
				// of FilesFolderListVO. An empty reply gives null here.
				String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_LOCATION_TREE, evMap, "jni", "http_post");
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<FilesFolderListVO>>(){}.getType();
				list = gson.fromJson(s,type);
			}

		} catch (Exception e) {
			// A null evMap fails at the first put and ends here, so the caller gets the empty
			// list.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds its own request map from projectId, so no caller map is changed. The tree returned
	 * here is never filled; locations reach the listener only. With a null listener nothing is
	 * sent.
	 */
	public static ArrayList<GADrawingLocationVO> getAllLocationsWithPath(NativeChangeListener responseReceiver, String projectId) {

		ArrayList<GADrawingLocationVO> tree = new ArrayList<GADrawingLocationVO>();
		try {

			HashMap<String, String> evMap = new HashMap<String, String>();
			evMap.put("projectId", projectId);
			evMap.put("isRequiredTemplateData","true");

			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, evMap);
				// The loading indicator is turned off for this request, unlike most other requests
				// here.
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("7")
						.setIsLoadingRequired(false).execute();
			}

		} catch (Exception e) {
			AdoddleLog.e(DEBUG_LOG, "Error:-"+e);
		}
		return tree;
	}

	/**
	 * Asks for one observation's details under operation "22". Nothing is returned; the answer
	 * goes to the listener only.
	 */
	public static void getObservationDetail(HashMap evMap, NativeChangeListener responseReceiver, boolean showProgressBar) {
		try {

			// The caller's map is changed before the listener check, so the key is added even when
			// no request goes out.
			evMap.put("isRequiredTemplateData", "true");
			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, evMap);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2").setOperationType("22")
						.setIsLoadingRequired(showProgressBar).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
			AdoddleLog.e(DEBUG_LOG, "Error:-"+e);
		}
	}

	/**
	 * Convenience overload that passes no listener to the five-argument form.
	 */
	public static ArrayList<ObservationVO> getObservationList(Activity activity, String projectId, String originId, String locationId) {
		return getObservationList(activity, projectId, originId, locationId, null);
	}
	/**
	 * Builds the observation-list request for a project, with optional origin and location
	 * filters, and queues it under operation "4" with the loading indicator on. The ArrayList
	 * returned is the empty one created here; results arrive at the listener.
	 */
	public static ArrayList<ObservationVO> getObservationList(Activity activity, String projectId, String originId, String locationId, NativeChangeListener responseReceiver) {

		// The session profile is read before the try block, so a failure inside getUsp is not
		// caught here.
		UserSessionProfile usp = CommonUtilities.getUsp();
		ArrayList<ObservationVO> list = new ArrayList<>();
		try {
			HashMap map = new HashMap();
			map.put("ASessionID", usp.getaSessionId());
			map.put("project_id", projectId);

			// Blank origin or location ids are left out of the request instead of being sent as
			// empty strings. For example, originId "" sends no projectFieldId key at all.
			if (originId != null && !originId.equals("")) {
				map.put("projectFieldId", originId);
			}
			if (locationId != null && !locationId.equals("")) {
				map.put("locationId", locationId);
			}
			map.put("requiredCustomAttributes",
					"CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			// Stored as a Boolean, not a String, so the raw map carries mixed value types to the
			// builder.
			map.put("customAttributeFieldPresent", true);
			map.put("isRequiredTemplateData", "true");
			HashMap<String, String> eventMap = new HashMap<>();
			eventMap.put("ApplicationDataPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
			eventMap.put("databaseDirectoryPath",
					IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/"
							+ CommonUtilities.getPrefInt(activity, "loginUserType", 0)
							+ "_" + usp.getUser_id().split("\\$\\$")[0]
							+ "/" + "AdoddleFileSync.db");

			// Only the map built above is handed to the builder.
			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, map);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2").setOperationType("4")
						.setIsLoadingRequired(true).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies selected entries from hmDrawing into a fresh request map and queues it under
	 * operation "3" with the loading indicator on. hmDrawing itself is only read.
	 */
	public static void getLocations(HashMap<String, String> hmDrawing, NativeChangeListener nativeChangeListener) {
		UserSessionProfile usp = CommonUtilities.getUsp();
		try {
			HashMap evMap = new HashMap();
			evMap.put("isRequiredTemplateData", "true");
			evMap.put("ASessionID", usp.getaSessionId());
			// project_id is always written, even as null, while projectId below is added only when
			// present. When hmDrawing has no projectId, the map therefore holds a project_id key
			// with a null value.
			evMap.put("project_id", hmDrawing.get("projectId"));
			if (hmDrawing.get("projectId") != null) {
				evMap.put("projectId", hmDrawing.get("projectId"));
			}
			if (hmDrawing.get("projectFieldId") != null) {
				evMap.put("projectFieldId", hmDrawing.get("projectFieldId"));
			}
			// A location id is sent only when it is neither null nor empty. For "" the request
			// goes out without a locationId key.
			if(hmDrawing.get("locationId") != null && !hmDrawing.get("locationId").equals("")){
				evMap.put("locationId", hmDrawing.get("locationId"));
			}
			if (hmDrawing.get("isWorkspace") != null) {
				evMap.put("isWorkspace", hmDrawing.get("isWorkspace"));
			}
			// When hmDrawing carries the interceptor's action key, that value is copied across and
			// the request is also given action_id "2" and folderId "0".
			if (hmDrawing.get(DefectHTMLInterceptor.Companion.getACTION_ID()) != null) {
				evMap.put(DefectHTMLInterceptor.Companion.getACTION_ID(), hmDrawing.get(DefectHTMLInterceptor.Companion.getACTION_ID()));
				evMap.put("action_id", "2");
				evMap.put("folderId", "0");
			}
			if (nativeChangeListener != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, evMap);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2").setOperationType("3")
						.setIsLoadingRequired(true).execute();
			}
		} catch (Exception e) {
			// A null hmDrawing or missing session ends here and is only logged. No request is
			// queued then.
			AdoddleLog.e(DEBUG_LOG, "Error:-"+e);
		}
	}

	/**
	 * Saves observation details with a blocking post to SAVE_OBSERVATIONS and has no return value.
	 * Run it off the UI thread if fetchServerData does network I/O on the calling thread.
	 */
	public static void insertObservationDetail(String projectId, String revisionId,
			String currentPage, String pageWidth, String pageHeight,
			String observationCoordinates, String fromScren, String observationID) {
		UserSessionProfile usp = CommonUtilities
				.getUsp();
		try {
			HashMap<String, String> evMap = new HashMap<String, String>();
			evMap.put("ASessionID", usp.getaSessionId());
			evMap.put("project_id", projectId);
			evMap.put("locationId", revisionId);
			evMap.put("annotationId", currentPage);
			evMap.put("revision_id", pageWidth);

			// Only the part before the first "$$" goes out as formMsgId. For example, "4410$$2"
			// sends "4410". When the argument is null or empty, the key is left out.
			if (pageHeight != null && !pageHeight.equals("")) {
				String[] attachmentId = pageHeight.split("\\$\\$");
				String attachmentsIdList = attachmentId[0];
				evMap.put("formMsgId", attachmentsIdList);
			}
			evMap.put("observationCoordinates", observationCoordinates);
			// The same value is sent under both observationId and observationDetailId.
			evMap.put("observationId", fromScren);
			evMap.put("observationDetailId", fromScren);
			evMap.put("formId", observationID);

			// The reply is only written to the debug log, so callers get no result and no error
			// signal. Exceptions are printed and swallowed.
			String s = CommonUtilities.fetchServerData(
					IAdoddleURLConstants.SAVE_OBSERVATIONS, evMap, "jni",
					"http_post");
			AdoddleLog.d(DEBUG_LOG, ""+s);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads one attachment straight from the collaboration server into the user's local
	 * Defect/Attachments folder. It returns that File on success and null when the ids are
	 * unusable or any step fails.
	 */
	public static File getAttachmentFile(Activity activity, DocumentVO attachmentVO, String projectId, String locationId, String ObservationID) {

		UserSessionProfile usp = CommonUtilities.getUsp();
		// The URL uses the full ids as given, "$$" parts included, while the local path below uses
		// only their first parts.
		String dcUrl = CommonUtilities.getDCWiseCollabURL(projectId);
		String requestUrl = dcUrl + "/api/workspace/" + projectId + "/folder/" + locationId + "/singleFileDownload/" + ObservationID + "/false";
		File f = null;
		FileOutputStream fstrm = null;
		InputStream in = null;
		HttpClient httpClient = null;
		try {
			String user_id = usp.getUser_id();
			// String.split drops trailing empty strings, so a length of zero happens only when an
			// id consists solely of "$$" separators. In that case no file is made and null is
			// returned. A null id throws here instead and is handled by the catch.
			if (projectId.split("\\$\\$").length > 0
					&& ObservationID.split("\\$\\$").length > 0
					&& user_id.split("\\$\\$").length > 0) {
				String prId = projectId.split("\\$\\$")[0];
				String atId = ObservationID.split("\\$\\$")[0];
				String uId = user_id.split("\\$\\$")[0];
				// For loginUserType 1, user "77$$a" and project "500$$b", the folder is
				// LOCAL_STORAGE_DIRECTORY_PATH/1_77/500/Defect/Attachments. mkdirs creates any
				// missing parents and returns false when the folder already exists, which is why
				// its result is not checked.
				File attachmentFilePath = new File(
						IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
								+ "/"
								+ CommonUtilities.getPrefInt(activity,"loginUserType", 0) + "_"
								+ uId
								+ "/"
								+ prId
								+ "/"
								+ "Defect" + "/"
								+ "Attachments");// create Attachments folder in
				// Defect
				attachmentFilePath.mkdirs();
				// The file name is the first part of the observation id plus the attachment's
				// document type. For example, observation "31$$x" with type "jpg" gives 31.jpg, so
				// a later download for the same observation overwrites it.
				f = new File(attachmentFilePath + "/" + atId + "."
						+ attachmentVO.getDocument_type());
				// The output file is created before the request runs. A failed request therefore
				// leaves an empty or partial file, which the catch block deletes.
				fstrm = new FileOutputStream(f);

				httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(requestUrl);

				// The session is passed as an ASessionID cookie rather than as a request
				// parameter.
				httpGet.setHeader("Cookie", "ASessionID="
						+ usp.getaSessionId());
				HttpResponse response = httpClient.execute(httpGet);
				in = response.getEntity().getContent();

				// Read the data into a buffer, and write it to file
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					fstrm.write(buf, 0, len);
					fstrm.flush();
				}
				// Closed on the success path as well as in finally. A second close on these
				// streams has no further effect.
				fstrm.flush();
				fstrm.close();
				in.close();
			}

		} catch (Exception e) {
			// On any error the partial file is removed and f is set to null, so callers never get
			// a half-written attachment back.
			e.printStackTrace();
			if (f != null) {
				f.delete();
				f = null;
			}
		} finally {
			try { if (fstrm != null) fstrm.close(); } catch (Exception ignored) {}
			try { if (in != null) in.close(); } catch (Exception ignored) {}
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return f;
	}

	/**
	 * Queues form creation from the given input under operation "10". With a null receiver nothing
	 * happens.
	 */
	public static void createForm(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar){

		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("10")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Adds appType "2" when a map is given and queues operation "58".
	 */
	public static void getStatusList(HashMap input, NativeChangeListener responseReceiver, boolean showProgressBar){
		// A null input is tolerated here. The builder then receives null as its map.
		if(input != null){
			input.put("appType", "2");
		}

		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("58")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "61" with the caller's map unchanged. Results go to the listener only.
	 */
	public static void getOpenFormsByLocationData(HashMap input, NativeChangeListener responseReceiver, boolean showProgressBar){
		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("61")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "62" with the map as given, for the open-form count the listener receives.
	 */
	public static void getCountOpenFormByLocation(HashMap input, NativeChangeListener responseReceiver, boolean showProgressBar){
		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("62")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "60" with the map as given.
	 */
	public static void getFormByStatusData(HashMap input, NativeChangeListener responseReceiver, boolean showProgressBar){
		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("60")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Adds the form-type keys and queues operation "11". Without a listener it posts straight to
	 * GET_FORM_PARAMS_JSON and only logs the reply.
	 */
	public static void getFormJsonByFormTypeId(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {
		// The action id is stored as the string "1203" built from the int, matching the string
		// values used elsewhere.
		param.put("action_id", String.valueOf(1203));
		param.put("applicationId", "3");
		param.put("isFromAndroidApp", "true");
		if (responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("11")
					.setIsLoadingRequired(showProgressBar).execute();
		}else{
			// This path passes "android" where the other synchronous calls here pass "jni", and it
			// has no try block. A null param or a failing fetch reaches the caller as an
			// exception.
			String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_FORM_PARAMS_JSON, param, "android", "http_post");
			AdoddleLog.d("Defect_BO", "OfflineCreateHTMLJson---->"+s);
		}
	}

	/**
	 * Builds the full observation-list request, naming the server controller path explicitly. With
	 * a listener it queues operation "12" and returns null. Without one it blocks, then parses the
	 * reply into an AJSONObject.
	 */
	public static AJSONObject getObservationList(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {
		UserSessionProfile usp = CommonUtilities.getUsp();
		AJSONObject ajsonObject = null;
		try {
			// The session id is read before the map is touched, so an absent session profile fails
			// here and the method returns null.
			param.put("ASessionID", usp.getaSessionId());
			param.put("action_id", "100");
			param.put("appType", "2");
			param.put("applicationId", "3");
			param.put("controller", "/commonapi/pfobservationservice/getObservationList");
			param.put("listingType", "31");
			param.put("requiredCustomAttributes", "CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			// Boolean rather than String, as in the other list requests here.
			param.put("customAttributeFieldPresent", true);
			param.put("isRequiredTemplateData", "true");

			if(responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("12")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_OBSERVATION_LIST, param, "jni", "http_post");
				Gson gson = new Gson();
				Type type = new TypeToken<AJSONObject>(){}.getType();
				// An empty reply makes Gson return null, so a null result can mean either the
				// queued path or an empty server answer.
				ajsonObject = gson.fromJson(s,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ajsonObject;
	}

	/**
	 * Same request as getObservationList with a map, plus forPullToResponse "true", queued under
	 * operation "59" instead of "12". The synchronous path posts to the same GET_OBSERVATION_LIST
	 * URL.
	 */
	public static AJSONObject getStatusWiseFormsList(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {
		UserSessionProfile usp = CommonUtilities.getUsp();
		AJSONObject ajsonObject = null;
		try {
			param.put("ASessionID", usp.getaSessionId());
			param.put("listingType", "31");
			param.put("requiredCustomAttributes", "CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			param.put("action_id", "100");
			param.put("appType", "2");
			param.put("applicationId", "3");
			param.put("controller", "/commonapi/pfobservationservice/getObservationList");
			param.put("customAttributeFieldPresent", true);
			param.put("isRequiredTemplateData", "true");
			param.put("forPullToResponse", "true");

			if(responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("59")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_OBSERVATION_LIST, param, "jni", "http_post");
				Gson gson = new Gson();
				Type type = new TypeToken<AJSONObject>(){}.getType();
				ajsonObject = gson.fromJson(s,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ajsonObject;
	}

	/**
	 * Builds exactly the same parameters, operation code and fallback as getStatusWiseFormsList,
	 * so both calls produce identical requests for the same map.
	 */
	public static AJSONObject getOpenStatusWiseFormList(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {
		UserSessionProfile usp = CommonUtilities.getUsp();
		AJSONObject ajsonObject = null;
		try {
			param.put("ASessionID", usp.getaSessionId());
			param.put("listingType", "31");
			param.put("requiredCustomAttributes", "CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			param.put("action_id", "100");
			param.put("appType", "2");
			param.put("applicationId", "3");
			param.put("controller", "/commonapi/pfobservationservice/getObservationList");
			param.put("customAttributeFieldPresent", true);
			param.put("isRequiredTemplateData", "true");
			param.put("forPullToResponse", "true");

			if(responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("59")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_OBSERVATION_LIST, param, "jni", "http_post");
				Gson gson = new Gson();
				Type type = new TypeToken<AJSONObject>(){}.getType();
				ajsonObject = gson.fromJson(s,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ajsonObject;
	}

	/**
	 * Marks the request as a PDF download and either queues operation "15" or fetches the file on
	 * the spot. Nothing is returned; the synchronous path only logs the downloader's reply.
	 */
	public static void downloadPDFFile(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {

		try{

			param.put("ext", ".pdf");

			if(responseReceiver != null){
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("15")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				// The casts assume String values. A non-String value throws ClassCastException,
				// which the catch below swallows.
				String projectId = (String)param.get("projectId");
				String locationId = (String)param.get("revisionId");
				String ObservationID = (String)param.get("folderId");
				// This path uses the fixed COLLAB_URL, while getAttachmentFile asks for a
				// data-centre-specific URL per project.
				String dcUrl = IAdoddleURLConstants.COLLAB_URL;
				// folderId fills the folder segment and revisionId the singleFileDownload segment.
				// For projectId "P", folderId "F" and revisionId "R", the URL ends
				// /api/workspace/P/folder/F/singleFileDownload/R/false.
				String requestUrl = dcUrl + "/api/workspace/" + projectId + "/folder/" + ObservationID + "/singleFileDownload/" + locationId + "/false";
				// The download goes to the same path generatePDFFilePath returns, so viewers that
				// call that method find the file afterwards.
				File file = generatePDFFilePath(ApplicationStore.getContext(), projectId, locationId);
				String s = HttpUtilities.downloadFile(requestUrl, file);
				AdoddleLog.d("Download File", s);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns where a revision's PDF is kept and makes sure its folder exists. The file itself is
	 * neither created nor checked.
	 */
	public static File generatePDFFilePath(Context context, String projectId, String revisionId) {

		String userId = CommonUtilities.getUsp().getUser_id();
		// All three ids are cut at their first "$$". For example, user "77$$a", project "500$$b"
		// and revision "9$$c" give .../1_77/500/Defect/9.pdf when loginUserType is 1.
		String uId = userId.split("\\$\\$")[0];
		String prId = projectId.split("\\$\\$")[0];
		String rvId = revisionId.split("\\$\\$")[0];

		File filePath = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" +
				CommonUtilities.getPrefInt(context,"loginUserType", 0) + "_" +
				uId + "/" + prId + "/" + "Defect");

		// The folder is created on every call. A false result, such as when it already exists, is
		// ignored.
		filePath.mkdirs();

		File file = new File(filePath + "/" + rvId + ".pdf");
		return file;

	}

	/**
	 * Same folder rule as generatePDFFilePath; only the .xfdf extension differs. A PDF and its
	 * XFDF for one revision therefore sit side by side with the same base name.
	 */
	public static File generateXFDFFilePath(Context context, String projectId, String revisionId) {

		String userId = CommonUtilities.getUsp().getUser_id();
		String uId = userId.split("\\$\\$")[0];
		String prId = projectId.split("\\$\\$")[0];
		String rvId = revisionId.split("\\$\\$")[0];

		File filePath = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" +
				CommonUtilities.getPrefInt(context,"loginUserType", 0) + "_" +
				uId + "/" + prId + "/" + "Defect");

		filePath.mkdirs();

		File file = new File(filePath + "/" + rvId + ".xfdf");
		return file;

	}

	/**
	 * Adds application keys and queues operation "13". Without a listener it posts to
	 * GET_DIST_USER_LIST and only logs the reply.
	 */
	public static void getDistributionUserList(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {
		param.put("applicationId", "3");
		// Sent as a Boolean false, not the string "false".
		param.put("isFormActionsRequired", false);
		if (responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("13")
					.setIsLoadingRequired(showProgressBar).execute();
		}else{
			String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_DIST_USER_LIST, param, "jni", "http_post");
			AdoddleLog.d("Defect_BO",""+s);
		}
	}

	/**
	 * Marks the request as an XFDF download and either fetches it on the spot or queues operation
	 * "17".
	 */
	public static void downloadXFDFFile(HashMap param, NativeChangeListener responseReceiver, boolean showProgressBar) {

		try {
			param.put("ext", ".xfdf");
			String projectId = (String) param.get("projectId");
			String revisionId = (String) param.get("revisionId");
			// The URL is built on every call but is used only when there is no listener.
			String requestUrl = CommonUtilities.getDCWiseAdoddleURL(projectId) +
					"/commonapi/pfdrawingservice/downloadXFDF?projectId=" +
					projectId + "&revisionId=" + revisionId;


			if (responseReceiver == null) {
				// Saves to the path generateXFDFFilePath returns, next to the revision's PDF.
				File file = generateXFDFFilePath(ApplicationStore.getContext(), projectId, revisionId);
				String s = HttpUtilities.downloadFile(requestUrl, file);
				AdoddleLog.d("Download File", s);
			} else {
				// No loading flag is set, so whatever default the builder has applies.
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("17")
						.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Queues a request that stores location data in the local database, with requestType chosen by
	 * the caller as the operation code. There is no null check on responseListener.
	 */
	public static void addLocationDataToDb(HashMap param, NativeChangeListener responseListener, boolean forSync, String requestType){
		// Reads the session from the login record rather than from getUsp, as the other methods
		// do.
		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
		param.put("ASessionID", usp.getaSessionId());
		// The sync-start marker is set before the request is queued, so code that checks
		// ApplicationStore sees the Defect tab sync as started even if queuing then fails.
		if(forSync) {
			ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_DEFECTTAB);
		}
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType(forSync ? "1" : "3")
				.setOperationType(requestType)
				.execute();
	}


	/**
	 * Asks for the observations on one drawing revision under operation "19", then clears the
	 * cached application data for that revision.
	 */
	public static void getObservationListByRevision(String projectId, String revisionId, String fromTab, NativeChangeListener responseListener){

		HashMap map = new HashMap();
		try {
			map.put("projectId", projectId);
			map.put("revisionId", revisionId);
			map.put("includeDraft", "true");
			map.put("isRequiredTemplateData", "true");
			map.put("FromTab", fromTab);
			map.put("viewAlwaysFormAssociation", "false");
			// formTypeNames is sent only when the defect filter returns a non-empty string. With
			// no filter, the request covers all form types.
			if((CommonUtilities.getFormTypeNamesFromDefectFilter() != null) && (CommonUtilities.getFormTypeNamesFromDefectFilter().length() > 0) && !CommonUtilities.getFormTypeNamesFromDefectFilter().isEmpty()) {
				map.put("formTypeNames", CommonUtilities.getFormTypeNamesFromDefectFilter());
			}
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("19")
					.execute();

			// Runs after the request is queued and clears the entry keyed by the revision id's
			// first part. For example, "9087$$1" clears key "9087"; a null revisionId clears
			// nothing.
			if(revisionId != null) {
				ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Queues the full defect sync as task type "1", operation "5". Unlike addLocationDataToDb's
	 * sync mode, it does not set the sync-start marker.
	 */
	public static void syncAllDefect(NativeChangeListener responseListener, HashMap map){

		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
		requestBuilder.setBusinessCategory("3").setBusinessTaskType("1").setOperationType("5").execute();
	}

	/**
	 * Returns where an attachment would be stored locally, without checking that the file exists
	 * or downloading anything. On error it returns null.
	 */
	public static File getOfflineAttachmentFile(Activity activity, DocumentVO attachmentVO, String revisionId, String ObservationID) {

		File file = null;
		try {
			UserSessionProfile usp = CommonUtilities.getUsp();

			// revisionId goes into the path whole, in the slot where getAttachmentFile puts the
			// project id's first part. A file saved by that method is found here only when the two
			// values match.
			file = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" +
					CommonUtilities.getPrefInt(activity,"loginUserType", 0) + "_" + usp.getUser_id().split("\\$\\$")[0] + "/" + revisionId + "/Defect/Attachments" + "/" + ObservationID.split("\\$\\$")[0] + "." +
					attachmentVO.getDocument_type());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Adds list keys and queues operation "14", with recordBatchSize "500" limiting each batch.
	 * With no listener the caller's map is still changed but nothing is sent.
	 */
	public static void getFieldAppTypeList(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {
		param.put("appType", "2");
		param.put("isFromWhere", "103");
		param.put("recordBatchSize", "500");
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("14")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Requests combined location and defect data. It returns the raw reply string in the
	 * synchronous path and "" when queued or on failure.
	 */
	public static String getLocationAndDefectData(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar){
		String resp = "";
		try {
			param.put("appType", "2");
			param.put("requiredCustomAttributes", "CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			param.put("customAttributeFieldPresent", true);
			param.put("isRequiredTemplateData", "true");

			if (responseReceiver != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("20")
						.setIsLoadingRequired(showProgressBar).execute();
			}else{
				// The session id is added only on the synchronous path. Queued requests go out
				// without it, unless the caller's map already holds one.
				UserSessionProfile usp = CommonUtilities.getUsp();
				param.put("ASessionID", usp.getaSessionId());
				resp = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_LOCATION_AND_OBSERVATION_DATA_URL, param, "jni", "http_post");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * Adds applicationId and statusTypeId "1" and queues operation "21" when a listener is given.
	 */
	public static void getManageTypeList(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {
		param.put("applicationId", "3");
		param.put("statusTypeId", "1");
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("21")
					.setIsLoadingRequired(showProgressBar).execute();
		}

	}
	/**
	 * Adds applicationId and queues operation "24"; the project filter is expected in the caller's
	 * map.
	 */
	public static void getStatusesByProjectId(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {
		param.put("applicationId", "3");
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("24")
					.setIsLoadingRequired(showProgressBar).execute();
		}

	}
	/**
	 * Queues a filter query under task type "4", operation "1", returning records in batches of
	 * 10.
	 */
	public static void getFilterDefectData(NativeChangeListener responseListener, HashMap map, boolean showProgressBar){
		try {
			map.put("appType", "2");
			map.put("collectionType", "125");
			// A missing selectedProjectIds is replaced by "-1", while an existing value is written
			// back unchanged. The folder selection is always forced to "-1".
			if(map.get("selectedProjectIds") != null){
				map.put("selectedProjectIds", map.get("selectedProjectIds"));
			}else{
				map.put("selectedProjectIds", "-1");
			}
			map.put("recordBatchSize", "10");
		    map.put("selectedFolderIds", "-1");
			map.put("isRequiredTemplateData","true");
			if (responseListener != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
				requestBuilder.setBusinessCategory("3").setBusinessTaskType("4").setOperationType("1").setIsLoadingRequired(showProgressBar).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queues task type "4", operation "2" with the caller's map unchanged. A failure while
	 * building is printed and swallowed.
	 */
	public static void validateUIQueryString(NativeChangeListener responseListener, HashMap param, boolean showProgressBar) {
		if (responseListener != null) {
			try {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
				requestBuilder.setBusinessCategory("3").setBusinessTaskType("4").setOperationType("2").setIsLoadingRequired(showProgressBar).execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds isRequiredTemplateData and queues operation "25" for the recent-defects list.
	 */
	public static void getRecentDefects(NativeChangeListener responseListener, HashMap param, boolean showProgressBar){

		try {
			param.put("isRequiredTemplateData", "true");

			if (responseListener != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("25")
						.setIsLoadingRequired(showProgressBar).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues deletion under operation "26" with the map as given; the map must already identify
	 * what to delete.
	 */
	public static void deleteDefect(NativeChangeListener responseListener, HashMap param, boolean setIsLoadingRequired) {

		if (responseListener != null) {
			try {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
				requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("26").setIsLoadingRequired(setIsLoadingRequired).execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues the list of unsaved (incomplete) defects under operation "27" with a fixed set of
	 * list keys.
	 */
	public static void getIncompleteDefectList(NativeChangeListener responseListener, HashMap param, boolean setIsLoadingRequired) {
		try {
			param.put("action_id", "705");
			param.put("applicationId", "3");
			param.put("collectionType", "31");
			param.put("isUnsavedFilter", "true");

			param.put("appType", "2");
			// The session is looked up through the listener's activity rather than the global
			// profile.
			UserSessionProfile usp = CommonUtilities.getUsp(responseListener.getActivity());
			param.put("ASessionID", usp.getaSessionId());
			param.put("requiredCustomAttributes","CFID_Location,CFID_DefectTyoe,CFID_TaskType");
			param.put("customAttributeFieldPresent", true);
			param.put("isRequiredTemplateData", "true");
			if (responseListener != null) {
				RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
				requestBuilder.setBusinessCategory("3")
						.setBusinessTaskType("2")
						.setOperationType("27").setIsLoadingRequired(setIsLoadingRequired).execute();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues operation "29", which copies an observation from the plan view, using the caller's
	 * map as is.
	 */
	public static void copyObservationFromPlanView(NativeChangeListener responseListener, HashMap param, boolean showProgressBar) {

		if (responseListener != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("29")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "28" for offline defect counts.
	 */
	public static void getOffLineDefectCounts(NativeChangeListener responseListener, HashMap param, boolean showProgressBar) {

		if (responseListener != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("28")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "30" to create a form while pasting.
	 */
	public static void createFormForPaste(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar){

		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("30")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "31". Together with cancelCopyMode it ends copy mode, either keeping or
	 * dropping the result.
	 */
	public static void doneCopyMode(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar){

		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("31")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "32" with the map as given.
	 */
	public static void cancelCopyMode(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar){

		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("32")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Queues operation "33" for editing a defect with the given input.
	 */
	public static void editDefect(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar) {

		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("33")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}

	/**
	 * Hands the activity itself to the builder as the receiver and queues operation "-1". A null
	 * activity sends nothing.
	 */
	public static void checkForOfflineData(BaseActivity mBase, HashMap input, boolean showProgressBar){
		if(mBase != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(mBase, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setIsLoadingRequired(showProgressBar)
					.setOperationType("-1").execute();
		}
	}

	/**
	 * Queues operation "34" with the input map unchanged.
	 */
	public static void downloadDefectForm(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar) {
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("34")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}


	/**
	 * Queues operation "35" with the input map unchanged.
	 */
	public static void replaceDatoJsonInHtmlForm(NativeChangeListener responseReceiver, HashMap<String, String> input, boolean showProgressBar) {
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setOperationType("35")
					.setIsLoadingRequired(showProgressBar).execute();
		}
	}


	/**
	 * Queues operation "16" for a defect's attachments. The loading flag is set before the
	 * operation code, which the builder's chain allows.
	 */
	public static void getDefectAttachments(NativeChangeListener responseReceiver, HashMap input, boolean showProgressBar){
		if(responseReceiver != null){
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, input);
			requestBuilder.setBusinessCategory("3")
					.setBusinessTaskType("2")
					.setIsLoadingRequired(showProgressBar)
					.setOperationType("16").execute();
		}
	}

/**
 * Queues a batch status change with the caller's map under operation "34". Only a non-null
 * listener sends anything.
 */
public static void changeDefectStatusWithBatchProcessing(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("34").execute();
	}
}

/**
 * Queues operation "35" with the given input when a listener exists.
 */
public static void getCreateFormHTML(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("35").execute();
	}
}
/**
 * Queues operation "44" for the create-form XSN with the given input.
 */
public static void getCreateFormXSN(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("44").execute();
	}
}
/**
 * Queues operation "40" with the loading indicator on and no null check on the listener.
 */
public static void getProjectPrivilegeList(HashMap param, NativeChangeListener responseListener){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("40").setIsLoadingRequired(true).execute();
}
/**
 * Queues operation "37" for a form's view HTML; isProgress controls the loading indicator.
 */
public static void getViewFormHTML(NativeChangeListener nativeChangeListener, HashMap param , boolean isProgress){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(isProgress)
				.setOperationType("37").execute();
	}
}

/**
 * Queues operation "51" with the given map.
 */
public static void getViewFormOtherFormXsn(NativeChangeListener nativeChangeListener, HashMap param , boolean isProgress){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(isProgress)
				.setOperationType("51").execute();
	}
}
/**
 * Queues operation "38" for a form's message thread.
 */
public static void getFormMessageThread(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("38").execute();
	}
}
/**
 * Queues operation "39" for form column headers.
 */
public static void getFormColumnHeader(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("39").execute();
	}
}
/**
 * Queues operation "41" for the attachment association list.
 */
public static void getViewAttachmentAssociationList(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("41").execute();
	}
}
/**
 * Queues operation "42" for message privileges.
 */
public static void getMessagePrivilegeList(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("42").execute();
	}
}
/**
 * Queues operation "36" for a form's distribution list.
 */
public static void getFormDistributionList(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("36").execute();
	}
}
/**
 * Queues operation "46" with the loading indicator off.
 */
public static void saveAction(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("46").setIsLoadingRequired(false).execute();
}
/**
 * Queues operation "47" with the loading indicator off.
 */
public static void saveAcknowledgement(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("47").setIsLoadingRequired(false).execute();
}

/**
 * Queues operation "45" with the loading indicator off.
 */
public static void discardDraft(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("45").setIsLoadingRequired(false).execute();
}
/**
 * Queues operation "48" with the loading indicator off.
 */
public static void getReleaseResponse(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("48").setIsLoadingRequired(false).execute();
}
/**
 * Queues operation "49" with the loading indicator off.
 */
public static void saveDistribution(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("49").setIsLoadingRequired(false).execute();
}
/**
 * Queues operation "50" with the loading indicator off.
 */
public static void getAppTypeDetailsByFormTypeName(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){
	RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
	requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("50").setIsLoadingRequired(false).execute();
}

/**
 * Uses the same operation "19" as getObservationListByRevision, but sends the caller's map as is.
 * It adds no filter keys and clears no cached revision data.
 */
public static void getObservationListByPlan(HashMap<String, String> map, NativeChangeListener responseListener){
	try {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setOperationType("19")
				.execute();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Queues operation "52" for a location-tree search; build errors are printed and swallowed.
 */
public static void getAssociateLocationTreeBySearch(HashMap<String, Object> map, NativeChangeListener responseListener){
	try {

		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setOperationType("52")
				.execute();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Queues operation "53", the search variant for already selected locations.
 */
public static void getSelectedAssociateLocationTreeBySearch(HashMap<String, Object> map, NativeChangeListener responseListener){
	try {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setOperationType("53")
				.execute();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Queues operation "54" to copy a defect, with the caller's choice of loading indicator.
 */
public static void copyDefect(NativeChangeListener nativeChangeListener, HashMap<String, Object> map, boolean showProgress){
	try {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setOperationType("54")
				.setIsLoadingRequired(showProgress)
				.execute();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Queues operation "55" for the statuses offered in batch processing.
 */
public static void getStatusListForBatchProcess(NativeChangeListener nativeChangeListener, HashMap param, boolean showProgressBar){

	if (nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, param);
		requestBuilder.setBusinessCategory("3").setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar).setOperationType("55").execute();
	}

}

/**
 * Queues operation "56" for a form's status history.
 */
public static void getStatusListStatusHistory(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("56").execute();
	}
}
/**
 * Queues operation "57" to save a status change.
 */
public static void saveStatusChange(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("57").execute();
	}
}
/**
 * Builds its own map and queues operation "64" with the loading indicator off. The single location
 * id is sent under the plural key locationIds, and isThumbnail as the Integer 1.
 */
public static void getLocationDetails(String projectId, String locationId, NativeChangeListener nativeChangeListener){
	if(nativeChangeListener != null) {
		HashMap map = new HashMap();
		map.put("projectId",projectId);
		map.put("locationIds",locationId);
		map.put("isThumbnail",1);
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(false)
				.setOperationType("64").execute();
	}
}
/**
 * Queues operation "65" for incomplete-action counts per location; errors are printed.
 */
public static void getLocationsInCompletesActionsCount(NativeChangeListener nativeChangeListener , HashMap map , boolean showProgress){
	try {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, map);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgress)
				.setOperationType("65").execute();

	}catch (Exception e){
		e.printStackTrace();
	}
}
/**
 * Same as getFieldEnabledProjects but without the appType key. The synchronous path posts to the
 * same URL and may likewise return null on an empty reply.
 */
public static ArrayList<ProjectDetailsVO> getProjectsDetailById(NativeChangeListener responseReceiver, HashMap param, boolean showProgressBar) {
	ArrayList<ProjectDetailsVO> list = new ArrayList<>();
	try {
		param.put("isPrivilegesRequired", "true");
		param.put("applicationId", "3");
		if (responseReceiver != null) {
			RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(responseReceiver, param);
			requestBuilder.setBusinessCategory("3").setBusinessTaskType("2").setOperationType("1").setIsLoadingRequired(showProgressBar).execute();
		}else{
			String s = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_FIELD_ENABLED_PROJECTS, param, "jni", "http_post");
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ProjectDetailsVO>>(){}.getType();
			list = gson.fromJson(s,type);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return list;
}

/**
 * Queues operation "66" for full form-type details.
 */
public static void getCompleteFormTypeDetails(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("66").execute();
	}
}
/**
 * Queues operation "68" for an inline attachment on a new form.
 */
public static void createFormInlineAttachment(NativeChangeListener nativeChangeListener, HashMap<String,Object> input , boolean showProgressBar){
	if(nativeChangeListener != null) {
		RequestBuilder.Builder requestBuilder = new RequestBuilder.Builder(nativeChangeListener, input);
		requestBuilder.setBusinessCategory("3")
				.setBusinessTaskType("2")
				.setIsLoadingRequired(showProgressBar)
				.setOperationType("68").execute();
	}
}
}
